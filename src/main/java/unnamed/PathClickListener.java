/*
 * Opens the folder that holds a scan result's path in the desktop's file browser when its label is
 * clicked; where the desktop cannot open folders, the path is only logged.
 */
package unnamed;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

/**
 * Opens the folder of a result's file when its path label in the ResultFrame is clicked.
 */
class PathClickListener extends MouseAdapter {

    final ResultFrame frame;
    private final ScanResult result;

    PathClickListener(ResultFrame frame, ScanResult result) {
        this.frame = frame;
        this.result = result;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        File file = result.getPath().toAbsolutePath().toFile();
        // A folder opens itself; a file opens its parent folder.
        File folder = file.isDirectory() ? file : file.getParentFile();
        if (folder == null || !Desktop.isDesktopSupported()
                || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            Log.logger.info(file.getPath());
            return;
        }
        // A missing folder (IllegalArgumentException) or a failed launch is logged rather than
        // passed on to the event thread.
        try {
            Desktop.getDesktop().open(folder);
        } catch (IOException | IllegalArgumentException e) {
            Log.logger.error(Log.describe(e));
        }
    }
}
