/*
 * Builds file-menu setting items for a session: export and share buttons, a lock toggle, a
 * center-translate button, and a collapsible list of syncable columns for assembly sessions.
 * Labels and log prefixes come from a string table that the static initializer fills once through
 * decode, so the table is ready before any instance method runs. Several builders start from the
 * BaseMenuProvider items and append to them. They add session-specific items only when the
 * accessor is a Session.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToggleButton;

public class FileMenuProvider extends BaseMenuProvider {
	static AppResourceLocator locator;
	/**
	 * The same flag object is handed to every sync group built, so all of those groups share one
	 * expand-state holder, which starts out true.
	 */
	private static AtomicBoolean enabledFlag;
	private static final String[] strings;

	static {
		final String[] array = new String[17];
		// The first pass starts writing at index 0 with an initial segment length of 8 and key 61.
		// It returns the next free index, so the second pass appends right after it with length 6
		// and key 17.
		final int count = decode("w,q5B\031<F\005q*|(D\017n+n.D\026yA-q/L\034c\002\005q*|(D\020c1n?L\0205[b~5M\0074L1+l-=9N\036,O,=3RR7C/x>\001\0337\002#=)T\020tN+n.\001\0216N7p4\001\035?\002\023K!r4R]5M!v\005N\002<Llm4F\034m2x4H\034>\0026u?\001\0011C0xzE\0338N-zzN\024y\016K!r4R]5M!vtQ\034>", 8, 61, array, 0);
		decode("K\026A\031\u007f*(]\013G\023\u007f?\031.\012T\020d0\034z\007^\030-*\007k\013BVl,\020.\031P\032f;\021.\010^\004-\004H\007]\023\006M\013_\002\u007f;\025@\001\021\024a+\020~\034X\030y~\001aNB\036l,\020\017g\015^\030~q\006f\017C\023#.\033i\036M\017_\030b*Ua\036T\030-*\035kNB\036l,\020.\012X\027a1\0224N\006B\001R\035h:", 6, 17, array, count);
		strings = array;
		FileMenuProvider.enabledFlag = new AtomicBoolean(true);
	}

	// Splits the packed text into length-prefixed segments and unmasks each one into the target array.
	private static int decode(final String packed, int segmentLength, final int key, final String[] target, int index) {
		// Starting at -1 lets the pre-increment land the first segment on index 0. After each
		// segment, the char that follows holds the next segment's length, and the increment skips
		// over it.
		int position = -1;
		while (true) {
			++position;
			final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int i = 0;
			do {
				// Each char is XORed with the key and a position mask that repeats every 7 chars.
				// Applying the same XOR again restores the char.
				chars[i] ^= key ^ mask(i);
				++i;
			} while (i < chars.length);
			target[index++] = new String(chars).intern();
			position += segmentLength;
			if (position >= packed.length()) {
				return index;
			}
			segmentLength = packed.charAt(position);
		}
	}

	private static int mask(final int index) {
		// The pattern cycles with period 7; for example, i = 8 falls in case 1 and yields 127.
		switch (index % 7) {
			case 0:
				return 31;
			case 1:
				return 127;
			case 2:
				return 32;
			case 3:
				return 103;
			case 4:
				return 28;
			case 5:
				return 79;
			default:
				return 100;
		}
	}

	@Override
	public List<SettingItem> createMenuItems(final Accessor l, final Access access, final Access access2, final Access access3, final Access access4) {
		final List<SettingItem> menuItems = super.createMenuItems(l, access, access2, access3, access4);
		// Accessors that are not Sessions get the inherited items unchanged, without export or
		// share buttons.
		if (!(l instanceof Session)) {
			return menuItems;
		}
		final Session session = (Session)l;
		final LayoutBuilder clipboard = null;
		final LayoutBuilder footerStyle = UiHelper.footerStyle();
		final Messages messages = new Messages(FileMenuProvider.strings[9]);
		// The export button is always enabled, is 32 in size and runs an ExportAction bound to
		// this provider and the session.
		final ButtonFactory mutableControl = new ButtonFactory(messages, Messages.EMPTY, (String)null, (String)null, 32, Access.ENABLED, true, JButton.class, (Cursor)null, (String)null, new ExportAction(this, "", session));
		final Messages messages2 = new Messages(FileMenuProvider.strings[1]);
		// Export and share sit in one footer-styled group. The share button's enabled state and
		// tooltip come from createShareButton.
		menuItems.add(new GroupSettingItem(null, 0, footerStyle, cache, new ButtonSettingItem(messages, ShareKey.EXPORT, l, mutableControl, clipboard), new ButtonSettingItem(messages2, ShareKey.SHARE, l, createShareButton(session), clipboard)));
		return menuItems;
	}

	@Override
	public List<SettingItem> createContextItems(final Accessor l) {
		final ArrayList<SettingItem> list = new ArrayList<>();
		// This returns an empty list rather than the inherited items for non-Session accessors,
		// which differs from createMenuItems.
		if (!(l instanceof Session)) {
			return list;
		}
		list.addAll(super.createContextItems(l));
		this.addSyncItems(l, list, (Session)l);
		return list;
	}

	private void addSyncItems(final Accessor l, final List<SettingItem> list, final Session session) {
		// Only assembly sessions get the sync-column group.
		if (!session.isAssembly()) {
			return;
		}
		final LayoutBuilder boxLayoutSpec = new LayoutBuilder();
		final List<Cell> syncables = this.collectSyncables(session);
		final Messages messages = new Messages(FileMenuProvider.strings[4]);
		list.add(new GroupSettingItem(messages, new SettingItem[] { new ColumnListItem(messages, ShareKey.LIST_ASSEMBLY, l, syncables, boxLayoutSpec) }).withExpandState(FileMenuProvider.enabledFlag));
	}

	private List<Cell> collectSyncables(final Session session) {
		final String text = OpaqueTextFlag.currentText();
		// The order is fixed: name, diameter and length first, then options not marked hidden for
		// export, then cells found in the session tree.
		final ArrayList<Cell> list = new ArrayList<>(Arrays.asList(ValueKind.NAME, MeasureKind.DIAMETER, MeasureKind.LENGTH));
		final Iterator<Option> iterator = Option.getInstances().iterator();
		// With text present the first element is taken without a hasNext check.
		boolean checkNext = text == null;
		while (!checkNext || iterator.hasNext()) {
			final Option option = iterator.next();
			// Options whose export mode is HIDE are left out of the sync list.
			if (option.getExportMode() != Visibility.HIDE) {
				list.add(option);
			}
			checkNext = true;
		}
		this.collectFromSelection(session, list);
		return list;
	}

	private boolean collectFromSelection(final Session session, final List<Cell> list) {
		// A null session returns false and leaves the list untouched; otherwise the result is
		// whatever the tree walk reports.
		if (session == null) {
			return false;
		}
		final TreeWalker instance = TreeWalker.getInstance();
		final Consumer<WalkableNode> consumer = visitor -> {
			final WalkableNode node = visitor;
			// Only sublist-column nodes contribute. Their first argument's value is resolved
			// against the session, and an unresolved value is skipped without logging.
			if (node.getKind() != DefinitionEntryKind.SUBLIST_COLUMN) {
				return;
			}
			else {
				final List<Expression> arguments = node.getArguments();
				if (CollectionUtil.isEmpty((Collection)arguments)) {
					Log.logger.error(new StringBuilder(FileMenuProvider.strings[5]).append(session.getName()).toString());
					return;
				}
				else {
					final Cell cell = instance.resolve(arguments.get(0).getValue(), session);
					if (cell == null) {
						return;
					}
					else {
						list.add(cell);
						Log.logger.debug(new StringBuilder(FileMenuProvider.strings[2]).append(cell.name()).toString());
						return;
					}
				}
			}
		};
		// More than one walker entry is only logged at debug level; the walk proceeds the same
		// way.
		if (instance.count() > 1) {
			Log.logger.debug(new StringBuilder(FileMenuProvider.strings[10]).append(session.getName()).toString());
		}
		return instance.walk(consumer, session);
	}

	public static ButtonFactory createShareButton(final Session session) {
		String tooltip;
		// When sharing is allowed the tooltip is empty. Otherwise it carries the Sharing feature
		// message, and the button below is created disabled.
		if (session.canShare()) {
			tooltip = "";
		}
		else {
			tooltip = Feature.Sharing.getMessage();
		}
		final Messages messages = new Messages(null, tooltip);
		final ShareAction shareAction = new ShareAction("", session);
		final ButtonFactory button = new ButtonFactory(new Messages(FileMenuProvider.strings[3]), messages, FileMenuProvider.strings[14], 15, (session.canShare() ? Access.ENABLED : Access.DISABLED), true, JButton.class);
		button.setAction(shareAction);
		return button;
	}

	public static void openDialog(Blueprint forEditing) {
		try {
			// A null blueprint is logged as an error and no dialog opens.
			if (forEditing == null) {
				Log.logger.error(FileMenuProvider.strings[13]);
				return;
			}
		}
		catch (RuntimeException ex) {
			throw passThrough(ex);
		}
		Log.logger.info(new StringBuilder(FileMenuProvider.strings[7]).append(forEditing.getName()).append("").toString());
		// Failures while building or showing the dialog are logged with Log.describe and are not
		// rethrown.
		try {
			new BlueprintShareDialog(ApplicationContext.getInstance().getMainFrame(), forEditing).setVisible(true);
		}
		catch (Exception ex2) {
			Log.logger.error(new StringBuilder(FileMenuProvider.strings[15]).append(Log.describe(ex2)).toString());
		}
	}

	@Override
	public List<SettingItem> createActionsFor(final Accessor l) {
		Access access = Access.READ_ONLY;
		if (l instanceof Session) {
			// Locked or read-only sessions get a disabled final action; non-Session accessors get
			// READ_ONLY there. Every other slot is enabled.
			access = ((((Session)l).isLocked() || ((Session)l).isReadOnly()) ? Access.DISABLED : Access.ENABLED);
		}
		return this.createActionItems(l, Access.ENABLED, Access.ENABLED, Access.ENABLED, Access.ENABLED, Access.ENABLED, Access.ENABLED, Access.ENABLED, access);
	}

	@Override
	public CellSettingItem createLockItem(final Accessor l, final Access access) {
		return this.buildLockItem(l, access);
	}

	public CellSettingItem buildLockItem(final Accessor l, final Access access) {
		final List<String> iconNames = ButtonFactory.asList(new String[] { FileMenuProvider.strings[6], FileMenuProvider.strings[8] });
		Messages label = Messages.EMPTY;
		// The label reflects the current lock state. Non-Session accessors keep the empty label,
		// and the toggle button carries no action.
		if (l instanceof Session) {
			if (((Session)l).isLocked()) {
				label = new Messages(FileMenuProvider.strings[16]);
			}
			else {
				label = new Messages(FileMenuProvider.strings[0]);
			}
		}
		return new ButtonSettingItem(label, ShareKey.LOCK, l, new ButtonFactory(Messages.EMPTY, label, null, iconNames, iconSize, access, false, JToggleButton.class, null, null, (Action)null), defaultClipboard);
	}

	@Override
	public List<SettingItem> createHiddenItems(final Accessor l) {
		Access access;
		// Read-only sessions get READ_ONLY in the second and fourth slots, while the first slot is
		// always HIDDEN.
		if (l instanceof Session && ((Session)l).isReadOnly()) {
			access = Access.READ_ONLY;
		}
		else {
			access = Access.ENABLED;
		}
		return this.createMenuItems(l, Access.HIDDEN, access, Access.ENABLED, access);
	}

	@Override
	public SettingItem getPrimaryItem(final Access access, final Access access2, final Accessor accessor) {
		// The inherited cached item is returned whatever the arguments are.
		return cache;
	}

	@Override
	protected void addCenterItems(final Accessor l, final List<SettingItem> list) {
		super.addCenterItems(l, list);
		// The center-translate button is appended after the inherited center items and created
		// with HIDDEN access.
		list.add(new ButtonSettingItem(null, LayerOption.CENTER_TRANSLATE, l, new ButtonFactory(new Messages(FileMenuProvider.strings[12]), Messages.EMPTY, null, 32, Access.HIDDEN, true, JButton.class, null, null, new CenterTranslateAction(this, "")), null));
	}

	@Override
	public @NotNull
	Messages getLabel() {
		return new Messages(FileMenuProvider.strings[11]);
	}

	/**
	 * The argument comes back as is, so the rethrow in openDialog propagates the original runtime
	 * exception unchanged.
	 */
	private static RuntimeException passThrough(final RuntimeException ex) {
		return ex;
	}
}
