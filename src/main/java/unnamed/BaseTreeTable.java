package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.RowFilter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * The tree table of a catalog: its rows are the catalog's entries (see {@link CatalogTreeModel}). It is
 * set up from the section's settings (row height, column types and formats, column list, header labels),
 * keeps the selected row, takes the search of a filter panel (a {@link FilterListener}: rows that do not
 * match are hidden) and reloads itself when the catalog's entries change. A double click on a row opens it
 * (see {@link #openRow}); a row that has rows below it is expanded or collapsed.
 */
public abstract class BaseTreeTable extends JXTreeTable implements TreeSelectionListener, KeyListener, MouseListener, FilterListener {
    /** SelectionEntry type: the cells are dates. */
    public static final String TYPE_DATE = "date";
    /** SelectionEntry type: the cells are numbers. */
    public static final String TYPE_NUMBER = "number";

    protected TreePath selectedPath;
    protected ValueTreeNode selectedNode;
    private PropertyMap config = new PropertyMap();
    private PropertyMap typeMap = new PropertyMap();
    private PropertyMap formatMap = new PropertyMap();
    private List<PropertyMap> columnSettings = new ArrayList<PropertyMap>();
    private PropertyMap labels = new PropertyMap();
    private boolean sortable;

    /**
     * @param model     the catalog's rows
     * @param config    the settings of the program
     * @param sortable  whether the rows may be sorted
     * @param rowHeight the height of a row, in pixels
     * @param typeMap   column name -> type ("date", "number", any other: text)
     * @param formatMap column name -> format pattern
     * @param columns   the column settings, one map a column: "name", "width" (pixels), "visible" (false hides it)
     * @param labels    column name -> header text
     */
    public BaseTreeTable(CatalogTreeModel model, PropertyMap config, boolean sortable, int rowHeight, PropertyMap typeMap,
            PropertyMap formatMap, List<PropertyMap> columns, PropertyMap labels) {
        super(model);
        // A null argument keeps the empty map made at the field, so later lookups never meet a
        // null map.
        if (config != null) {
            this.config = config;
        }
        if (typeMap != null) {
            this.typeMap = typeMap;
        }
        if (formatMap != null) {
            this.formatMap = formatMap;
        }
        if (columns != null) {
            this.columnSettings = columns;
        }
        if (labels != null) {
            this.labels = labels;
        }
        this.sortable = sortable;
        setRootVisible(false);
        setShowsRootHandles(true);
        // Zero or less keeps the table's default row height.
        if (rowHeight > 0) {
            setRowHeight(rowHeight);
        }
        // Runs after the maps are set, because it reads labels and columnSettings.
        applyColumnSettings();
        listen();
    }

    /** What the table shows where it is made of a context (see ReadOnlyTreeTable); null otherwise. */
    protected TreeTableRows cache;

    /** A table of the rows of the context, its columns typed and formatted by the maps, named so. */
    public BaseTreeTable(TreeTableRows context, PropertyMap typeMap, PropertyMap formatMap, String name) {
        // The model starts with an empty root and the context's columns; the rows come from
        // reload, expanded and with any filter cleared.
        this(new CatalogTreeModel(new XmlNode(), context.getColumns()), null, true, 0, typeMap, formatMap, null, null);
        // Set after this(...) because the delegated constructor knows no context.
        this.cache = context;
        setName(name);
        reload(context.snapshot(true), true, false);
    }

    /** Shows the rows of the context again (with all, the ones not usable now too); a table of no context is redrawn. */
    public void updateSelection(boolean all, boolean expand, boolean keepFilter) {
        if (cache != null) {
            reload(cache.snapshot(all), expand, keepFilter);
        } else {
            if (expand) {
                expandAll();
            }
            repaint();
        }
    }

    /** Shows the rows again, then does what follows (see reload). */
    public void updateSelection(List<? extends NodeValue> items, boolean expand, boolean keepFilter, Runnable then) {
        reload(items, expand, keepFilter);
        if (then != null) {
            then.run();
        }
    }

    /**
     * This constructor applies no column settings and leaves every settings map empty.
     */
    public BaseTreeTable(CatalogTreeModel model, TreeCellRenderer renderer, int rowHeight) {
        super(model);
        setRootVisible(false);
        setShowsRootHandles(true);
        if (renderer != null) {
            setTreeCellRenderer(renderer);
        }
        if (rowHeight > 0) {
            setRowHeight(rowHeight);
        }
        listen();
    }

    private void listen() {
        addTreeSelectionListener(this);
        addKeyListener(this);
        addMouseListener(this);
    }

    /** Header texts, widths and visibility of the columns as the settings give them. */
    private void applyColumnSettings() {
        // Hidden columns are included, so a column hidden before still gets its label and width.
        List<TableColumn> columns = getColumns(true);
        for (TableColumn column : columns) {
            String name = getCatalogModel().getColumnName(column.getModelIndex());
            Object label = labels.get(name);
            if (label != null) {
                column.setHeaderValue(label);
            }
            // Every settings map with this name is applied in list order, so with duplicates the
            // last width wins and any one of them can hide the column.
            for (PropertyMap settings : columnSettings) {
                if (!name.equals(settings.get("name"))) {
                    continue;
                }
                Object width = settings.get("width");
                if (width != null) {
                    try {
                        // The text is trimmed, so " 120 " gives 120; a non-number is logged and
                        // the column keeps its width.
                        column.setPreferredWidth(Integer.parseInt(width.toString().trim()));
                    } catch (NumberFormatException e) {
                        Log.logger.warn("Column " + name + ": width " + width + " is not a number");
                    }
                }
                // Only the text "false", in any case, hides the column; a missing entry gives
                // "null" and the column stays shown.
                if ("false".equalsIgnoreCase(String.valueOf(settings.get("visible")))) {
                    getColumnExt(column.getIdentifier()).setVisible(false);
                }
            }
        }
    }

    /** Whether the table's rows cannot be edited in place. */
    public boolean isReadOnly() {
        return !isEditable();
    }

    public CatalogTreeModel getCatalogModel() {
        return (CatalogTreeModel) getTreeTableModel();
    }

    public PropertyMap getConfig() {
        return config;
    }

    public boolean isRowSortable() {
        return sortable;
    }

    /** The type the settings give the named column ("date", "number"), null for text. */
    public String getColumnType(String columnName) {
        Object type = typeMap.get(columnName);
        return type == null ? null : type.toString();
    }

    /** The format pattern the settings give the named column, null where none is given. */
    public String getColumnFormat(String columnName) {
        Object format = formatMap.get(columnName);
        return format == null ? null : format.toString();
    }

    /**
     * The model index of the column whose cells need a typed renderer (the first date or number column
     * that is not the tree's own column), -1 where there is none.
     */
    public int getTreeColumn() {
        String[] names = getCatalogModel().getColumnNames();
        int hierarchical = getCatalogModel().getHierarchicalColumn();
        // Model order decides: the first typed column wins, and the tree's own column is skipped
        // even when it has a type.
        for (int i = 0; i < names.length; i++) {
            String type = getColumnType(names[i]);
            if (i != hierarchical && (TYPE_DATE.equalsIgnoreCase(type) || TYPE_NUMBER.equalsIgnoreCase(type))) {
                return i;
            }
        }
        return -1;
    }

    public ValueTreeNode getSelectedNode() {
        return selectedNode;
    }

    /** The row node shown in the view row, null past the rows. */
    public ValueTreeNode getNodeAt(int row) {
        // A negative row gives null without asking the tree.
        TreePath path = row < 0 ? null : getPathForRow(row);
        return path == null ? null : (ValueTreeNode) path.getLastPathComponent();
    }

    /**
     * Shows the items (the catalog's entries as they are now) in place of the rows.
     *
     * @param expand   whether every row is expanded afterwards
     * @param keepFilter whether the search set stays applied (else every row is shown)
     */
    public void reload(List<? extends NodeValue> items, boolean expand, boolean keepFilter) {
        CatalogTreeModel model = getCatalogModel();
        XmlNode root = new XmlNode();
        XmlNode old = model.getSource();
        // The new root keeps the old root's info, so only the rows are replaced.
        root.setInfo(old == null ? null : (NodeInfo) old.getUserObject());
        if (items != null) {
            for (NodeValue item : items) {
                root.addChild(item.toXmlNode(false));
            }
        }
        // The filter is cleared before the new source is set, so the new rows are built with no
        // filter.
        if (!keepFilter) {
            model.setFilter(null);
        }
        model.setSource(root);
        // The old nodes are no longer in the tree, so the kept selection is dropped.
        selectedPath = null;
        selectedNode = null;
        if (expand) {
            expandAll();
        }
        // Views are refreshed first, then the table is repainted.
        onUnbind();
        createEmptyTask().run();
    }

    /** The entry of a row as a filter sees it: the row's cells in the order of the table's columns. */
    protected RowFilter.Entry<TableModel, Integer> entryOf(final ValueTreeNode node) {
        final TableModel tableModel = getModel();
        return new RowFilter.Entry<TableModel, Integer>() {
            @Override
            public TableModel getModel() {
                return tableModel;
            }

            @Override
            public int getValueCount() {
                return node.getColumnCount();
            }

            @Override
            public Object getValue(int index) {
                return node.getValueAt(index);
            }

            @Override
            public String getStringValue(int index) {
                Object value = getValue(index);
                // A null cell is matched as an empty string.
                return value == null ? "" : value.toString();
            }

            @Override
            public Integer getIdentifier() {
                // The rows are tree nodes, not model rows, so there is no row index to give.
                return -1;
            }
        };
    }

    /** Hides the rows that do not match the search (rows above a matching row stay). */
    @Override
    public void filterApplied(FilterEvent event) {
        // A null event or one with no criteria clears the filter, as filterCleared does.
        final CriteriaGroup criteria = event == null ? null : event.getCriteria();
        if (criteria == null) {
            getCatalogModel().setFilter(null);
        } else {
            getCatalogModel().setFilter(node -> criteria.include(entryOf(node)));
        }
        // Expanding every row lets matches below collapsed rows be seen.
        expandAll();
    }

    /** Shows every row again. */
    @Override
    public void filterCleared(FilterEvent event) {
        getCatalogModel().setFilter(null);
        expandAll();
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        // Only the lead path is kept; with several rows selected the others are not recorded.
        selectedPath = event.getNewLeadSelectionPath();
        selectedNode = selectedPath == null ? null : (ValueTreeNode) selectedPath.getLastPathComponent();
    }

    /** Escape clears the selection. */
    @Override
    public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            clearSelection();
        }
    }

    @Override
    public void keyReleased(KeyEvent event) {
    }

    @Override
    public void keyTyped(KeyEvent event) {
    }

    /** A press selects the row under the mouse (a right click too). */
    @Override
    public void mousePressed(MouseEvent event) {
        int row = rowAtPoint(event.getPoint());
        // A press on a row already selected keeps a selection of several rows; a press on another
        // row replaces it.
        if (row >= 0 && !isRowSelected(row)) {
            setRowSelectionInterval(row, row);
        }
    }

    /** A double click opens the row under the mouse. */
    @Override
    public void mouseClicked(MouseEvent event) {
        // Exactly two clicks: a third click of the same series does not open the row again.
        if (event.getClickCount() == 2) {
            ValueTreeNode node = getNodeAt(rowAtPoint(event.getPoint()));
            if (node != null) {
                openRow(node);
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    /** Opens a row: a row with rows below it is expanded or collapsed. */
    protected void openRow(ValueTreeNode node) {
        TreePath path = new TreePath(getCatalogModel().getPathToRoot(node));
        // A row with no rows below it is left as it is.
        if (node.getChildCount() > 0) {
            if (isExpanded(path)) {
                collapsePath(path);
            } else {
                expandPath(path);
            }
        }
    }

    /** Called when the rows were reloaded: the views of the application are brought up to date. */
    protected void onUnbind() {
        // With no application instance nothing is refreshed.
        if (Application.getInstance() != null) {
            Application.getInstance().refresh();
        }
    }

    /** The task run after the rows were reloaded. */
    protected Runnable createEmptyTask() {
        return () -> repaint();
    }
}
