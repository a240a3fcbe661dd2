package unnamed;

import javax.swing.table.DefaultTableModel;

class OwnedTableModel2 extends DefaultTableModel
{
    final SwapFrame owner;
    
    OwnedTableModel2(final SwapFrame ownerFrame, final Object[][] data, final Object[] columnNames) {
        super(data, columnNames);
        this.owner = ownerFrame;
    }
    
    @Override
    public boolean isCellEditable(final int row, final int column) {
        return false;
    }
}
