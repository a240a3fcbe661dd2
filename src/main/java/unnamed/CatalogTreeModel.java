package unnamed;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.tree.TreeNode;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

/**
 * The tree table model of a catalog: one row (a ValueTreeNode) for each node of the catalog's tree, one
 * column for each field name; a cell is the node value's attribute of the column's name. A field name may
 * carry its type and format after colons ("start:date:dd.MM.yyyy"): the column is named by the first part.
 * A filter keeps the rows that pass it and the rows above them.
 */
public class CatalogTreeModel extends DefaultTreeTableModel {
    private final String[] columnNames;
    private XmlNode source;
    private Predicate<ValueTreeNode> filter;

    public CatalogTreeModel(XmlNode root, String[] fieldNames) {
        this.columnNames = columnNamesOf(fieldNames);
        setColumnIdentifiers(Arrays.asList(this.columnNames));
        this.source = root;
        setRoot(build(root, null));
    }

    /** The column names of the field names (the part before the first colon). */
    public static String[] columnNamesOf(String[] fieldNames) {
        if (fieldNames == null) {
            return new String[0];
        }
        String[] names = new String[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++) {
            String field = fieldNames[i].trim();
            int colon = field.indexOf(':');
            names[i] = colon < 0 ? field : field.substring(0, colon).trim();
        }
        return names;
    }

    public String[] getColumnNames() {
        return columnNames.clone();
    }

    public XmlNode getSource() {
        return source;
    }

    /** Shows another tree (the catalog's entries as they are now), under the filter set. */
    public void setSource(XmlNode root) {
        this.source = root;
        setRoot(build(root, filter));
    }

    /** Keeps only the rows that pass (with the rows above them); null shows every row. */
    public void setFilter(Predicate<ValueTreeNode> filter) {
        this.filter = filter;
        setRoot(build(source, filter));
    }

    public Predicate<ValueTreeNode> getFilter() {
        return filter;
    }

    /** The rows of the node and of its children that pass, or null where none does. */
    private ValueTreeNode build(XmlNode node, Predicate<ValueTreeNode> keep) {
        ValueTreeNode row = new ValueTreeNode((NodeInfo) node.getUserObject(), columnNames);
        Enumeration<TreeNode> children = node.children();
        while (children.hasMoreElements()) {
            ValueTreeNode child = build((XmlNode) children.nextElement(), keep);
            if (child != null) {
                row.add(child);
            }
        }
        boolean isRoot = node == source;
        if (isRoot || keep == null || row.getChildCount() > 0 || keep.test(row)) {
            return row;
        }
        return null;
    }

    /** The row whose value is the container, searched below the start (the root where null); null where none is. */
    public ValueTreeNode findNode(NodeContainer container, ValueTreeNode start) {
        for (ValueTreeNode row : start == null ? getRows() : rowsBelow(start)) {
            if (row.getBinding() != null && row.getBinding().getNode() == container) {
                return row;
            }
        }
        return null;
    }

    private static List<ValueTreeNode> rowsBelow(ValueTreeNode start) {
        List<ValueTreeNode> rows = new java.util.ArrayList<ValueTreeNode>();
        collect(start, rows);
        return rows;
    }

    /** The rows below the root, in the order they are shown when every row is expanded. */
    public List<ValueTreeNode> getRows() {
        List<ValueTreeNode> rows = new java.util.ArrayList<ValueTreeNode>();
        collect((ValueTreeNode) getRoot(), rows);
        return rows;
    }

    private static void collect(ValueTreeNode node, List<ValueTreeNode> rows) {
        for (int i = 0; i < node.getChildCount(); i++) {
            ValueTreeNode child = (ValueTreeNode) node.getChildAt(i);
            rows.add(child);
            collect(child, rows);
        }
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        return false;
    }
}
