package unnamed;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * a separator line between the items of a popup menu; it has no action and is never the default item.
 */
public class SeparatorEntry extends AbstractMenuItem {

	public SeparatorEntry() {
		super();
		label = Messages.EMPTY;
	}

	@Override
	public JComponent getComponent() {
		return new JPopupMenu.Separator();
	}

	@Override
	public Runnable getAction() {
		return MenuItemFactory.NOOP;
	}
}
