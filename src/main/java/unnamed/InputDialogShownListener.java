package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JOptionPane;

/** Each time the input dialog is shown its option pane is made ready for a new answer and its field takes the focus. */
class InputDialogShownListener extends ComponentAdapter {

    final InputDialog dialog;

    InputDialogShownListener(InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        // Clears any answer left from an earlier showing, so that value is not read as the new
        // answer.
        dialog.getOptionPane().setValue(JOptionPane.UNINITIALIZED_VALUE);
        dialog.textField.requestFocusInWindow();
    }
}
