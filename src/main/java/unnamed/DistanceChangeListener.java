/*
 * Each change from the watched component makes the owning settings dialog call applyToSelected
 * again.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DistanceChangeListener implements ChangeListener {
    final SettingsDialog owner;

    DistanceChangeListener(SettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applyToSelected();
    }
}
