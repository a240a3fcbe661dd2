package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/** Shows the entry the chosen one is attached to in the catalog browser's preview too, or not, as its button is set. */
class ToggleParentsAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final MainWindow2 window;

    ToggleParentsAction(MainWindow2 window, String name) {
        super(name);
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof AbstractButton) {
            window.setShowParents(((AbstractButton) e.getSource()).isSelected());
            window.refreshDetail(false);
        }
    }
}
