package unnamed;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

/** The files of points to index, the disk they lie on, and how many points they hold together. */
public class FileGroup {
  public final List<InputFile> pages;
  public final Path root;
  public final long pointCount;

  public FileGroup(List<InputFile> pages, Path root) {
    this.pages = pages;
    this.root = root;
    long count = 0;
    if (pages != null) {
      for (InputFile file : pages) {
        try {
          count += file.getPointCount();
        } catch (IOException ex) {
          Log.logger.warn(file + ": " + ex.getMessage());
        }
      }
    }
    this.pointCount = count;
  }
}
