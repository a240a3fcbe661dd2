package unnamed;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The table of the import folder's files: one row a {@link ValidationRecord}, one column a
 * {@link RecordTableColumn}. Only the selection column is edited, by ticking the files to synchronise.
 */
public class RecordTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    /**
     * The caller's list is held, not copied. Rows added or removed by the caller show only after
     * refresh or another fire event.
     */
    private final List<ValidationRecord> items;

    public RecordTableModel(List<ValidationRecord> items) {
        this.items = items;
    }

    public ValidationRecord getRow(int row) {
        return items.get(row);
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        return RecordTableColumn.values().length;
    }

    @Override
    public String getColumnName(int column) {
        // Column indexes map straight to RecordTableColumn ordinals, so an index outside them
        // throws.
        return RecordTableColumn.values()[column].getTitle();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return RecordTableColumn.values()[column].getType();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == RecordTableColumn.selectionColumn.getIndex();
    }

    @Override
    public Object getValueAt(int row, int column) {
        ValidationRecord r = items.get(row);
        switch (RecordTableColumn.values()[column]) {
            case selectionColumn: return r.isSelected();
            case stateColumn: return r.getState();
            case fileNameColumn: return r.getPathString();
            case nameColumn: return r.getName();
            case originColumn: return r.getOrigin();
            case dateColumn: return r.getModifiedDate();
            case resultColumn: return r.getResult();
            // The Id column shows the file name, while the File column shows the path string.
            case idColumn: return r.getFileName();
            case chargeColumn: return r.getSize();
            // Rows without a project show empty text in both project columns rather than null.
            case projectNameColumn: return r.getProject() == null ? "" : r.getProject().getDisplayName();
            case projectIdColumn: return r.getProject() == null ? "" : r.getProject().getProjectId();
            case initialStateColumn: return r.getInitialState();
            case originUserColumn: return r.getOwner();
            case originDateColumn: return r.getSharedDate();
            case importedIdColumn: return r.getImportedId();
            case filteredColumn: return r.isFilteredOut();
            // Refresh is not stored but derived from the state: it is true only for OUTDATED rows.
            case refreshColumn: return r.getState() == RecordState.OUTDATED;
            case ignoredColumn: return r.isDisabled();
            default: return null;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Values for any other column, or values that are not Boolean, are ignored. This matches
        // isCellEditable.
        if (column == RecordTableColumn.selectionColumn.getIndex() && value instanceof Boolean) {
            items.get(row).setSelected((Boolean) value);
            // Only the one cell is announced, not the whole row.
            fireTableCellUpdated(row, column);
        }
    }

    /** Tells the table that every row may have changed. */
    public void refresh() {
        fireTableDataChanged();
    }
}
