package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeSelectionModel;

public class ReadOnlyTreeTable extends BaseTreeTable implements PropertyEventListener, SelectionSyncAware, ActionListener {
	@Override
	public void setSelectionSyncing(boolean flag) {
		selectionSyncing = flag;
	}

	@Override
	public boolean isSelectionSyncing() {
		return selectionSyncing;
	}

	public int getSpecialIndex() {
		return specialIndex;
	}

	public ReadOnlyTreeTable(TreeTableRows c, CatalogTreeModel model, PropertyMap data, boolean flag, int state, PropertyMap row, PropertyMap menu, List<PropertyMap> menus,
			PropertyMap opts) {
		super(model, data, flag, state, row, menu, menus, opts);
		String[] names = model.getColumnNames();
		String[] columns = getSharedStrings();
		// without shared strings the first entry is read before the bounds check
		for (int i = 0; (i == 0 && columns == null) || i < names.length; ++i) {
			if (names[i].equals(lookupStrings[0]))
				specialIndex = i;
		}

		this.cache = c;
	}

	public ReadOnlyTreeTable(TreeTableRows c, PropertyMap row, PropertyMap col, String table) {
		super(c, row, col, table); 
		specialIndex = java.util.Arrays.asList(c.getColumns()).indexOf(lookupStrings[0]);
		int i = getSpecialIndex();

		if (i != -1) {
			TypedColumnRenderer renderer = new TypedColumnRenderer(this);
			try {
				TableColumnModel columns = getColumnModel();
				TableColumn column = columns.getColumn(i);
				column.setCellRenderer(renderer);
			} catch (Exception ex) {
				Log.logger.error(Log.describe(ex));
			}
		}
	}

	@Override
	protected Runnable createEmptyTask() {
		return () -> {
		};
	}

	protected void resetSelection() {
		if (isSelectionSyncing())
			return;

		updateSelection(cache.snapshot(true), true, true, () -> {
			TreeSelectionModel selectionModel = getTreeSelectionModel();
			selectionModel.removeSelectionPaths(selectionModel.getSelectionPaths());
		});
	}

	@Override
	public void onChangeEvent(PropertyHolder object) {
		onModifyEvent(object);
	}

	@Override
	public void onActionEvent(PropertyBase event) {
		resetSelection();
	}

	@Override
	public void onModifyEvent(PropertyHolder object) {
		if (isSelectionSyncing())
			return;

		if (object != null) {
			ListChangeType changeType = (ListChangeType) object.getProperty(lookupStrings[1]);
			if (changeType != null && changeType != ListChangeType.MODIFY) {
				resetSelection();
				return;
			}
		}

		repaint();
	}


	@Override
	public void valueChanged(TreeSelectionEvent tse) {
		selectedPath = tse.getNewLeadSelectionPath();
		if (selectedPath == null) {
			selectedNode = null;
			return;
		}

		selectedNode = (ValueTreeNode) selectedPath.getLastPathComponent();
	}

	@Override
	public void keyPressed(KeyEvent keyEvent) {
	}

	@Override
	public void keyReleased(KeyEvent keyEvent) {
	}

	@Override
	public void keyTyped(KeyEvent keyEvent) {
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
	}

	@Override
	protected void onUnbind() {
		if (Application.current() != null) {
			Application.current().refresh();
		}
	}

	public static void setSharedStrings(String[] strings) {
		sharedStrings = strings;
	}

	public static String[] getSharedStrings() {
		return sharedStrings;
	}

	private boolean selectionSyncing = false;
	private int specialIndex = -1;
	private static  String[] sharedStrings = null;

	private static final String defaultKey;
	private static final String[] lookupStrings;

	static {
		String[] lookup = new String[3];
		String[] sharedLookup = new String[0x4];
		int lookupIndex = 0;
		String packed = "\013\002_t\006\006\013S\u007fka\007\001\006Tpyh\027";
		int packedLength = "\013\002_t\006\006\013S\u007fka\007\001\006Tpyh\027".length();
		setSharedStrings(sharedLookup);
		char segmentLength = '\u0004';
		int segmentIndex = -1;
		int key = 110;
		while (true) {
			segmentIndex++;
			char[] charArray = packed.substring(segmentIndex, segmentIndex + segmentLength).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
				case 0:
					mask = 11;
					break;
				case 1:
					mask = 13;
					break;
				case 2:
					mask = 92;
					break;
				case 3:
					mask = 127;
					break;
				case 4:
					mask = 98;
					break;
				case 5:
					mask = 106;
					break;
				default:
					mask = 13;
					break;
				}
				charArray[charIndex] = (char) (charArray[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < charArray.length);

			lookup[lookupIndex++] = new String(charArray).intern();
			segmentIndex += segmentLength;
			if (segmentIndex >= packedLength)
				break;
			segmentLength = packed.charAt(segmentIndex);
		}

		lookupStrings = lookup;
		String[] labels = lookupStrings;
		defaultKey = labels[2];
	}
}
