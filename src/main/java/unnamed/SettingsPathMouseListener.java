package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

/**
 * A click on the settings folder of the about box opens the folder.
 */
class SettingsPathMouseListener extends MouseAdapter {

    final InfoDialog owner;
    private final Path path;

    SettingsPathMouseListener(InfoDialog dialog, Path path) {
        owner = dialog;
        this.path = path;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        FileOpener.open(path.toFile());
    }
}
