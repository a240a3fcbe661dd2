package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The table of the points of PointEditorFrame's route: number, x, y, z, angle (degrees), axle,
 * time and comment. An edited cell is written back into its point; the number and the time are
 * not edited in the table.
 */
class PointTableModel extends DefaultTableModel
{
    final PointEditorFrame owner;

    PointTableModel(final PointEditorFrame ownerFrame, final Object[][] data, final Object[] header) {
        super(data, header);
        this.owner = ownerFrame;
    }

    @Override
    public Class<?> getColumnClass(final int column) {
        switch (column) {
            case 0:
                return Integer.class;
            case 1:
            case 2:
            case 3:
            case 4:
                return Double.class;
            default:
                return String.class;
        }
    }

    @Override
    public boolean isCellEditable(final int row, final int column) {
        // The number (0) and the time (6) are read-only.
        return column != 0 && column != 6;
    }

    @Override
    public void setValueAt(final Object value, final int row, final int column) {
        // Table rows must stay in the same order as the group's bodies, since a row indexes that
        // list.
        final RoutePoint body = this.owner.group.getBodies().get(row);
        if (column >= 1 && column <= 4) {
            // Text that is not a number makes parseDouble throw. A NaN result leaves the cell and
            // the point unchanged.
            final double number = value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value).trim());
            if (Double.isNaN(number)) {
                return;
            }
            // The value is stored as a Double, matching getColumnClass for columns 1 to 4.
            super.setValueAt(number, row, column);
            switch (column) {
                case 1:
                    body.getPosition().x = number;
                    break;
                case 2:
                    body.getPosition().y = number;
                    break;
                case 3:
                    body.getPosition().z = number;
                    break;
                default:
                    // Degrees are converted to radians. For example 90 gives about 1.5708.
                    body.setAngle((float) (number * Math.PI / 180.0));
                    break;
            }
            return;
        }
        super.setValueAt(value, row, column);
        if (column == 5) {
            // Columns 5 and 7 expect String values.
            body.setAxle((String) value);
        }
        if (column == 7) {
            body.setComment((String) value);
        }
    }
}
