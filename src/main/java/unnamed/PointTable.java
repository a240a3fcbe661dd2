package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The table of PointEditorFrame: one point of the route a row, one selected at a time.
 */
class PointTable extends JTable
{
    final PointEditorFrame owner;

    PointTable(final PointEditorFrame ownerFrame, final TableModel model) {
        super(model);
        this.owner = ownerFrame;
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
}
