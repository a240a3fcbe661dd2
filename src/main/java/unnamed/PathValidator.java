package unnamed;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

/**
 * Whether the program may write to a path: an existing writable file or folder, or a new one in a
 * writable folder; names that the file systems of the program's users do not take are refused.
 */
public class PathValidator {
    private static final String FORBIDDEN = "<>:\"|?*";

    public static boolean isValid(Path target) {
        if (target == null) {
            return false;
        }
        Path name = target.getFileName();
        if (name != null) {
            for (char c : name.toString().toCharArray()) {
                if (c < 32 || FORBIDDEN.indexOf(c) >= 0) {
                    return false;
                }
            }
        }
        if (Files.exists(target, LinkOption.NOFOLLOW_LINKS)) {
            return Files.isWritable(target);
        }
        Path parent = target.toAbsolutePath().getParent();
        return parent != null && Files.isDirectory(parent) && Files.isWritable(parent);
    }
}
