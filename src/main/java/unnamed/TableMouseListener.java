package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The mouse on the table of an EntryFrame: a right click selects the row under the pointer too. */
class TableMouseListener extends MouseAdapter {

    final EntryFrame owner;

    TableMouseListener(final EntryFrame owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(final MouseEvent event) {
        if (event.getButton() != MouseEvent.BUTTON3) {
            return;
        }
        final int row = this.owner.table.rowAtPoint(event.getPoint());
        if (row >= 0) {
            this.owner.table.setRowSelectionInterval(row, row);
        }
    }
}
