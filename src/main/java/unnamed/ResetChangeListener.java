/*
 * On any state change, asks the owning settings dialog to reapply its current values to the
 * selection.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ResetChangeListener implements ChangeListener {
    final SettingsDialog owner;

    ResetChangeListener(SettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applyToSelected();
    }
}
