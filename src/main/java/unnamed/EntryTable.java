package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** The table of an EntryFrame: one record a row, one selected at a time. */
class EntryTable extends JTable
{
    final EntryFrame owner;

    EntryTable(final EntryFrame ownerFrame, final TableModel model) {
        super(model);
        this.owner = ownerFrame;
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
}
