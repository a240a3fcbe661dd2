package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Resolves the files of the program: a name against a folder, and the project file of a folder.
 */
public class FileResolver {

    /** The project file's name in a project folder (the store of the project). */
    private static final String PROJECT_FILE = "project.properties";

    private static FileRoot[] roots;

    public static FileRoot[] getRoots() {
        return roots;
    }

    /** The file of the name in the folder; a name that is an absolute path stays as it is. */
    public static File resolve(Path folder, String name) {
        Path path = Paths.get(name);
        // With no folder, a relative name stays relative to the process's working directory.
        if (path.isAbsolute() || folder == null) {
            return path.toFile();
        }
        return folder.resolve(path).toFile();
    }

    /**
     * The project file of a project folder, or of the folder of a file; null when the folder holds
     * no project store. With create, the store's file is given even when it is not there yet.
     */
    public static File resolveProjectFile(File file, boolean create) {
        if (file == null) {
            return null;
        }
        // A file's folder comes from its absolute path, so a bare relative name still has a
        // parent; a filesystem root has none and gives null.
        File folder = file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
        if (folder == null) {
            return null;
        }
        File projectFile = new File(new File(folder, SyncFolder.DEFAULT_DIR), PROJECT_FILE);
        // With create the File is returned even if it does not exist; nothing is created on disk.
        return projectFile.isFile() || create ? projectFile : null;
    }

    /**
     * The folder of a site's files: the folder named after the site in the open project's data folder
     * (in the program's data folder without a project); the data folder itself without a site.
     */
    public Path folderFor(SiteCoordinateSystem site) {
        Application app = Application.getInstance();
        SyncFolder project = app.getProject();
        Path base = project != null && project.getDirectory() != null ? project.getDataPath() : app.getDataFolder();
        if (site == null || site.getName() == null || site.getName().isEmpty()) {
            return base;
        }
        // Characters not allowed in Windows file names become "_", so a site named "A/B:C" gets
        // the folder "A_B_C".
        return base.resolve(site.getName().replaceAll("[\\\\/:*?\"<>|]", "_"));
    }
}
