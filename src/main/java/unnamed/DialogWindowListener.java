package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the {@link LicenseActivationDialog} the way its close button does when the window is closed.
 */
public class DialogWindowListener extends WindowAdapter {

    private final LicenseActivationDialog dialog;

    public DialogWindowListener(LicenseActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.closeDialog();
    }
}
