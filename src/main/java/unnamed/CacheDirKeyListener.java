package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Typing in the preferences dialog's field of the cache folder marks the dialog changed and checks the folder.
 */
class CacheDirKeyListener extends KeyAdapter {
    final PreferencesDialog owner;

    CacheDirKeyListener(PreferencesDialog dialog) {
        owner = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (!owner.suppressEvents) {
            owner.modified = true;
            owner.validateFields();
        }
    }
}
