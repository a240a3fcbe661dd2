package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The log files of the program, over Log: the newest log files of a folder.
 */
public class AppLog {

    /**
     * The log files (".log") of DIR, newest first, at most MAX of them; an empty
     * array when DIR is null or is no folder.
     */
    public static File[] findLogFiles(File dir, int max) {
        if (dir == null || !dir.isDirectory()) {
            return new File[0];
        }
        File[] files = dir.listFiles(f -> f.isFile() && f.getName().toLowerCase().endsWith(".log"));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        return files.length > max ? Arrays.copyOf(files, Math.max(max, 0)) : files;
    }
}
