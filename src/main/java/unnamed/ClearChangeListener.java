/*
 * Swing change listener that, on any state change, asks the owning settings dialog to reapply its
 * values to the selection.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ClearChangeListener implements ChangeListener {
    final SettingsDialog owner;

    ClearChangeListener(SettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        owner.applyToSelected();
    }
}
