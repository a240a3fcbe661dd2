/*
 * Turns slider changes into a fraction for the settings dialog's depth setting.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PercentSliderListener implements ChangeListener {
    final SettingsDialog owner;

    PercentSliderListener(SettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // The slider value is treated as a percentage: 50 becomes 0.5 before being passed, with
        // true, to applyDepth.
        double d = (double) owner.fractionSliderB.getValue() / 100.0D;
        owner.applyDepth(d, true);
    }
}
