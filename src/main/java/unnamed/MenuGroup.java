package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * an item of a popup menu that opens a sub-menu with its children.
 * Its action is that of its default (bold and enabled) child.
 */
public class MenuGroup extends AbstractMenuItem {

	private final List<MenuItem> children = new ArrayList<>();

	public MenuGroup(Messages title, Icon icon) {
		super();
		setTitle(title);
		this.icon = icon;
	}

	public MenuGroup(Messages title, String iconPath) {
		this(title, iconPath == null || iconPath.isEmpty() ? null : IconLoader.loadIconFromParts("", iconPath, 16));
	}

	public MenuGroup addChildren(MenuItem... items) {
		if (items != null) {
			for (MenuItem item : items) {
				if (item != null) {
					children.add(item);
				}
			}
		}
		return this;
	}

	@Override
	public JComponent getComponent() {
		JMenu menu = new JMenu(getText());
		menu.setIcon(icon);
		menu.setEnabled(isVisible());
		for (MenuItem child : children) {
			menu.add(child.getComponent());
		}
		menuItem = menu;
		return menu;
	}

	@Override
	public Runnable getAction() {
		for (MenuItem child : children) {
			if (child.isEnabled() && child.isVisible()) {
				return child.getAction();
			}
		}
		return MenuItemFactory.NOOP;
	}
}
