package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Clears the password of the {@link PasswordDialog} when its delete button is clicked.
 */
public class DeleteButtonMouseListener extends MouseAdapter {

    private final PasswordDialog dialog;

    public DeleteButtonMouseListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        dialog.passwordField.setText("");
        dialog.passwordField.requestFocusInWindow();
    }
}
