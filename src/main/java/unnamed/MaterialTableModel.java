package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The rows of the materials table: one material a row, its values in the columns of {@link MaterialColumn}. */
public class MaterialTableModel extends AbstractTableModel {

	private final List<MaterialEntry> entries = new ArrayList<MaterialEntry>();

	@Override
	public int getRowCount() {
		return entries.size();
	}

	@Override
	public int getColumnCount() {
		return MaterialColumn.values().length;
	}

	@Override
	public String getColumnName(int column) {
		return MaterialColumn.values()[column].getTitle();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return MaterialColumn.values()[column].getType();
	}

	@Override
	public Object getValueAt(int row, int column) {
		return MaterialColumn.values()[column].valueOf(entries.get(row));
	}

	/** A material's values can be changed where the user may edit it. */
	@Override
	public boolean isCellEditable(int row, int column) {
		return entries.get(row).isEditable() && MaterialColumn.values()[column].isEditable();
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		MaterialColumn.values()[column].setValue(entries.get(row), value);
		fireTableCellUpdated(row, column);
	}

	public void addEntry(MaterialEntry entry) {
		entries.add(entry);
		fireTableRowsInserted(entries.size() - 1, entries.size() - 1);
	}

	public void removeRow(int row) {
		if (row >= 0 && row < entries.size()) {
			entries.remove(row);
			fireTableRowsDeleted(row, row);
		}
	}

	/** The material of the row; null for a row that is not there. */
	public MaterialEntry getEntry(int row) {
		return row >= 0 && row < entries.size() ? entries.get(row) : null;
	}

	public List<MaterialEntry> getEntries() {
		return new ArrayList<MaterialEntry>(entries);
	}
}
