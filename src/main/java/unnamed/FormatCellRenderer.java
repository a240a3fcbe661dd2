/*
 * Turns list entries that are ListItem objects into the translated text of their names, and leaves
 * the default list renderer to draw every entry.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a coordinate template of a format box by its name (translated).
 */
public class FormatCellRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // A ListItem's name is the key looked up through Messages2; any other value, null
        // included, is passed on unchanged.
        Object shown = value instanceof ListItem ? Messages2.getString(((ListItem) value).getName()) : value;
        return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    }
}
