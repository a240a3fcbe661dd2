package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JOptionPane;

/** Each time the choice dialog is shown its option pane is made ready for a new answer. */
class ComponentWatcher extends ComponentAdapter {

    final ChoiceDialog dialog;

    ComponentWatcher(ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        dialog.getOptionPane().setValue(JOptionPane.UNINITIALIZED_VALUE);
    }
}
