package unnamed;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * a plain item of a popup menu: a title, an optional icon and the action run when it is chosen.
 * The bold item is the menu's default item. An indented item leaves room for an icon on its left.
 */
public class IndentedMenuItem extends RunnableMenuAction {

	private static final int ICON_SIZE = 16;

	private boolean indented;

	public IndentedMenuItem(Messages title, boolean bold, Icon icon, Runnable action) {
		super(title, bold, icon, action);
	}

	public IndentedMenuItem(String title, boolean bold, Icon icon, Runnable action) {
		this(new Messages(title), bold, icon, action);
	}

	public IndentedMenuItem(Messages title, boolean bold, String iconName, Runnable action) {
		this(title, bold, loadIcon(iconName), action);
	}

	public IndentedMenuItem(String title, boolean bold, String iconName, Runnable action) {
		this(new Messages(title), bold, iconName, action);
	}

	/** Marks the item with a badge (its icon). */
	public void setBadge(Icon badge) {
		if (badge != null) {
			setIcon(badge);
		}
	}

	public IndentedMenuItem(Messages title, String iconName, Runnable action) {
		this(title, false, iconName, action);
	}

	public IndentedMenuItem(String title, String iconName, Runnable action) {
		this(new Messages(title), false, iconName, action);
	}

	public IndentedMenuItem(String title, Runnable action) {
		this(new Messages(title), false, (Icon) null, action);
	}

	private static Icon loadIcon(String iconName) {
		if (iconName == null || iconName.isEmpty()) {
			return null;
		}
		return IconLoader.loadIconFromParts("", iconName, ICON_SIZE);
	}

	/** leaves the room of an icon on the left of the title */
	public IndentedMenuItem indent() {
		indented = true;
		return this;
	}

	@Override
	public JComponent getComponent() {
		if (menuItem == null) {
			menuItem = MenuItemFactory.createMenuItem(this);
			if (indented && icon == null) {
				menuItem.setIconTextGap(menuItem.getIconTextGap() + ICON_SIZE);
			}
			menuItem.addActionListener(this);
		}
		return menuItem;
	}
}
