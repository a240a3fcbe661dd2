package unnamed;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * The mouse on the table of a window (an EntryFrame, the data source picker): a right click selects
 * the row under the pointer too.
 */
class TableMouseListener extends MouseAdapter {

    final Window owner;

    TableMouseListener(final Window owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(final MouseEvent event) {
        if (event.getButton() != MouseEvent.BUTTON3 || !(event.getComponent() instanceof JTable)) {
            return;
        }
        final JTable table = (JTable) event.getComponent();
        final int row = table.rowAtPoint(event.getPoint());
        if (row >= 0) {
            table.setRowSelectionInterval(row, row);
        }
    }
}
