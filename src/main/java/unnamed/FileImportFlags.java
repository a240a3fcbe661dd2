package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Flags of the file import: whether imports may run now (not while a file dialog is open), whether
 * imports say much, and the keys that mark the files this installation writes.
 */
public class FileImportFlags {
    public static boolean verbose;

    /** The encoding the text files of models are read in. */
    public static String encoding = "UTF-8";
    private static volatile boolean flag = true;

    private FileImportFlags() {
    }

    public static void setFlag(boolean value) {
        flag = value;
    }

    /** The id files written here are marked with: the user's name. */
    public static String getPrefixKey() {
        return System.getProperty("user.name", "user");
    }

    /** The name of the machine files are written on. */
    public static String getFooterKey() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }
}
