package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** The table of the entries chosen in the switch window: one entry a row, one selected at a time. */
class SwapEntryTable extends JTable {

    final SwapFrame owner;

    SwapEntryTable(final SwapFrame owner, final TableModel model) {
        super(model);
        this.owner = owner;
        // Single selection: the window acts on one entry at a time.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
}
