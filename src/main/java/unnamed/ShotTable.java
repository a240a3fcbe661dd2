package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** The table of the entries of a shot in its editor: one entry a row, one selected at a time. */
class ShotTable extends JTable {

    final ShotEditor owner;

    ShotTable(final ShotEditor owner, final TableModel model) {
        super(model);
        this.owner = owner;
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
}
