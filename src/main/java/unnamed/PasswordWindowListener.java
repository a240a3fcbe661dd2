package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Puts the focus in the password field of the {@link PasswordDialog} when it opens, and clears the
 * password when the window is closed without OK.
 */
public class PasswordWindowListener extends WindowAdapter {

    private final PasswordDialog dialog;

    public PasswordWindowListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        dialog.passwordField.requestFocusInWindow();
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.passwordField.setText("");
    }
}
