/*
 * Change listener that asks the owning settings dialog to reapply its values to the selection on
 * each event.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class UpdateChangeListener implements ChangeListener {
    final SettingsDialog owner;

    UpdateChangeListener(SettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        owner.applyToSelected();
    }
}
