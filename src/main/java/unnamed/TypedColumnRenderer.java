package unnamed;

import java.awt.Component;
import java.text.DecimalFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the cells of a typed column of a catalog table: a date or number cell is written in the format the
 * table's format map gives its column (a date without a format in the default date-time pattern), any other
 * cell as its text.
 */
public class TypedColumnRenderer extends DefaultTableCellRenderer {
    private final BaseTreeTable table;

    public TypedColumnRenderer(BaseTreeTable table) {
        this.table = table;
    }

    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        String name = jtable.getColumnName(column);
        // The cell text is formatted first, so the superclass only receives a String.
        return super.getTableCellRendererComponent(jtable, format(name, value), isSelected, hasFocus, row, column);
    }

    /** The text of a cell of the named column. */
    public String format(String columnName, Object value) {
        // A null cell is blank in every column type.
        if (value == null) {
            return "";
        }
        String type = table.getColumnType(columnName);
        String pattern = table.getColumnFormat(columnName);
        if (BaseTreeTable.TYPE_DATE.equalsIgnoreCase(type)) {
            // A non-Date value is parsed; where that gives null it is shown as its plain text.
            Date date = value instanceof Date ? (Date) value : TimeUtils.parseDate(value);
            if (date != null) {
                return TimeUtils.formatDateWith(date, pattern != null ? pattern : TimeUtils.DATE_TIME_PATTERN);
            }
        } else if (BaseTreeTable.TYPE_NUMBER.equalsIgnoreCase(type) && pattern != null) {
            try {
                // Trimmed so " 12.5" parses; with pattern "0.00" it shows "12.50". Text that is no
                // number is shown unchanged.
                return new DecimalFormat(pattern).format(Double.parseDouble(value.toString().trim()));
            } catch (NumberFormatException e) {
                return value.toString();
            }
        }
        return value.toString();
    }
}
