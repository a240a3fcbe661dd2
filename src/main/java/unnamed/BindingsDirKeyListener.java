package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Typing in the preferences dialog's field of the bindings folder marks the dialog changed and checks the folder.
 */
class BindingsDirKeyListener extends KeyAdapter {
    final PreferencesDialog owner;

    BindingsDirKeyListener(PreferencesDialog dialog) {
        owner = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (!owner.suppressEvents) {
            owner.modified = true;
            owner.bindingsDirInvalid = true;
            owner.validateFields();
        }
    }
}
