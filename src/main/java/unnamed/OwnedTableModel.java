/*
 * Table model for an EntryFrame whose cells can never be edited from the table; it keeps the
 * owning frame in owner.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class OwnedTableModel extends DefaultTableModel
{
    final EntryFrame owner;
    
    OwnedTableModel(final EntryFrame ownerFrame, final Object[][] data, final Object[] columnNames) {
        super(data, columnNames);
        this.owner = ownerFrame;
    }
    
    @Override
    public boolean isCellEditable(final int row, final int column) {
        return false;
    }
}
