package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/** Closing the choice dialog's window answers it as closed: nothing is chosen. */
class WindowCloseListener extends WindowAdapter {

    final ChoiceDialog dialog;

    WindowCloseListener(ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.getOptionPane().setValue(Integer.valueOf(JOptionPane.CLOSED_OPTION));
    }
}
