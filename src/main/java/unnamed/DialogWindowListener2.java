package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Cancels the {@link KeySourceDialog} when its window is closed.
 */
public class DialogWindowListener2 extends WindowAdapter {

    private final KeySourceDialog dialog;

    public DialogWindowListener2(KeySourceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
