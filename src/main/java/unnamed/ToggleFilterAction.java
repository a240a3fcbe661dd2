package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Shows the chosen entry itself in the catalog browser's preview, or not, as its button is set. */
class ToggleFilterAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 window;

    ToggleFilterAction(MainWindow2 window, String name) {
        super(name);
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof AbstractButton) {
            window.setShowFilter(((AbstractButton) e.getSource()).isSelected());
            window.refreshDetail(false);
        }
    }
}
