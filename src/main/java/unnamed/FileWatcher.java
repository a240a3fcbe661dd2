package unnamed;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the files and folders the program registers under their roles (the program's folder...) for the
 * session: each is also registered with the application (see Application#registerFolder).
 */
public class FileWatcher {

    /** The role of the folder the program keeps its own files in (set by the preferences: the log folder). */
    public static final String appDirectory = "app";

    private static final FileWatcher instance = new FileWatcher();

    private final Map<String, File> files = new LinkedHashMap<>();

    public static FileWatcher getInstance() {
        return instance;
    }

    /** Registers the file under the role (the last one registered stands). */
    public synchronized void registerFile(String role, File file) {
        files.put(role, file);
        Application.getInstance().registerFolder(file.toPath(), role);
    }

    /** The program's own folder, as last registered; null before one is. */
    public synchronized File getValidator() {
        return files.get(appDirectory);
    }
}
