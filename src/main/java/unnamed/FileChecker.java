package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Checks and prepares the files and folders the program writes and reads.
 */
public class FileChecker {
    /** The empty path: names no file. */
    public static final Path EMPTY_PATH = Paths.get("");
    public static final Path NO_PATH = EMPTY_PATH;
    public static final Path DEFAULT_PATH = EMPTY_PATH;
    /** The user's home folder: where files go when no other folder is known. */
    public static final Path DEFAULT_DIRECTORY = Paths.get(System.getProperty("user.home"));
    public static final Path baseDirectory = DEFAULT_DIRECTORY;
    public static final Path defaultPath = DEFAULT_DIRECTORY;
    public static final Path fallbackPath = DEFAULT_DIRECTORY;

    private static int[] flags;

    private FileChecker() {
    }

    public static int[] currentFlags() {
        return flags;
    }

    public static int[] getFlags() {
        return currentFlags();
    }

    public static int[] check() {
        return currentFlags();
    }

    /**
     * Makes sure a folder exists: the path itself, or with forFile the folder that holds the file
     * at the path. True when the folder is there afterwards.
     */
    public static boolean ensureDirectory(Path path, boolean forFile) {
        if (path == null) {
            return false;
        }
        Path dir = forFile ? path.toAbsolutePath().getParent() : path;
        if (dir == null) {
            return true;
        }
        if (Files.isDirectory(dir)) {
            return true;
        }
        try {
            Files.createDirectories(dir);
            return true;
        } catch (IOException e) {
            Log.logger.error("Could not create the folder " + dir + ": " + e.getMessage());
            return false;
        }
    }

    public static boolean ensureDirectory(Path dir) {
        return ensureDirectory(dir, false);
    }

    /** Prepares a path for writing: the folder a file goes in, or the folder itself when isFile is false. */
    public static boolean prepare(Path path, boolean isFile) {
        return ensureDirectory(path, isFile);
    }

    public static boolean prepare(Path file) {
        return prepare(file, true);
    }

    /** Removes a file, or a folder with all it holds when recursive (an empty folder otherwise). */
    public static boolean cleanup(Path path, boolean recursive) {
        if (path == null || !Files.exists(path)) {
            return true;
        }
        try {
            if (recursive && Files.isDirectory(path)) {
                FileUtils.deleteDirectory(path.toFile());
            } else {
                Files.delete(path);
            }
            return true;
        } catch (IOException e) {
            Log.logger.warn("Could not remove " + path + ": " + e.getMessage());
            return false;
        }
    }

    /** Clears the place of a file about to be written anew: an old file is removed, its folder made. */
    public static boolean ensureFresh(File file) {
        if (file.exists() && !file.delete()) {
            Log.logger.warn("Could not remove the old file " + file);
            return false;
        }
        return ensureDirectory(file.toPath(), true);
    }

    public static boolean isValid(File file) {
        return file != null && file.exists();
    }

    public static boolean isValid(Path path) {
        return !CollectionUtil.isEmpty(path) && Files.exists(path);
    }

    /** True when files can be written in the folder: it is writable, or it is missing and can be made. */
    public static boolean isWritable(Path dir) {
        if (CollectionUtil.isEmpty(dir)) {
            return false;
        }
        Path p = dir.toAbsolutePath();
        while (p != null && !Files.exists(p)) {
            p = p.getParent();
        }
        return p != null && Files.isDirectory(p) && Files.isWritable(p);
    }

    /** True when the folder can take files; with create a missing folder is made first. */
    public static boolean confirmTarget(Path target, boolean create) {
        if (CollectionUtil.isEmpty(target)) {
            return false;
        }
        if (!Files.exists(target) && create && !ensureDirectory(target)) {
            return false;
        }
        return Files.isDirectory(target) && Files.isWritable(target);
    }

    public static File resolve(File file) {
        return file == null ? null : file.toPath().toAbsolutePath().normalize().toFile();
    }

    /** True when the file's name has one of the extensions. */
    public static boolean matches(Path path, FileRef... extensions) {
        if (path == null || extensions == null) {
            return false;
        }
        File file = path.toFile();
        for (FileRef ref : extensions) {
            if (ref != null && ref.accepts(file)) {
                return true;
            }
        }
        return false;
    }

    public static Path ensureExtension(Path path, FileRef extension, boolean append) {
        return extension.resolve(path, append).toAbsolutePath();
    }

    /** A file of that name and extension in the folder that does not exist yet: name.ext, name_1.ext, ... */
    public static File resolveOutputFile(String baseName, Path dir, FileRef extension) {
        File file = dir.resolve(extension.addExtension(baseName, true)).toFile();
        for (int i = 1; file.exists(); i++) {
            file = dir.resolve(extension.addExtension(baseName + "_" + i, true)).toFile();
        }
        return file;
    }

    public static String removeExtension(String name) {
        return FilenameUtils.removeExtension(name);
    }

    /** The files in the folder (and its subfolders when recursive) that the filter accepts. */
    public static List<File> listFiles(File dir, FileRef filter, boolean recursive) {
        List<File> found = new ArrayList<File>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return found;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (recursive) {
                    found.addAll(listFiles(file, filter, true));
                }
            } else if (filter == null || filter.accepts(file)) {
                found.add(file);
            }
        }
        return found;
    }

    /** When the file was last changed, or the fallback when that cannot be read. */
    public static Date modified(Path path, Date fallback) {
        try {
            return new Date(Files.getLastModifiedTime(path).toMillis());
        } catch (IOException | RuntimeException e) {
            return fallback;
        }
    }

    /** The file's name and size, as shown to the user. */
    public static String describe(Path path) {
        String name = path.getFileName() == null ? path.toString() : path.getFileName().toString();
        File file = path.toFile();
        return file.isFile() ? name + " (" + CollectionUtil.formatSize(file.length()) + ")" : name;
    }

    /** The name encoded for a URL in the given character set. */
    public static String encode(String name, String charset) {
        try {
            return URLEncoder.encode(name, charset).replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            Log.logger.error(Log.stackTrace(e));
            return name;
        }
    }
}
