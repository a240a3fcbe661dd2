package unnamed;

import javax.swing.table.DefaultTableModel;

/** The rows of the entries of a shot in its editor; they are edited in the editor's panels, not in the table. */
class ShotTableModel extends DefaultTableModel {

    final ShotEditor owner;

    ShotTableModel(final ShotEditor owner, final Object[][] data, final Object[] columnNames) {
        super(data, columnNames);
        this.owner = owner;
    }

    @Override
    public boolean isCellEditable(final int row, final int column) {
        return false;
    }
}
