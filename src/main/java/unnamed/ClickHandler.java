package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A double click on a row of the switch window's table takes the entry out of the chosen ones. */
class ClickHandler extends MouseAdapter {

    final SwapFrame owner;

    ClickHandler(final SwapFrame owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        if (e.getClickCount() != 2) {
            return;
        }
        int row = owner.table.rowAtPoint(e.getPoint());
        if (row < 0 || row >= owner.entries.size()) {
            return;
        }
        owner.entries.remove(row);
        owner.tableModel.removeRow(row);
    }
}
