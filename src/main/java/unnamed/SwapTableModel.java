/*
 * Table model for a SwapFrame that refuses every cell edit from the table, keeping a reference to
 * the owning frame in owner.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class SwapTableModel extends DefaultTableModel
{
    final SwapFrame owner;
    
    SwapTableModel(final SwapFrame ownerFrame, final Object[][] data, final Object[] columnNames) {
        super(data, columnNames);
        this.owner = ownerFrame;
    }
    
    @Override
    public boolean isCellEditable(final int row, final int column) {
        return false;
    }
}
