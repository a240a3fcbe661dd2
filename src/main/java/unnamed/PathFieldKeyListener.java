package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Typing in the batch import's path field enables the import button when the path names a file.
 */
class PathFieldKeyListener extends KeyAdapter {

    final BatchImportDialog owner;

    PathFieldKeyListener(BatchImportDialog owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        owner.updateButtonState();
    }
}
