package unnamed;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The table of a ResultTablePanel: one row a task, its columns named by setColumnNames. The cells of
 * its protected columns cannot be edited.
 */
public class ResultTable extends JTable {

    private final DefaultTableModel tableModel = new DefaultTableModel();
    private int[] protectedColumns = new int[0];

    public ResultTable() {
        super();
        setModel(tableModel);
    }

    public void setColumnNames(String[] names) {
        tableModel.setColumnIdentifiers(names);
    }

    public DefaultTableModel getTableModel() {
        return tableModel;
    }

    public void setProtectedColumns(int[] columns) {
        protectedColumns = columns == null ? new int[0] : columns.clone();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        int modelColumn = convertColumnIndexToModel(column);
        for (int c : protectedColumns) {
            if (c == modelColumn) {
                return false;
            }
        }
        return super.isCellEditable(row, column);
    }
}
