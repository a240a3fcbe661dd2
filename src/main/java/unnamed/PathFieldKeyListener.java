package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Typing in the batch import's path field enables the import button when the path names a file.
 */
class PathFieldKeyListener extends KeyAdapter {

    final ImportDialog2 owner;

    PathFieldKeyListener(ImportDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        owner.updateButtonState();
    }
}
