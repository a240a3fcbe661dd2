package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Each key typed in the workspace dialog's name field checks the name and the location again.
 */
class PathKeyListener extends KeyAdapter {

    final WorkspaceDialog owner;

    PathKeyListener(WorkspaceDialog dialog) {
        owner = dialog;
    }

    @Override
    public void keyReleased(KeyEvent event) {
        owner.refreshState();
    }
}
