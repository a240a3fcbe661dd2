/*
 * Builds popup menu entries. The static createItem overloads turn a title, an icon or icon name,
 * visibility, enabled state and an action into an IndentedMenuItem. The icon-name variants load a
 * 16-pixel icon and then delegate to the ImageIcon variants. Instances only hold an EventBus and
 * join folder and name into a path.
 */
package unnamed;

import java.util.List;

import javax.swing.ImageIcon;

/**
 * static factory methods for menu items
 */
public class ItemBuilder {
	private EventBus owner = null;

	public EventBus getOwner() {
        return owner;
    }

	public ItemBuilder(EventBus owner) {
		this.owner = owner;
	}

	@Deprecated
	static public IndentedMenuItem createItem(String title, String iconClass, boolean visible, boolean enabled,
                                       Runnable action) {
		// A null or empty icon name leaves the item without an icon rather than trying a load.
		ImageIcon icon = null;
		if (iconClass != null) {
            if (!iconClass.equals("")) {
				icon = IconLoader.loadIconFromParts("", iconClass, 16);
            }
        }
		return createItem(title, icon, visible, enabled, action);
	}

	static public IndentedMenuItem createItem(Messages title, String iconClass, boolean visible, boolean enabled,
                                              Runnable action) {
		ImageIcon icon = null;
		if (iconClass != null) {
            if (!iconClass.equals("")) {
				icon = IconLoader.loadIconFromParts("", iconClass, 16);
            }
        }
		return createItem(title, icon, visible, enabled, action);
	}

	@Deprecated
	static public IndentedMenuItem createItem(String title, ImageIcon icon, boolean visible, boolean enabled,
																						 Runnable action) {
		// Visibility is set after construction because the constructor takes only title, enabled
		// state, icon and action.
		IndentedMenuItem result = new IndentedMenuItem(title, enabled, icon, action);
		result.setVisible(visible);
		return result;
	}

	static public IndentedMenuItem createItem(Messages title, ImageIcon icon, boolean visible, boolean enabled,
                                              Runnable action) {
		IndentedMenuItem result = new IndentedMenuItem(title, enabled, icon, action);
		result.setVisible(visible);
		return result;
	}

	/**
	 * Appends to the caller's list in place and returns that same list, so calls can be chained.
	 */
	static public List<MenuItem> addSeparator(List<MenuItem> menuItems) {
		menuItems.add(new SeparatorEntry());
		return menuItems;
	}
	/** The icon of the catalogue named so in the folder: its path, as the icon loader takes it (see IconLoader). */
	public String find(Object folder, String name) {
		// A null folder counts as empty. For example, folder "icons" and name "a.png" give
		// "icons/a.png", while an empty folder gives just "a.png".
		String f = folder == null ? "" : folder.toString();
		return f.isEmpty() ? name : f + "/" + name;
	}
}
