package unnamed;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.treetable.TreeTableNode;

public class SelectionTreeTable extends BaseTreeTable implements ConfigEventListener, SelectionSyncAware, KeyInterceptor, TreeEventListener {
	@Override
	public void setSelectionSyncing(boolean flag) {
		selectionSyncing = flag;
	}

	@Override
	public boolean isSelectionSyncing() {
		return selectionSyncing;
	}

	public int getMatchIndex() {
		return matchIndex;
	}

	public SelectionTreeTable(AppState appState, CatalogTreeModel model, PropertyMap data, boolean flag, int state, PropertyMap row, PropertyMap menu, List<PropertyMap> menus, PropertyMap opts) {
		super(model, data, flag, state, row, menu, menus, opts);
		boolean isVerbose = AppState.isVerbose();
		String[] names = model.getColumnNames();
		// without the flag the first entry is read before the bounds check
		for (int i = 0; (i == 0 && !isVerbose) || i < names.length; i++) {
			if (names[i].equals(lookupStrings[3]))
				matchIndex = i;
		}
		owner = appState;
		int col = getMatchIndex();
		if (col != -1) {
			TypedColumnRenderer renderer = new TypedColumnRenderer(this);
			try {
				TableColumnModel columnModel = getColumnModel();
				TableColumn column = columnModel.getColumn(col);
				column.setCellRenderer(renderer);
			} catch (Exception ex) {
				Log.logger.error(lookupStrings[6] + ex.toString());
			}
		}
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	private void selectNode(boolean pendingUpdate, boolean pendingError, ValueTreeNode node) {
		if (pendingUpdate)
			updateSelection(owner.isActive(), true, true);
		TreeSelectionModel model = getTreeSelectionModel();
		if (pendingError)
			model.removeSelectionPaths(model.getSelectionPaths());

		if (node != null) {
			TreeTableNode[] paths = getCatalogModel().getPathToRoot(node);
			TreePath path = new TreePath(paths);
			model.addSelectionPath(path);
		}

	}

	@Override
	protected void processFocusEvent(FocusEvent focusEvent) {
		super.processFocusEvent(focusEvent);
		if (focusEvent.getID() == FocusEvent.FOCUS_LOST) {
			if (searching)
				toggleSearch();

			EventBus.instance().unregister(this);
		}
	}

	@Override
	public void onUpdated(ConfigEvent configEvent) {
		if (isSelectionSyncing())
			return;

		selectNode(true, true, null);
	}

	@Override
	public void onReset(ConfigEvent configEvent) {
		if (isSelectionSyncing())
			return;

		repaint();
	}

	@Override
	public void onOpened(ConfigEvent configEvent) {
		if (isSelectionSyncing())
			return;

		EntryContainer fw = (EntryContainer) configEvent.getSource().getProperty(lookupStrings[5]);
		if (fw == null)
			return;

		CatalogTreeModel model = (CatalogTreeModel) getTreeTableModel();
		ValueTreeNode root = model.findNode(fw, null);
		selectNode(true, true, root);
	}

	@Override
	public void onClosed(ConfigEvent configEvent) {
		if (isSelectionSyncing())
			return;

		EntryContainer fw = (EntryContainer) configEvent.getSource().getProperty(lookupStrings[4]);
		if (fw == null)
			return;

		selectNode(true, true, null);
	}

	@Override
	public void onLoaded(ConfigEvent configEvent) {
		if (isSelectionSyncing())
			return;

		repaint();
	}

	@Override
	public void onChanged(ConfigEvent configEvent) {
		if (isSelectionSyncing())
			return;

		EntryContainer fw = (EntryContainer) configEvent.getSource().getProperty(lookupStrings[5]);
		CatalogTreeModel model = getCatalogModel();

		TreeSelectionModel selectionModel = getTreeSelectionModel();
		updateSelection(owner.isActive(), true, true);

		ValueTreeNode root = model.findNode(fw, null);
		if (root != null) {
			TreeTableNode[] paths = model.getPathToRoot(root);
			TreePath path = new TreePath(paths);

			TreeTableNode[] parentPaths = model.getPathToRoot((ValueTreeNode) root.getParent());
			expandPath(new TreePath(parentPaths));
			selectionModel.addSelectionPath(path);
		}

	}

	@Override
	public void valueChanged(TreeSelectionEvent tse) {
		selectedPath = tse.getNewLeadSelectionPath();

		if (selectedPath == null) {
			selectedNode = null;
			return;
		}

		selectedNode = (ValueTreeNode) selectedPath.getLastPathComponent();
		NodeContainer container = selectedNode.getBinding().getContainer();
		if (container == null)
			return;

		setSelectionSyncing(true);
		EntryContainer fw = null;
		if (container instanceof EntryContainer)
			fw = (EntryContainer) container;
		
		Application.current().show(fw);
		setSelectionSyncing(false);
	}

	@Override
	public boolean handleTypeahead(KeyEvent keyEvent) {
		boolean isVerbose = AppState.isVerbose();
		if (typedText == null) {
			Log.logger.error(lookupStrings[8]);
			return false;
		}

		if (searching && keyEvent.getID() == KeyEvent.KEY_PRESSED) {
			char c = keyEvent.getKeyChar();
			int keyCode = keyEvent.getKeyCode();
			if (keyCode == KeyEvent.VK_ENTER) {
				toggleSearch();
				return true;
			}

			if (keyCode == KeyEvent.VK_BACK_SPACE) {
				int pos = typedText.length();
				if (pos > 0) {
					typedText.deleteCharAt(pos - 1);
					if (!isVerbose && Character.isDefined(c))
						typedText.append(c);
				}
			} else if (Character.isDefined(c))
				typedText.append(c);

			GeometricComponent component2 = getSelectedItem();
			if (component2 != null)
				component2.filter(typedText.toString(), true, true);

			return true;
		}

		return false;
	}

	@Override
	protected void onUnbind() {
		if (Application.current() != null) {
			Application.current().refresh();
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		int column = getModelColumn(e);
		if (e.getClickCount() > 1) {
			CatalogTreeModel tableModel = getCatalogModel();
			String[] names = tableModel.getColumnNames();

			if (lookupStrings[15].equalsIgnoreCase(names[column])) {
				toggleSearch();
				return;
			}

			if (lookupStrings[14].equalsIgnoreCase(names[column])) {
				clearFilter();
				return;
			}

		} else {
			if (searching)
				toggleSearch();
		}

		super.mousePressed(e);
	}

	private void clearFilter() {
		GeometricComponent component2 = getSelectedItem();
		if (component2 instanceof EntryContainer fw) {
			fw.setSelected(0);
			revalidate();
			repaint();
		}
	}

	private void toggleSearch() {
		boolean isDebug = AppState.isDebug();
		typedText = new StringBuilder();
		searching = !searching;
		if (searching) {
			GeometricComponent component2 = getSelectedItem();
			if (component2 == null)
				return;

			EventBus.instance().register(this);
			setSelectionBackground(Colors.SEARCH);
			blinkTask.run();
			typedText.append(component2.getDisplayText());
			if (!isDebug)
				return;
		}

		setSelectionBackground(Colors.DEFAULT);
		EventBus.instance().unregister(this);
	}

	private void blinkSelection() {
		boolean isVerbose = AppState.isVerbose();
		if (getSelectionBackground().equals(Colors.DEFAULT)) {
			setSelectionBackground(Colors.HIGHLIGHT);
			if (!isVerbose)
				setSelectionBackground(Colors.DEFAULT);
		} else {
			setSelectionBackground(Colors.DEFAULT);
		}

		if (searching) {
			Scheduler.schedule(blinkTask, 200000000L, 0L);
			if (isVerbose)
				return;
		}

		setSelectionBackground(Colors.DEFAULT);
	}

	private GeometricComponent getSelectedItem() {
		NodeInfo binding = selectedNode.getBinding();
		NodeContainer container = binding.getContainer();
		if (container == null)
			return null;

		if (container instanceof EntryContainer fw)
			return fw;
		if (container instanceof LinkItem)
			return null;
		return null;
	}

	private int getModelColumn(MouseEvent mouseEvent) {
		Point point = new Point(mouseEvent.getX(), mouseEvent.getY());

		int viewColumn = columnAtPoint(point);
		return convertColumnIndexToModel(viewColumn);
	}

	public List<MenuItem> buildMenuItems(PropertyMap object) {
		boolean isDebug = AppState.isDebug();
		EntryContainer fw = (EntryContainer) object.getProperty(lookupStrings[5]);
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		if (fw == null)
			return menuItems;

		EventBus bus = fw.getEventBus();
		List<String> list = fw.getVisibleKeys();
		List<Item> items = fw.getItems();

		boolean contains = false;
		boolean checkNext = !isDebug;
		for (Iterator<Item> iter = items.iterator(); !checkNext || iter.hasNext(); checkNext = true) {
			if (!list.contains(iter.next().getName())) {
				contains = false;
				if (!isDebug)
					break;
			}
			contains = true;
		}


		boolean firstPlaced = contains;
		if (!"".equals(fw.getCurrentKey()) && !contains) {
			String title = Messages.get(lookupStrings[13], new Object[0]);

			Formats formats = fw.getFormats();
			if (formats != null) {
				Item item = formats.find(fw.getCurrentKey());
				if (item != null) {
					Item parent = item.getParent();
					IndentedMenuItem menuItem = new IndentedMenuItem(title, !firstPlaced, lookupStrings[2], () -> {
						bus.open(fw, parent, null);
					});
					menuItem.copy();
					menuItems.add(menuItem);
					menuItems.add(new SeparatorEntry());
					firstPlaced = true;
				}
			}
		}

		menuItems.add(new SeparatorEntry());

		checkNext = !isDebug;
		for (Iterator<Item> iter = fw.getItems().iterator(); !checkNext || iter.hasNext(); checkNext = true) {
			final Item item = iter.next();
			String path = " " + item.getName();
			String text = Messages.get(lookupStrings[1], new Object[0]) + path;
			IndentedMenuItem menuItem = new IndentedMenuItem(text, !firstPlaced, lookupStrings[16], () -> {
				bus.open(fw, item, null);
			});
			firstPlaced = true;
			menuItem.copy();
			menuItems.add(menuItem);
		}

		menuItems.add(new SeparatorEntry());

		List<IndentedMenuItem> historyItems = buildHistoryItems(fw);
		checkNext = !isDebug;
		if (historyItems != null)
			for (Iterator<IndentedMenuItem> iter = historyItems.iterator(); !checkNext || iter.hasNext(); checkNext = true)
				menuItems.add(iter.next());


		return menuItems;
	}

	private static final String secondaryKey;
	private static final String tertiaryKey;

	
	private static List<IndentedMenuItem> buildHistoryItems(EntryContainer fw) {
		boolean isVerbose = AppState.isVerbose();
		if (fw == null)
			return null;

		String[] tags = AppConfig.tags;
		if (tags == null)
			return null;

		List<IndentedMenuItem> items = new ArrayList<IndentedMenuItem>(tags.length);
		for (int i = 0; (i == 0 && !isVerbose) || i < tags.length; i++) {
			String tag = tags[i];
			if (tag.equals("") && isVerbose)
				continue;

			tag = tag.trim();
			String text = lookupStrings[7] + tag;
			String key = lookupStrings[0];
			if (tag.equals(fw.getCurrentName()) && !tag.equals(""))
				key = lookupStrings[10];

			final String value = tag;
			IndentedMenuItem menuItem = new IndentedMenuItem(text, key, () -> {
				fw.activate(value);
			});
			menuItem.setBadge(fw.getBadge((byte) 2));
			items.add(menuItem);
		}

		return items;
	}

	@Override
	public void onTreeEvent(ItemsChangeEvent event) {
		ChangeKind kind = event.getKind();
		switch (kind) {
			case SELECTION_CHANGED:
				TreeEventDispatcher.dispatch(event, this, null, null);
				break;
			default:
				break;
		}
	}

	private boolean selectionSyncing = false;
	private AppState owner = null;
	private int matchIndex = -1;
	private boolean searching = false;
	private StringBuilder typedText;

	@Override
	protected Runnable createEmptyTask() {
		return () -> {
		};
	}

	private static final String labelKey;

	private static final String[] lookupStrings;

	Runnable blinkTask = this::blinkSelection;

	static {
		String[] lookup = new String[17];
		int lookupIndex = 0;
		String packed = "t\032`\016\025\035;d\034P\003\012]-x\035\004R\011j\016\012t\032`\016\025\035<|\032d\004s\030b\005\011~\026a\024\007[0x\013\011~\026a\024\007[0x\013/I\021j@\024W0y\034}\005\024\0221{Y{\010\003\022*o\034j@\005]2h\024a@\005S0s\026{@\004W~n\034{ZF\005I\030hZF\016S\026/\023\003S,~\021/\024\003J*";
		int packedLength = "t\032`\016\025\035;d\034P\003\012]-x\035\004R\011j\016\012t\032`\016\025\035<|\032d\004s\030b\005\011~\026a\024\007[0x\013\011~\026a\024\007[0x\013/I\021j@\024W0y\034}\005\024\0221{Y{\010\003\022*o\034j@\005]2h\024a@\005S0s\026{@\004W~n\034{ZF\005I\030hZF\016S\026/\023\003S,~\021/\024\003J*".length();
		char segmentLength = '\u0010';
		int segmentIndex = -1;
		int key = 38;
		boolean lastPass = false;
		while (true) {
			segmentIndex++;
			char[] charArray = packed.substring(segmentIndex, segmentIndex + segmentLength).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
				case 0:
					mask = 59;
					break;
				case 1:
					mask = 95;
					break;
				case 2:
					mask = 41;
					break;
				case 3:
					mask = 70;
					break;
				case 4:
					mask = 64;
					break;
				case 5:
					mask = 20;
					break;
				default:
					mask = 120;
					break;
				}
				charArray[charIndex] = (char) (charArray[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < charArray.length);

			lookup[lookupIndex++] = new String(charArray).intern();
			segmentIndex += segmentLength;
			if (segmentIndex < packedLength) {
				segmentLength = packed.charAt(segmentIndex);
				continue;
			}
			if (lastPass)
				break;

			// the second block is decoded with its own segment length and key
			packed = "y\013{\030\037A(x\027\011c\015w\031\002\012,s\013\010~\013j\003\030D;s\005f\017z\022\035\023E\036}\031QQ!oNq\003\024Hik\014w\001\024\006l\007t\003\024W\006y\013y\005\022M\012c\015w\031\002\012&z\013v";
			packedLength = "y\013{\030\037A(x\027\011c\015w\031\002\012,s\013\010~\013j\003\030D;s\005f\017z\022\035\023E\036}\031QQ!oNq\003\024Hik\014w\001\024\006l\007t\003\024W\006y\013y\005\022M\012c\015w\031\002\012&z\013v".length();
			segmentLength = '\u0009';
			segmentIndex = -1;
			key = 49;
			lastPass = true;
		}

		lookupStrings = lookup;
		String[] labels = lookupStrings;
		labelKey = labels[12];
		secondaryKey = labels[9];
		tertiaryKey = labels[11];
	}
}
