package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Keeps the details of the chosen entry in the catalog browser's preview, or not, as its button is set. */
class ToggleDetailsAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 window;

    ToggleDetailsAction(MainWindow2 window, String name) {
        super(name);
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof AbstractButton) {
            window.setShowDetails(((AbstractButton) e.getSource()).isSelected());
            window.refreshDetail(false);
        }
    }
}
