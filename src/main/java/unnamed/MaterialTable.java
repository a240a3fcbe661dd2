package unnamed;

import java.util.List;

import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;

/**
 * The materials table of the materials dialog (MaterialsDialog): its rows, the table that shows them, and
 * its state (the widths of its columns, kept with the component between two openings).
 */
public class MaterialTable {

	/**
	 * Keys are this prefix plus the column's model index, e.g. "width.3" for XColumn.
	 */
	private static final String WIDTH_KEY = "width.";

	private final MaterialTableModel model = new MaterialTableModel();

	private final JXTable table = new JXTable(model);

	public JXTable getTable() {
		return table;
	}

	public MaterialTableModel getRowModel() {
		return model;
	}

	/** Same as getRowModel. */
	public MaterialTableModel getEntryModel() {
		return getRowModel();
	}

	public void addEntry(MaterialEntry entry) {
		model.addEntry(entry);
	}

	public List<MaterialEntry> getEntries() {
		return model.getEntries();
	}

	/** Hides the column (of the model's index): it stays in the table, at no width. */
	public void hideColumn(int index) {
		// The index is converted from the model's to the view's, so the right column is hit after
		// the user moves columns.
		TableColumn column = table.getColumnModel().getColumn(table.convertColumnIndexToView(index));
		column.setMinWidth(0);
		column.setMaxWidth(0);
		column.setPreferredWidth(0);
	}

	/** The state of the table: the width of each column, by the column's index. */
	public PropertyMap getState() {
		PropertyMap state = new PropertyMap();
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			// The width is stored by model index, so saved widths still match after columns are
			// reordered.
			state.put(WIDTH_KEY + column.getModelIndex(), Integer.valueOf(column.getPreferredWidth()));
		}
		return state;
	}

	/** Puts the table in a state getState gave: the widths of its columns (a hidden one stays hidden). */
	public void setConfiguration(PropertyMap state) {
		if (state == null) {
			return;
		}
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			int width = state.getInt(WIDTH_KEY + column.getModelIndex(), -1);
			// -1 means no saved width. Columns at a maximum width of 0 were hidden by hideColumn
			// and are left at no width.
			if (width >= 0 && column.getMaxWidth() > 0) {
				column.setPreferredWidth(width);
			}
		}
	}

	/** Shows the rows again after the materials changed. */
	public void refresh() {
		model.fireTableDataChanged();
	}
}
