package unnamed;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks a folder tree (Files.walkFileTree) and collects the paths of the files that match a pattern
 * ("glob:..." or "regex:..." as {@link java.nio.file.FileSystem#getPathMatcher} reads it).
 */
public class TreeCollector extends SimpleFileVisitor<Path> {

    /** The matching files found, in the order they were visited. */
    public final List<String> paths = new ArrayList<>();

    private final PathMatcher matcher;

    public TreeCollector(String pattern) {
        this.matcher = FileSystems.getDefault().getPathMatcher(pattern);
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
        if (attrs.isRegularFile() && matcher.matches(file)) {
            paths.add(file.toString());
        }
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFileFailed(Path file, IOException exc) {
        Log.logger.debug("Cannot read " + file + ": " + exc.getMessage());
        return FileVisitResult.CONTINUE;
    }
}
