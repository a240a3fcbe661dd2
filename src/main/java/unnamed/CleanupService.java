package unnamed;

import java.nio.file.Path;

/**
 * Clears what the program leaves behind in its session folders: the temporary files of the session are
 * deleted and the folder is made again, empty (see {@link CleanupTask}).
 */
public class CleanupService {

    private CleanupService() {
    }

    /** Empties the temporary folder of the program; true when it could be cleared. */
    public static boolean cleanup() {
        Path temp = Application.getInstance().getTempFolder();
        boolean cleared = FileChecker.cleanup(temp, true);
        FileChecker.ensureDirectory(temp);
        Log.logger.debug("Temporary files cleared: " + temp);
        return cleared;
    }
}
