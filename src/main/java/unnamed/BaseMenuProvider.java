package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The provider of the items of an object's panel (its menu of settings and actions): the action items
 * (the lock, the display switches, the name), the items of the object's own cells, the hidden items and
 * the meta row, built into one form. Subclasses add their items by overriding the hooks
 * (createMenuItems, createContextItems, addCenterItems...). The Registration names (buildMainGroup,
 * buildExtraGroup, buildMetaRow) are those of {@link AbstractItemProvider} and lead to these hooks.
 */
public abstract class BaseMenuProvider implements Registration {

	/** an element that holds a place in a row and shows nothing (a new empty label in each form) */
	public static final SettingItem cache = new SettingItem(null) {
		@Override
		public JComponent getComponent() {
			// Each call makes a new label, because a Swing component can sit in only one container
			// at a time. This lets the shared instance appear in many forms.
			return createComponent();
		}

		@Override
		protected JComponent createComponent() {
			return new JLabel();
		}

		@Override
		public void appendDescription(List<String> lines, int depth) {
			// holds a place only: nothing to describe
		}
	};

	/** the size of the icons of the buttons */
	protected static int iconSize = 32;

	/** the layout of a row of one control (a button with its label) */
	protected static LayoutBuilder defaultClipboard = new LayoutBuilder("insets 0", "[][grow, fill]", "");

	/** the layout of a row of a value (label, editor) */
	protected static LayoutBuilder valueLayout = new LayoutBuilder("insets 0, fillx", "[120!][grow, fill]", "");

	private Accessor target;

	/** the title of the form */
	public abstract Messages getLabel();

	/** the object whose items were built last */
	public Accessor getTarget() {
		return target;
	}

	@Override
	public JComponent buildComponent(Accessor acc) {
		return new GroupSettingItem(getLabel(), buildItems(acc)).getComponent();
	}

	@Override
	public SettingItem[] buildItems(Accessor acc) {
		// The target is recorded before the hooks run, so they can read getTarget. describe builds
		// items too, so it also changes the target.
		this.target = acc;
		List<SettingItem> extra = buildExtraGroup(acc);
		// Order of the form: main group, then the context items in their own group, then the meta
		// row.
		return new SettingItem[] {
				buildMainGroup(acc),
				new GroupSettingItem(null, extra.toArray(new SettingItem[extra.size()])),
				buildMetaRow(acc)
		};
	}

	@Override
	public String describe(Accessor acc) {
		List<String> lines = new ArrayList<>();
		lines.add(getLabel() + ": " + acc.getName());
		// Builds every item anew just to describe it. Null items are skipped.
		for (SettingItem item : buildItems(acc)) {
			if (item != null) {
				item.appendDescription(lines, 1);
			}
		}
		return String.join("\n", lines);
	}

	@Override
	public GroupSettingItem buildMainGroup(Accessor acc) {
		List<SettingItem> items = new ArrayList<>(createActionsFor(acc));
		List<SettingItem> hidden = createHiddenItems(acc);
		// The hidden items go as one nested group after the action items, at the end of the main
		// group.
		items.add(new GroupSettingItem(null, hidden.toArray(new SettingItem[hidden.size()])));
		return new GroupSettingItem(null, 0, null, items.toArray(new SettingItem[items.size()]));
	}

	@Override
	public List<SettingItem> buildExtraGroup(Accessor acc) {
		return createContextItems(acc);
	}

	@Override
	public SettingItem buildMetaRow(Accessor acc) {
		// The title and the kind are shown but never editable in the meta row.
		return getPrimaryItem(Access.READ_ONLY, Access.READ_ONLY, acc);
	}

	/** the action items, every one offered */
	public List<SettingItem> createActionsFor(Accessor acc) {
		return createActionItems(acc, Access.ENABLED, Access.ENABLED, Access.ENABLED, Access.ENABLED, Access.ENABLED,
				Access.ENABLED, Access.ENABLED, Access.ENABLED);
	}

