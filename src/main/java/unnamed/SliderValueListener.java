/*
 * Passes the current value of the dialog's xRangeSlider to applyWidth, with true, on each change
 * event it receives.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderValueListener implements ChangeListener {
    final SettingsDialog owner;

    SliderValueListener(SettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applyWidth(owner.xRangeSlider.getValue(), true);
    }
}
