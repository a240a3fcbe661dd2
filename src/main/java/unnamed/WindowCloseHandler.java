package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Opens the {@link ModeChoiceDialog} on the current edition's choice and lists the features;
 * closing the window cancels the choice.
 */
public class WindowCloseHandler extends WindowAdapter {

    private final ModeChoiceDialog dialog;
    private final Edition mode;

    public WindowCloseHandler(ModeChoiceDialog dialog, Edition mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void windowOpened(WindowEvent e) {
        if (mode == Edition.EDFAVANCEE) {
            dialog.advancedRadio.setSelected(true);
        }
        dialog.refreshResults();
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
