package unnamed;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The table of the main window's report of data sets: one row a data set (name, start, end, first and last
 * source); only the last column, a check box that chooses the data set to open, can be edited.
 */
class FilesTable extends JTable {
    private static final long serialVersionUID = 1L;
    final MainWindow window;

    FilesTable(final MainWindow window, final DefaultTableModel model) {
        super(model);
        this.window = window;
    }

    @Override
    public Class<?> getColumnClass(final int column) {
        return column == getColumnCount() - 1 ? Boolean.class : String.class;
    }

    @Override
    public boolean isCellEditable(final int row, final int column) {
        return column == getColumnCount() - 1;
    }
}
