package unnamed;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Opens files, folders and web addresses outside the program, with the desktop's own programs.
 * A launcher made with {@link #create} names what to open; {@link #launch} opens it.
 */
public class DesktopOpener {
    private final String target;
    private final boolean external;

    private DesktopOpener(String target, boolean external) {
        this.target = target;
        this.external = external;
    }

    /** A launcher of the target: a web address (scheme://...) or a path; external opens it outside the program. */
    public static DesktopOpener create(String target, boolean external) {
        return new DesktopOpener(target, external);
    }

    public String getTarget() {
        return target;
    }

    public boolean isExternal() {
        return external;
    }

    /** Opens what the launcher names: a web address in the browser, a file with its program. */
    public static boolean launch(DesktopOpener launcher) {
        // A launcher without a target opens nothing and reports false instead of throwing.
        if (launcher == null || launcher.target == null) {
            return false;
        }
        // Only a scheme followed by "://" counts as a web address, so a Windows path like
        // "C:\docs" is opened as a file.
        if (launcher.target.matches("[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            return browse(URI.create(launcher.target));
        }
        return open(Paths.get(launcher.target));
    }

    /** Opens the file with the desktop's program for it; false where it is not there or cannot be opened. */
    public static boolean open(Path path) {
        // A missing path is logged before the desktop is asked; a null path also ends here.
        if (path == null || !Files.exists(path)) {
            Log.logger.warn("Nothing to open at " + path);
            return false;
        }
        if (!isSupported(Desktop.Action.OPEN)) {
            Log.logger.warn("The desktop cannot open " + path);
            return false;
        }
        // Desktop.open can also throw unchecked exceptions, so both kinds end in a log line and
        // false.
        try {
            Desktop.getDesktop().open(path.toFile());
            return true;
        } catch (IOException | RuntimeException e) {
            Log.logger.error("Cannot open " + path + ": " + e.getMessage());
            return false;
        }
    }

    /** Opens the folder (for a file: the folder it lies in). */
    public static boolean openFolder(Path path) {
        if (path == null) {
            return false;
        }
        File file = path.toFile();
        // The path is made absolute first so a bare name such as "a.txt" still has a parent
        // folder.
        return open(file.isDirectory() ? path : path.toAbsolutePath().getParent());
    }

    /** Opens the address in the browser. */
    public static boolean browse(URI uri) {
        if (!isSupported(Desktop.Action.BROWSE)) {
            Log.logger.warn("The desktop cannot show " + uri);
            return false;
        }
        try {
            Desktop.getDesktop().browse(uri);
            return true;
        } catch (IOException | RuntimeException e) {
            Log.logger.error("Cannot show " + uri + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * The headless check comes first because Desktop.getDesktop throws in a headless environment;
     * the && stops before it is called.
     */
    private static boolean isSupported(Desktop.Action action) {
        return !GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action);
    }
}
