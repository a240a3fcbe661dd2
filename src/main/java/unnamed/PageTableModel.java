package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a {@link PageTable}: one page job each, its cells as the {@link PageColumn}s say.
 */
public class PageTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    private final PageTable table;
    private final List<PageJob> rows = new ArrayList<PageJob>();

    public PageTableModel(PageTable table) {
        this.table = table;
    }

    public PageTable getPageTable() {
        return table;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return PageTable.COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return PageTable.COLUMNS[column].getTitle();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        switch (PageTable.COLUMNS[column]) {
            case FILETYPE:
                return ItemDataKind.class;
            case STATUS:
                // Matches the default branch of getValueAt, which returns the progress as an
                // Integer.
                return Integer.class;
            default:
                return String.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        PageJob page = rows.get(row);
        switch (PageTable.COLUMNS[column]) {
            case FILETYPE:
                return page.getType();
            case NAME:
                return page.getDisplayName();
            case FILE:
                return page.getFile() == null ? "" : page.getFile().getPath();
            default:
                // Every column not listed above is treated as the status column.
                return page.getProgress();
        }
    }

    /** Adds the page as the last row; its row index. */
    public int add(PageJob page) {
        // The row index of the job is not set here; the caller gets it from the return value.
        rows.add(page);
        int row = rows.size() - 1;
        fireTableRowsInserted(row, row);
        return row;
    }

    public PageJob getRow(int row) {
        return rows.get(row);
    }

    public List<PageJob> getRows() {
        // A copy, so callers cannot change the rows without the table being told.
        return new ArrayList<PageJob>(rows);
    }

    public void removeRow(int row) {
        rows.remove(row);
        // Jobs after the removed one move up by one, so their stored row index is corrected.
        for (int i = row; i < rows.size(); i++) {
            rows.get(i).setRowIndex(i);
        }
        fireTableRowsDeleted(row, row);
    }

    public void clear() {
        int count = rows.size();
        rows.clear();
        // An empty table fires nothing, because 0..-1 is not a valid range of rows.
        if (count > 0) {
            fireTableRowsDeleted(0, count - 1);
        }
    }
}
