/*
 * Swing change listener that makes the owning settings dialog reapply its values to the selection
 * on every state change.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RefreshChangeListener implements ChangeListener {
    final SettingsDialog owner;

    RefreshChangeListener(SettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applyToSelected();
    }
}
