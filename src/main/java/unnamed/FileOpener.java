package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

/**
 * Opens a file or folder in the system's program for it.
 */
public class FileOpener {

    private FileOpener() {
    }

    /** Opens the file or folder; false when the system cannot (the reason is logged). */
    public static boolean open(File file) {
        if (file == null || !file.exists()) {
            Log.logger.warn("Nothing to open at " + file);
            return false;
        }
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            Log.logger.warn("The system cannot open " + file);
            return false;
        }
        try {
            Desktop.getDesktop().open(file);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            Log.logger.error("Cannot open " + file + ": " + e.getMessage());
            return false;
        }
    }
}
