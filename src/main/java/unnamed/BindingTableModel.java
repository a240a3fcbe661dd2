package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The model of a table binding's table: the rows the binding fills in (number, title, value); only the
 * titles are edited, and only while the binding's setting is enabled.
 */
class BindingTableModel extends DefaultTableModel {
    private static final long serialVersionUID = 1L;

    final TableBinding owner;

    BindingTableModel(TableBinding binding, Object[][] rows, String[] columns) {
        super(rows, columns);
        owner = binding;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 1 && owner.getState() == Access.ENABLED;
    }
}
