package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Writes a title edited in an entry table (number, title, value; see FormBuilder#fillEntryTable) back to
 * the container: the entry of that row is renamed, in its place. A title that is empty or taken is refused
 * and the table filled again.
 */
class TableEntryListener implements TableModelListener {
    private final JTable table;
    private final EntryContainer container;

    TableEntryListener(JTable table, EntryContainer container) {
        this.table = table;
        this.container = container;
        table.getModel().addTableModelListener(this);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        if (e.getType() != TableModelEvent.UPDATE || e.getColumn() != 1 || e.getFirstRow() < 0 || container == null) {
            return;
        }
        for (int row = e.getFirstRow(); row <= e.getLastRow() && row < table.getRowCount(); row++) {
            Object number = table.getModel().getValueAt(row, 0);
            Object title = table.getModel().getValueAt(row, 1);
            if (number != null && title != null && !rename(Integer.parseInt(number.toString()) - 1, title.toString().trim())) {
                FormBuilder.fillEntryTable(container, table);
                return;
            }
        }
    }

    /** renames the entry at the index (in the container's order); false where the title is empty or taken */
    private boolean rename(int index, String title) {
        Map<String, EntryValue> entries = container.getEntries();
        List<String> keys = new ArrayList<>(entries.keySet());
        if (index < 0 || index >= keys.size()) {
            return false;
        }
        if (keys.get(index).equals(title)) {
            return true;
        }
        if (title.isEmpty() || entries.containsKey(title)) {
            return false;
        }
        Map<String, EntryValue> copy = new LinkedHashMap<>(entries);
        entries.clear();
        for (Map.Entry<String, EntryValue> entry : copy.entrySet()) {
            entries.put(entry.getKey().equals(keys.get(index)) ? title : entry.getKey(), entry.getValue());
        }
        return true;
    }
}
