/*
 * Deletes a path by walking its tree, removing each file as it is visited and each folder after
 * its contents; a failure is logged and reported as false.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Deletes a file, or a folder with all it holds (links are deleted, not followed).
 */
public class PathRemover {

    /** Deletes the file or folder; true when it is gone. */
    public static boolean remove(Path path) {
        // A null or absent path already counts as removed; checking without following links means
        // a link whose target is gone still exists here and gets deleted.
        if (path == null || !Files.exists(path, LinkOption.NOFOLLOW_LINKS)) {
            return true;
        }
        try {
            Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    Files.delete(file);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(Path dir, IOException e) throws IOException {
                    // A failure inside the folder ends the walk; the folder stays and remove
                    // returns false.
                    if (e != null) {
                        throw e;
                    }
                    Files.delete(dir);
                    return FileVisitResult.CONTINUE;
                }
            });
            return true;
        } catch (IOException e) {
            Log.logger.error("Cannot delete " + path + ": " + e);
            return false;
        }
    }
}
