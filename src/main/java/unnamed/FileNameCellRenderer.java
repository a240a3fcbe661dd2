package unnamed;

import java.awt.Component;
import java.nio.file.Paths;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a file's name in its table cell, with the whole path as the tool tip.
 */
public class FileNameCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        String path = value == null ? "" : value.toString();
        String name = path.isEmpty() ? "" : String.valueOf(Paths.get(path).getFileName());
        super.getTableCellRendererComponent(table, name, isSelected, hasFocus, row, column);
        setToolTipText(path);
        return this;
    }
}
