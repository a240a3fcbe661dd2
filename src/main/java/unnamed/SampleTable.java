package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** The table of the route editor: one point of the route a row, one selected at a time. */
class SampleTable extends JTable {

	final SampleEditorFrame owner;

	SampleTable(final SampleEditorFrame owner, final TableModel model) {
		super(model);
		this.owner = owner;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
}
