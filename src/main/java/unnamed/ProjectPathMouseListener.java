package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

/**
 * A click on the project's folder in the about box opens the folder.
 */
class ProjectPathMouseListener extends MouseAdapter {

    final InfoDialog owner;
    private final Path path;

    ProjectPathMouseListener(InfoDialog dialog, Path path) {
        owner = dialog;
        this.path = path;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        FileOpener.open(path.toFile());
    }
}
