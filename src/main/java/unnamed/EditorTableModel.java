package unnamed;

import javax.swing.table.DefaultTableModel;

/** The table of the editor panel: its rows are numbered in the first column, the others are edited in place. */
class EditorTableModel extends DefaultTableModel {

	final EditorPanel owner;

	EditorTableModel(final EditorPanel owner, final Object[][] data, final Object[] columnNames) {
		super(data, columnNames);
		this.owner = owner;
		for (int row = 0; row < getRowCount(); row++) {
			super.setValueAt(Integer.valueOf(row + 1), row, 0);
		}
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		return column > 0;
	}
}
