package unnamed;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

/**
 * builds a popup menu from the items of an ItemSource
 * and runs the action of its default item.
 */
public class PopupMenuBuilder {

	/** the source of the menu items */
	private ItemSource provider = null;
	private static String currentContext;

	static {
		if (getContext() == null) {
            setContext("");
        }
	}

	private ObjectHolder holder;
	private static final String warningFormat;

	static {
		char[] chars = "L0ZT,wK`1\010^bf\003e:NPyoW!6\\Ta#Jo\u007f\\Yi#Nd1]\021ce\003zoU".toCharArray();
		final int len = chars.length;
		// Decrypt: XOR with 43 and the cyclic key {42, 116, 3, 26, 39, 40, 8}
		int i = 0;
		do {
			chars[i] ^= (43 ^
					((i % 7) == 0 ? 42 : ((i % 7) == 1 ? 116 : ((i % 7) == 2 ? 3 : ((i % 7) == 3 ? 26 : ((i % 7) == 4 ? 39 : ((i % 7) == 5 ? 40 : 8)))))));
			i++;
		} while (i < len);
		warningFormat = new String(chars).intern();
	}

	@Deprecated
	public PopupMenuBuilder(ItemSource dummy, Object retainedObject) {
		this(dummy, new ObjectHolder(retainedObject));
	}

	@Deprecated
	public PopupMenuBuilder(ItemSource dummy, ObjectHolder retainedObject) {
		this.provider = dummy;
		holder = retainedObject;
	}

	public PopupMenuBuilder(ItemSource dummy) {
		this(dummy, new ObjectHolder(null));
	}

	public PopupMenuBuilder(MenuItem... items) {
		this(ItemSource.of(items), new ObjectHolder(null));
	}

	public PopupMenuBuilder(Collection<MenuItem> items) {
		this(ItemSource.of(items), new ObjectHolder(null));
	}

	/**
	 * builds and shows a pop-up menu with the items defined by the given ItemSource.
	 *
	 * @param container the component on which the menu is shown
	 * @return the pop-up menu
	 */
	public JPopupMenu show(Component container, int x, int y) {
		JPopupMenu menu = buildMenu(container);
		menu.show(container, x, y);
		return menu;
	}

	/**
	 * builds a popup menu from the items provided for the given object
	 *
	 * @return the built menu
	 */
	private JPopupMenu buildMenu(Object container) {
		JPopupMenu result = new JPopupMenu();
		Collection<MenuItem> items = provider.items(container);
		if (CollectionUtil.isEmpty(items)) {
            return result;
        }
		for(MenuItem item:items){
			if (item!=null) {
                result.add(item.getComponent());
            }
		}
		return result;
	}

	/**
	 * runs the action of the first enabled and visible item.
	 */
	public void execute() {
		runFor(holder);
	}

	public void runFor(Object obj) {
	    var level = getContext();
	    MenuItem result = null;
		Collection<MenuItem> items = provider.items(obj);
		if (CollectionUtil.isEmpty(items)) {  return;}
		for(MenuItem item:items){
			if (item!=null && item.isEnabled()&& item.isVisible()) {
			   if (result==null) {
				   result=item;
				   if (level!=null) continue;
			   }
			   if (DebugFlags.isDebug()) {
				Log.LOGGER.warn(MessageFormat.format(warningFormat, provider));
			   }
			}
		}
		Optional.ofNullable(result).map(MenuItem::getAction)
		.orElse(MenuItemFactory.NOOP).run();
	}

	/**
	 * creates a menu group with a title, an icon and the given sub-items.
	 *
	 * @return the menu group
	 */
	public static MenuGroup createButton(Messages title, Icon icon, MenuItem... MenuItems) {
        return new MenuGroup(title, icon).addChildren(MenuItems);
	}

	/**
	 * creates a menu group with a title, an icon file and the given sub-items.
	 *
	 * @return the menu group
	 */
	public static MenuGroup createButton(Messages title, String iconPath, MenuItem... MenuItems) {
        return new MenuGroup(title, iconPath).addChildren(MenuItems);
	}

	public static SeparatorEntry createSeparator() {
		return new SeparatorEntry();
	}

	public static ConditionalMenuEntry createToggle(Messages titleForTrue, Messages titleForFalse,
                                                    Consumer<Boolean> onSelected, Supplier<Boolean> condition) {
		return new ConditionalMenuEntry(titleForTrue, titleForFalse)
				.setOnSelected(onSelected)
				.setCondition(condition);
	}

	public static void setContext(String context) {
        PopupMenuBuilder.currentContext = context;
    }

	public static String getContext() {
        return currentContext;
    }
}
