package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Mouse on the import folder's table: a double click on a file opens it for editing.
 */
public class HeaderMouseListener extends MouseAdapter {

    private final ValidationEnvironment environment;

    public HeaderMouseListener(ValidationEnvironment environment) {
        this.environment = environment;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() != 2 || !(e.getSource() instanceof JTable)) {
            return;
        }
        int row = ((JTable) e.getSource()).rowAtPoint(e.getPoint());
        if (row >= 0) {
            environment.editItem(environment.getItemAtRow(row));
        }
    }
}
