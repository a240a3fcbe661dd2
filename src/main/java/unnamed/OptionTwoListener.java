/*
 * Each change event leads straight to the SettingsDialog's applyToSelected; the listener keeps no
 * state beyond that dialog.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class OptionTwoListener implements ChangeListener {
    final SettingsDialog owner;

    OptionTwoListener(SettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applyToSelected();
    }
}
