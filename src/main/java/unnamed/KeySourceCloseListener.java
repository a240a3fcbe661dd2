package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Cancels the {@link KeySourceDialog} when its window is closed.
 */
public class KeySourceCloseListener extends WindowAdapter {

    private final KeySourceDialog dialog;

    public KeySourceCloseListener(KeySourceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Closing the window counts as a cancel, the same as the dialog's own cancel.
        dialog.cancel();
    }
}
