package unnamed;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The list of source files of a point index: each registered path gets the next number, and once the
 * index folder is known the list is written into it ("number path" lines, the paths relative to the
 * folder where relative is set).
 */
public class PathIndex {
  private final Config config;
  private final boolean relative;
  private final List<String> paths = new ArrayList<>();

  public PathIndex(Config config, boolean relative) {
    this.config = config;
    this.relative = relative;
  }

  /** Adds a path not yet in the list. */
  public synchronized void register(String path) {
    if (!paths.contains(path)) {
      paths.add(path);
    }
  }

  /** The path's number, -1 where it is not in the list. */
  public synchronized int indexOf(String path) {
    return paths.indexOf(path);
  }

  public synchronized int getCount() {
    return paths.size();
  }

  /** Sets the index folder and writes the list into it. */
  public synchronized void setRoot(Path root) {
    Path file = root.resolve(config.prefix + "sources.txt");
    try {
      Files.createDirectories(root);
      try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(file, StandardCharsets.UTF_8))) {
        for (int i = 0; i < paths.size(); i++) {
          String path = paths.get(i);
          if (relative) {
            path = root.toAbsolutePath().relativize(Paths.get(path).toAbsolutePath()).toString();
          }
          writer.println(i + " " + path);
        }
      }
    } catch (IOException ex) {
      Log.logger.error(file + ": " + ex.getMessage());
    }
  }
}
