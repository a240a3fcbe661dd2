package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a progress cell of a ResultTablePanel with the row's own panel, set to the cell's value.
 */
public class ComponentCellRenderer extends DefaultTableCellRenderer {

    final ResultTablePanel owner;

    public ComponentCellRenderer(ResultTablePanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Component result = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Sorting or moving the view's rows and columns changes view indices, so the model indices
        // are used for the lookup.
        int modelRow = table.convertRowIndexToModel(row);
        int modelColumn = table.convertColumnIndexToModel(column);
        // Model column 0 holds the row's task.
        Object task = table.getModel().getValueAt(modelRow, 0);
        if (!(task instanceof TaskWorker) || owner.panelsByKey == null) {
            return result;
        }
        // Panels are keyed by the task's description followed by the model column, e.g. "Scan" and
        // 3 give "Scan3".
        TaskProgressPanel panel = (TaskProgressPanel) owner.panelsByKey.get(((TaskWorker) task).getDescription() + modelColumn);
        if (panel == null) {
            // Without a panel the default renderer's component is drawn.
            return result;
        }
        if (value instanceof Number) {
            panel.setValue(((Number) value).floatValue());
        }
        return panel;
    }
}
