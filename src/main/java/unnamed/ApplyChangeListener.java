/*
 * Forwards every Swing change event to its owning settings dialog, which then reapplies its values
 * to the current selection.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ApplyChangeListener implements ChangeListener {
    final SettingsDialog owner;

    ApplyChangeListener(SettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        owner.applyToSelected();
    }
}
