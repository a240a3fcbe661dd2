package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The table of ItemListFrame: the points of a route, listed only (no cell is edited).
 */
class ItemTableModel extends DefaultTableModel
{
    final ItemListFrame owner;

    ItemTableModel(final ItemListFrame ownerFrame, final Object[][] data, final Object[] header) {
        super(data, header);
        this.owner = ownerFrame;
    }

    @Override
    public boolean isCellEditable(final int row, final int column) {
        return false;
    }
}
