/*
 * Answers each change event by calling applyToSelected on the SettingsDialog given at
 * construction, without reading the event.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class OffsetChangeListener implements ChangeListener {
    final SettingsDialog owner;

    OffsetChangeListener(SettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applyToSelected();
    }
}
