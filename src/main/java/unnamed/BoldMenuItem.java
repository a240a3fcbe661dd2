package unnamed;

import java.awt.Font;

import javax.swing.JComponent;

/**
 * the title of a popup menu: a bold line naming what the menu is about; it runs nothing.
 */
public class BoldMenuItem extends AbstractMenuItem {

	public BoldMenuItem(Messages title) {
		super();
		setTitle(title);
	}

	@Override
	public JComponent getComponent() {
		if (menuItem == null) {
			menuItem = MenuItemFactory.createMenuItem(this);
			menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD));
		}
		return menuItem;
	}

	@Override
	public Runnable getAction() {
		return MenuItemFactory.NOOP;
	}
}
