package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class WidthChangeListener implements ChangeListener {
    final SettingsDialog owner;

    WidthChangeListener(SettingsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        owner.applyToSelected();
    }
}
