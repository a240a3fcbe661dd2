/*
 * Passes each change of the settings dialog's slider A to the dialog as an altitude fraction.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FractionAChangeListener implements ChangeListener {
    final SettingsDialog owner;

    FractionAChangeListener(SettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // A slider value of 75 becomes 0.75.
        double d = (double) owner.fractionSliderA.getValue() / 100.0D;
        owner.applyAltitude(d, true);
    }
}
