/*
 * Shows catalog entries in a tree table and acts on the item selected in the main window's
 * schedule. Unless locked, it reloads from the LocationTableCatalog on each day, week, month or
 * year refresh. It moves the selected item forward or backward within its allowed bounds through a
 * date dialog, and can reset the item to its original times. It also scrolls the main window to a
 * given item and switches its tabs. Its text keys come from a static block that fills the keys
 * array at class load, before any constructor or method reads it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.JXTreeTable;

public class TreeTableDialogPanel extends BaseTreeTable implements RefreshListener, EditStateHolder, ActionListener {
    /**
     * Source of the items for every reload; it is set last in each constructor and dereferenced
     * without a null check by the refresh handlers.
     */
    private LocationTableCatalog model = null;
    /**
     * While true, each refresh and repaint-request handler returns at once, so the tree keeps its
     * current rows and selection.
     */
    private boolean locked = false;
    /**
     * Index of the matching named column, or -1 when no column name matches.
     */
    private int selectedIndex = -1;
    private static final String lookupKey;
    private static final String[] keys;

    static {
        // Eleven slots; the loop writes one per segment, so more segments than that would throw
        // ArrayIndexOutOfBoundsException.
        final String[] decoded = new String[11];
        int count = 0;
        String packed = "!\016rZK\000q\003AvI^\031v\004\002b\0319\011t\033V\035{\000ArZQ\007q\031AbO^\033jM\000e\033\016>\011x]KI|\014\002zL^\033z\015>\011x]KIx\002\023fZM\015\010>\002y^[\034r\010\010\036\004}^\\\035{\011";
        // The first segment of each block takes its length from here; every later segment carries
        // its length as a leading char.
        int segmentLength = '\u0011';
        int key = 92;
        boolean lastBlock = false;
        int position = 0;
        while (true) {
            // Segments are decoded with the current block's key and stored in order, so positions
            // in keys follow segment order across both blocks.
            decoded[count++] = decode(packed.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < packed.length()) {
                // every further segment is preceded by its length
                segmentLength = packed.charAt(position);
                ++position;
                continue;
            }
            // The loop ends only when the second block is used up; when the first one runs out,
            // the second block is swapped in instead.
            if (lastBlock) {
                break;
            }
            // Second block, with its own first-segment length and key; position restarts at zero.
            packed = "6:\000IMxX+'W$H\036\033?3\024ws\027\0066K$i\"D?~Men8N&~Kjdv@&~\0236:\000IMxX+'W$H\036\033?3\024ws\025\025,Aqp%\001=8\016ph3\001!;Zpi8F\010!;Bac\"D6";
            segmentLength = '\u0013';
            key = 99;
            lastBlock = true;
            position = 0;
        }
        keys = decoded;
        lookupKey = keys[10];
    }

    /**
     * Each char is XORed with key ^ mask, where mask cycles through seven fixed values by index %
     * 7. The do-while touches index 0 before checking the length, so an empty segment would throw.
     * The result is interned.
     */
    private static String decode(final String segment, final int key) {
        final char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 99;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 66;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            ++index;
        } while (index < chars.length);
        return new String(chars).intern();
    }
    
    @Override
    public void setLocked(final boolean locked) {
        // Set through EditStateHolder and read by the refresh and repaint handlers.
        this.locked = locked;
    }
    
    @Override
    public boolean isLocked() {
        return this.locked;
    }
    
    public int getSelectedIndex() {
        return this.selectedIndex;
    }
    
    public TreeTableDialogPanel(final LocationTableCatalog model, final CatalogTreeModel catalogTreeModel, final String[] columnNames, final PropertyMap propertyMap, final boolean enabled, final int option, final PropertyMap propertyMap2, final PropertyMap propertyMap3, final ArrayList<PropertyMap> list, final PropertyMap propertyMap4) {
        super(catalogTreeModel, propertyMap, enabled, option, propertyMap2, propertyMap3, list, propertyMap4);
        this.model = null;
        this.locked = false;
        this.selectedIndex = -1;
        // The scan never breaks, so selectedIndex ends as the last column whose name equals
        // keys[5], or stays -1.
        final String[] names = catalogTreeModel.getColumnNames();
        for (int i = 0; i < names.length; ++i) {
            if (names[i].equals(TreeTableDialogPanel.keys[5])) {
                this.selectedIndex = i;
            }
        }
        this.model = model;
    }
    
    public TreeTableDialogPanel(final LocationTableCatalog model, final CatalogTreeModel catalogTreeModel, final TreeCellRenderer treeCellRenderer, final int option) {
        super(catalogTreeModel, treeCellRenderer, option);
        this.model = null;
        this.locked = false;
        this.selectedIndex = -1;
        final String[] names = catalogTreeModel.getColumnNames();
        for (int i = 0; i < names.length; ++i) {
            // This constructor matches keys[10] instead of keys[5]; otherwise the scan works the
            // same way.
            if (names[i].equals(TreeTableDialogPanel.keys[10])) {
                this.selectedIndex = i;
            }
        }
        this.model = model;
    }
    
    /**
     * Builds a separate tree with one child per session setting group, each flagged by whether
     * that group already contains setting, and shows it in an always-on-top TreeTableDialog. Mouse
     * events on its table go to a TreeTableMouseListener, and closing the dialog passes setting to
     * session2.update.
     */
    public void openSelectionDialog(final MainWindowSession session2, final CatalogItem setting) {
        final NodeTreeTableModel nodeTreeTableModel = new NodeTreeTableModel(new DataNode(new SettingGroup(), false, false));
        final DataNode dataNode = nodeTreeTableModel.getRootNode();
        for (int i = 0; i < session2.getSettingGroups().size(); ++i) {
            final SettingGroup group = session2.getSettingGroups().get(i);
            new DataNode(group, false, false);
            final boolean contains = group.getSettings().contains(setting);
            dataNode.getChildren().add(new DataNode(group, contains, true));
        }
        final String title = TreeTableDialogPanel.keys[9];
        JFrame parent = null;
        // With no EventBus instance the dialog gets a null parent.
        if (EventBus.getInstance() != null) {
            parent = EventBus.getInstance().getFrame();
        }
        final TreeTableDialog dialog = new TreeTableDialog(parent, nodeTreeTableModel, title);
        dialog.setCloseAction(new Runnable() {
            @Override
            public void run() {
                session2.update(setting);
            }
        });
        final JXTreeTable table = dialog.getTreeTable();
        table.addMouseListener(new TreeTableMouseListener(this, table, setting, session2, dialog));
        dialog.setAlwaysOnTop(true);
        dialog.setVisible(true);
    }
    
    @Override
    public void valueChanged(final TreeSelectionEvent treeSelectionEvent) {
        // Only the lead path of the new selection is kept; clearing the selection leaves both
        // selectedPath and selectedNode null.
        this.selectedPath = treeSelectionEvent.getNewLeadSelectionPath();
        if (this.selectedPath == null) {
            this.selectedNode = null;
        }
        else {
            this.selectedNode = (ValueTreeNode)this.selectedPath.getLastPathComponent();
        }
    }
    
    @Override
    public void keyPressed(final KeyEvent keyEvent) {
    }
    
    @Override
    public void keyReleased(final KeyEvent keyEvent) {
    }
    
    @Override
    public void keyTyped(final KeyEvent keyEvent) {
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
    }
    
    @Override
    protected void onUnbind() {
        if (Application.getInstance() != null) {
            Application.getInstance().refresh();
        }
    }
    
    @Override
    public void onRefreshDay(final RefreshEvent event) {
        // The four calendar refresh handlers share one body: they reload all items from model,
        // then clear every selected path so no selection is left pointing into the rebuilt rows.
        if (this.isLocked()) {
            return;
        }
        this.reload(this.model.getItems(), true, true);
        final TreeSelectionModel selectionModel = this.getTreeSelectionModel();
        selectionModel.removeSelectionPaths(selectionModel.getSelectionPaths());
    }
    
    @Override
    public void onRepaintRequest(final RefreshEvent event) {
        if (this.isLocked()) {
            return;
        }
        this.repaint();
    }
    
    @Override
    public void onRefreshWeek(final RefreshEvent event) {
        if (this.isLocked()) {
            return;
        }
        this.reload(this.model.getItems(), true, true);
        final TreeSelectionModel selectionModel = this.getTreeSelectionModel();
        selectionModel.removeSelectionPaths(selectionModel.getSelectionPaths());
    }
    
    @Override
    public void onRefreshMonth(final RefreshEvent event) {
        if (this.isLocked()) {
            return;
        }
        this.reload(this.model.getItems(), true, true);
        final TreeSelectionModel selectionModel = this.getTreeSelectionModel();
        selectionModel.removeSelectionPaths(selectionModel.getSelectionPaths());
    }
    
    @Override
    public void onRefreshYear(final RefreshEvent event) {
        if (this.isLocked()) {
            return;
        }
        this.reload(this.model.getItems(), true, true);
        final TreeSelectionModel selectionModel = this.getTreeSelectionModel();
        selectionModel.removeSelectionPaths(selectionModel.getSelectionPaths());
    }
    
    /**
     * Walks the table rows in order and selects and expands the first row whose bound value is
     * item itself, compared by reference, either as a CatalogItem or as a Section. The tab switch
     * at the end happens whether or not a row matched; a null item or window returns before
     * anything changes.
     */
    public void selectNodeFor(final MainWindow mainWindow, final ScheduleItem item) {
        if (item == null || mainWindow == null) {
            return;
        }
        int i = 0;
        while (i < this.getRowCount()) {
            final TreePath pathForRow = this.getPathForRow(i);
            final NodeInfo binding = ((ValueTreeNode)pathForRow.getLastPathComponent()).getBinding();
            if (binding.getValue() instanceof CatalogItem) {
                if ((CatalogItem)binding.getValue() == item) {
                    this.setRowSelectionInterval(i, i);
                    this.expandPath(pathForRow);
                    break;
                }
            }
            else if (binding.getValue() instanceof Section && (Section)binding.getValue() == item) {
                this.setRowSelectionInterval(i, i);
                this.expandPath(pathForRow);
                break;
            }
            ++i;
        }
        final HashMap tabIndexMap = mainWindow.getTabIndexMap();
        // tabIndexMap is a raw HashMap, so the value is cast to Integer; a missing key would give
        // null and fail on unboxing.
        mainWindow.getTabbedPane().setSelectedIndex((Integer) tabIndexMap.get(TreeTableDialogPanel.keys[0]));
    }
    
    /**
     * Lets the user pick a new start in a DateTimeDialog seeded with the current start, then moves
     * the selected item by the clamped offset while keeping its duration.
     */
    public void shiftForward(final MainWindow mainWindow) {
        final MainWindowSession controller = mainWindow.getController();
        final ItemSelection selection = mainWindow.getItemPanel().getSelection();
        final Calendar start = selection.item.getStart();
        final Calendar end = selection.item.getEnd();
        final Calendar minStart = selection.item.getMinStart();
        selection.item.getMinEnd();
        final Calendar maxStart = selection.item.getMaxStart();
        final Calendar maxEnd = selection.item.getMaxEnd();
        final DateTimeDialog dateTimeDialog = new DateTimeDialog(2, start.getTime());
        // Milliseconds from the current start to the picked date; a negative value moves the item
        // earlier.
        final long offset = dateTimeDialog.getDate().getTime() - start.getTimeInMillis();
        final long duration = selection.item.getDuration();
        final long maxStartOffset = maxStart.getTimeInMillis() - start.getTimeInMillis();
        final long maxEndOffset = maxEnd.getTimeInMillis() - (start.getTimeInMillis() + duration);
        // Clamps offset to at least minStart - start and at most the smaller of the room before
        // maxStart and the room for the end before maxEnd. Example: start 1000, duration 100,
        // minStart 500, maxStart 2000, maxEnd 2500; picking 1500 gives offset 500, limits -500 and
        // min(1000, 1400), so newStart is 1500 and newEnd 1600.
        final long min = Math.min(Math.max(offset, minStart.getTimeInMillis() - start.getTimeInMillis()), Math.min(maxStartOffset, maxEndOffset));
        final long newStart = min + start.getTimeInMillis();
        final long newEnd = min + duration + start.getTimeInMillis();
        // All three bounds are strict, so a shift clamped exactly onto a bound is rejected: in the
        // example, picking 2300 clamps to 1000, newStart is 2000, and 2000 > 2000 fails.
        if (!(maxStart.getTimeInMillis() > newStart && maxEnd.getTimeInMillis() > newEnd && minStart.getTimeInMillis() < newStart)) {
            new JOptionPane();
            JOptionPane.showMessageDialog(this, new StringBuilder(TreeTableDialogPanel.keys[1]).append(TimeUtils.formatDateWith(dateTimeDialog.getDate(), TreeTableDialogPanel.keys[8])).append("").toString(), TreeTableDialogPanel.keys[3], JOptionPane.ERROR_MESSAGE);
            // On rejection, start and end stay unchanged, yet the item is still passed to update
            // and the panel is repainted.
            controller.update((CatalogItem)selection.item);
            this.repaint();
        }
        else {
            // start must move first because end is recomputed from the new start plus duration.
            start.setTimeInMillis(start.getTimeInMillis() + min);
            end.setTimeInMillis(start.getTimeInMillis() + duration);
            selection.item.setMoved(true);
            controller.update((CatalogItem)selection.item);
            this.repaint();
        }
    }
    
    /**
     * Same flow as shiftForward, but the dialog is seeded with the current end and the picked date
     * is taken as the new end, so the candidate start is the picked date minus duration. Example:
     * start 1000, duration 100, picked 1400 gives candidate 1300 and offset 300, then the same
     * clamping and strict check apply.
     */
    public void shiftBackward(final MainWindow mainWindow) {
        final MainWindowSession controller = mainWindow.getController();
        final ItemSelection selection = mainWindow.getItemPanel().getSelection();
        final Calendar end = selection.item.getEnd();
        final Calendar start = selection.item.getStart();
        final Calendar minStart = selection.item.getMinStart();
        selection.item.getMinEnd();
        final Calendar maxStart = selection.item.getMaxStart();
        final Calendar maxEnd = selection.item.getMaxEnd();
        final DateTimeDialog dateTimeDialog = new DateTimeDialog(2, end.getTime());
        final long duration = selection.item.getDuration();
        final Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(dateTimeDialog.getDate().getTime() - duration);
        final long offset = instance.getTimeInMillis() - start.getTimeInMillis();
        final long maxStartOffset = maxStart.getTimeInMillis() - start.getTimeInMillis();
        final long maxEndOffset = maxEnd.getTimeInMillis() - (duration + start.getTimeInMillis());
        minStart.getTimeInMillis();
        start.getTimeInMillis();
        final long min = Math.min(Math.max(offset, minStart.getTimeInMillis() - start.getTimeInMillis()), Math.min(maxStartOffset, maxEndOffset));
        final long newStart = min + start.getTimeInMillis();
        final long newEnd = min + start.getTimeInMillis() + duration;
        if (!(maxStart.getTimeInMillis() > newStart && maxEnd.getTimeInMillis() > newEnd && minStart.getTimeInMillis() < newStart)) {
            new JOptionPane();
            JOptionPane.showMessageDialog(this, new StringBuilder(TreeTableDialogPanel.keys[7]).append(TimeUtils.formatDateWith(dateTimeDialog.getDate(), TreeTableDialogPanel.keys[6])).append("").toString(), TreeTableDialogPanel.keys[2], JOptionPane.ERROR_MESSAGE);
            controller.update((CatalogItem)selection.item);
            this.repaint();
        }
        else {
            start.setTimeInMillis(start.getTimeInMillis() + min);
            end.setTimeInMillis(start.getTimeInMillis() + duration);
            selection.item.setMoved(true);
            controller.update((CatalogItem)selection.item);
            this.repaint();
        }
    }
    
    /**
     * Copies the year, month, day, hour, minute and second of the original start and end into the
     * current ones; Calendar.set with these six fields leaves milliseconds as they were. The item
     * is then marked as not moved and passed to update.
     */
    public void resetRange(final MainWindow mainWindow) {
        final MainWindowSession controller = mainWindow.getController();
        final ItemSelection selection = mainWindow.getItemPanel().getSelection();
        final Calendar start = selection.item.getStart();
        final Calendar originalStart = selection.item.getOriginalStart();
        start.set(originalStart.get(Calendar.YEAR), originalStart.get(Calendar.MONTH), originalStart.get(Calendar.DAY_OF_MONTH), originalStart.get(Calendar.HOUR_OF_DAY), originalStart.get(Calendar.MINUTE), originalStart.get(Calendar.SECOND));
        final Calendar end = selection.item.getEnd();
        final Calendar originalEnd = selection.item.getOriginalEnd();
        end.set(originalEnd.get(Calendar.YEAR), originalEnd.get(Calendar.MONTH), originalEnd.get(Calendar.DAY_OF_MONTH), originalEnd.get(Calendar.HOUR_OF_DAY), originalEnd.get(Calendar.MINUTE), originalEnd.get(Calendar.SECOND));
        selection.item.setMoved(false);
        controller.update((CatalogItem)selection.item);
    }
    
    /**
     * For a non-null item, scrolls so the item's position, less TimeGridPanel.topOffset, sits half
     * the window height from the top. It then sets the view to the item's start, picks a zoom from
     * the largest time unit of its span, and shifts the view back by half the column count so the
     * start falls near the middle. Finally it switches tabs and makes item the selection; a null
     * item does nothing.
     */
    public void scrollToNode(final MainWindow mainWindow, final ScheduleItem item) {
        final MainWindowSession controller = mainWindow.getController();
        final TimeGridPanel itemPanel = mainWindow.getItemPanel();
        final Calendar viewStart = itemPanel.getViewStart();
        final TimeSpan viewState = itemPanel.getViewState();
        final ItemSelection selection = itemPanel.getSelection();
        if (item != null) {
            mainWindow.getScrollPane().getVerticalScrollBar().setValue(item.getPosition() - TimeGridPanel.topOffset - mainWindow.getHeight() / 2);
            viewStart.setTime(item.getStart().getTime());
            viewState.zoom = ZoomLevel.forUnit(FormUtil.largestTimeUnit(item.getTimeSpan()));
            // -columnCount / 2 truncates toward zero, so with 7 columns the shift is -3.
            viewStart.setTime(itemPanel.shift(viewStart, viewState.zoom, -viewState.columnCount / 2).getTime());
            mainWindow.getTabbedPane().setSelectedIndex(mainWindow.getTabIndexMap().get(TreeTableDialogPanel.keys[4]));
            selection.item = item;
        }
    }
    
    /** A double click on a scheduled entry shows it in the main window's schedule. */
    @Override
    protected void openRow(final ValueTreeNode node) {
        // The base handling runs for every node, before the scheduled-item check.
        super.openRow(node);
        if (node.getBinding().getValue() instanceof CatalogItem && ((CatalogItem) node.getBinding().getValue()).isScheduled()) {
            this.scrollToNode(MainWindow.getInstance(), (CatalogItem) node.getBinding().getValue());
        }
    }

    @Override
    protected Runnable createEmptyTask() {
        return new Runnable() {
            @Override
            public void run() {
            }
        };
    }
}
