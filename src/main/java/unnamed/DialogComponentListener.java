package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Fills the {@link LicenseActivationDialog} with the licence's state each time it is shown.
 */
public class DialogComponentListener extends ComponentAdapter {

    private final LicenseActivationDialog dialog;

    /** A dialog other than the activation dialog: it is centred over its owner each time it is shown. */
    private final java.awt.Window window;

    public DialogComponentListener(LicenseActivationDialog dialog) {
        this.dialog = dialog;
        this.window = dialog;
    }

    public DialogComponentListener(InfoDialog dialog) {
        this.dialog = null;
        this.window = dialog;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        if (dialog == null) {
            window.setLocationRelativeTo(window.getOwner());
            return;
        }
        dialog.refresh();
    }
}
