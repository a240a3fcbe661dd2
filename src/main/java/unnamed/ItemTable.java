package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The table of ItemListFrame: one point of the route a row, one selected at a time.
 */
class ItemTable extends JTable
{
    final ItemListFrame owner;

    ItemTable(final ItemListFrame ownerFrame, final TableModel model) {
        super(model);
        this.owner = ownerFrame;
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /** With enabled the columns keep their widths and the table scrolls sideways; else they fill its width. */
    public void setHorizontalScrollEnabled(final boolean enabled) {
        this.setAutoResizeMode(enabled ? JTable.AUTO_RESIZE_OFF : JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    }
}
