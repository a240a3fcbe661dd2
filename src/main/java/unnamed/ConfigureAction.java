package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;

/** Opens the choice of the columns the catalog browser's table shows (the table's column control). */
class ConfigureAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 window;

    ConfigureAction(MainWindow2 window, String name) {
        super(name);
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CatalogTable table = window.controller.getTable();
        if (table == null) {
            return;
        }
        JComponent control = table.getColumnControl();
        // Clicks only a column control that is a button and on screen; otherwise nothing happens.
        if (control instanceof AbstractButton && control.isShowing()) {
            ((AbstractButton) control).doClick();
        }
    }
}