	/**
	 * the action items: the lock (offered as lockAccess tells), the items of the centre (addCenterItems) and
	 * the name (offered as nameAccess tells); a hidden one is left out
	 */
	public List<SettingItem> createActionItems(Accessor acc, Access transparencyAccess, Access colorAccess,
			Access drawnAccess, Access drawnInMapAccess, Access drawnIn3dAccess, Access lockAccess, Access propagateAccess,
			Access nameAccess) {
		List<SettingItem> list = new ArrayList<>();
		// HIDDEN leaves the lock out. Any other access is handed to its button as is.
		if (lockAccess != Access.HIDDEN) {
			list.add(createLockItem(acc, lockAccess));
		}
		addCenterItems(acc, list);
		if (nameAccess != Access.HIDDEN) {
			PropertyRef name = Accessor.create(null, "Name", a -> a.getName(), null,
					a -> nameAccess == Access.ENABLED ? Access.READ_ONLY : nameAccess);
			list.add(new CellSettingItem(new Messages("Name"), name, acc, valueLayout));
		}
		return list;
	}

	/** the switch of the lock of the object */
	public CellSettingItem createLockItem(Accessor acc, Access access) {
		Messages label = new Messages("Locked");
		return new ButtonSettingItem(label, ShareKey.LOCK, acc,
				new ButtonFactory<>(label, Messages.EMPTY, (String) null, 0, access, true, JCheckBox.class), defaultClipboard);
	}

	/** adds the items of the centre of the action items: the switches of where the object is drawn */
	protected void addCenterItems(Accessor acc, List<SettingItem> list) {
		list.add(createSwitch(acc, LayerOption.DRAWN, "Drawn"));
		list.add(createSwitch(acc, LayerOption.DRAWN_IN_MAP, "Drawn in the map"));
		list.add(createSwitch(acc, LayerOption.DRAWN_IN_3D, "Drawn in 3D"));
	}

	private static SettingItem createSwitch(Accessor acc, LayerOption option, String text) {
		Messages label = new Messages(text);
		return new ButtonSettingItem(label, option, acc,
				new ButtonFactory<>(label, Messages.EMPTY, (String) null, 0, Access.ENABLED, true, JCheckBox.class), defaultClipboard);
	}

	/** the items that are not offered by default: the menu items with the first one hidden */
	public List<SettingItem> createHiddenItems(Accessor acc) {
		// The first of the four accesses is HIDDEN, the rest ENABLED.
		return createMenuItems(acc, Access.HIDDEN, Access.ENABLED, Access.ENABLED, Access.ENABLED);
	}

	/** the menu items of the object; the base offers none, subclasses add theirs */
	public List<SettingItem> createMenuItems(Accessor acc, Access access, Access access2, Access access3, Access access4) {
		return new ArrayList<>();
	}

	/** the items of the object's own cells, in a group */
	public List<SettingItem> createContextItems(Accessor acc) {
		List<SettingItem> list = new ArrayList<>();
		// One item per cell, in the order the cells stream, each labelled with the cell's name.
		List<SettingItem> items = acc.cells()
				.map(cell -> (SettingItem) new CellSettingItem(new Messages(cell.getName()), cell, acc, valueLayout))
				.collect(Collectors.toList());
		// The Properties group is added only when the object has at least one cell. Otherwise the
		// list is empty.
		if (!items.isEmpty()) {
			list.add(new GroupSettingItem(new Messages("Properties"), items));
		}
		return list;
	}

	/** the meta row: the title of the object and what it is, offered as the accesses tell */
	public SettingItem getPrimaryItem(Access titleAccess, Access detailAccess, Accessor acc) {
		PropertyRef title = Accessor.create(null, "Title", a -> a.getTitle(), null, a -> titleAccess);
		PropertyRef detail = Accessor.create(null, "Kind",
				a -> a instanceof Blueprint ? ((Blueprint) a).getDetail() : a.getClass().getSimpleName(), null, a -> detailAccess);
		return new GroupSettingItem(null, 2, null,
				new CellSettingItem(new Messages("Title"), title, acc, valueLayout),
				new CellSettingItem(new Messages("Kind"), detail, acc, valueLayout));
	}
}
