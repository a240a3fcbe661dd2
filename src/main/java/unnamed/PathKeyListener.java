package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Each key typed in a path field checks the path again: the workspace dialog's name field (its name and
 * location), a file chooser panel's or a project path panel's field (their value and state).
 */
class PathKeyListener extends KeyAdapter {

    final WorkspaceDialog owner;
    private final Runnable refresh;

    PathKeyListener(WorkspaceDialog dialog) {
        owner = dialog;
        refresh = dialog::refreshState;
    }

    PathKeyListener(ProjectPathPanel panel) {
        owner = null;
        refresh = panel::updateState;
    }

    @Override
    public void keyReleased(KeyEvent event) {
        refresh.run();
    }
}
