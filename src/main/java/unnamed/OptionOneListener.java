/*
 * Calls applyToSelected on its SettingsDialog at every change event it receives, whatever
 * component or value raised it.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class OptionOneListener implements ChangeListener {
    final SettingsDialog owner;

    OptionOneListener(SettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applyToSelected();
    }
}
