/*
 * Passes the current value of the dialog's yRangeSlider to applySpacing, with true, whenever a
 * change event fires.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SecondSliderValueListener implements ChangeListener {
    final SettingsDialog owner;

    SecondSliderValueListener(SettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applySpacing(owner.yRangeSlider.getValue(), true);
    }
}
