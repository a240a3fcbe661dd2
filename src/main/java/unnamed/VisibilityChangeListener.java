/*
 * Change listener that refreshes the tab icons of the preferences dialog, but only while that
 * dialog is visible.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VisibilityChangeListener implements ChangeListener {
    final PreferencesDialog owner;

    VisibilityChangeListener(PreferencesDialog dialog) {
        owner = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        // Events arriving while the dialog is hidden are ignored.
        if (owner.isVisible()) {
            owner.refreshTabIcons();
        }
    }
}
