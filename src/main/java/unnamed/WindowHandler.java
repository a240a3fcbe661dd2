package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the preferences dialog's window asks, where something was changed, whether to keep it.
 */
class WindowHandler extends WindowAdapter {
    final PreferencesDialog owner;

    WindowHandler(PreferencesDialog dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.requestClose();
    }
}
