package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/**
 * Closes a dialog the way its close button does when the window is closed: the
 * {@link LicenseActivationDialog}, or an {@link InputDialog}, which is answered as closed.
 */
public class DialogWindowListener extends WindowAdapter {

    private final Runnable close;

    public DialogWindowListener(LicenseActivationDialog dialog) {
        this.close = dialog::closeDialog;
    }

    public DialogWindowListener(InputDialog dialog) {
        this.close = () -> dialog.getOptionPane().setValue(Integer.valueOf(JOptionPane.CLOSED_OPTION));
    }

    @Override
    public void windowClosing(WindowEvent e) {
        close.run();
    }
}
