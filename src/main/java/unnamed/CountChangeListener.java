/*
 * Forwards each change event it receives to the owning SettingsDialog's applyToSelected, ignoring
 * the event's contents.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CountChangeListener implements ChangeListener {
    final SettingsDialog owner;

    CountChangeListener(SettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applyToSelected();
    }
}
