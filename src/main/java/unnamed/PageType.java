package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Where the points to index come from: PTS the PTS files of the input (a file or a folder),
 * LOCATORS every point file found below the input folder, E57 the scans the configuration lists.
 */
public enum PageType {
  PTS(".pts"),
  LOCATORS(".pts", ".xyz", ".txt", ".csv"),
  E57(".e57");

  private final String[] extensions;

  PageType(String... extensions) {
    this.extensions = extensions;
  }

  boolean accepts(Path path) {
    String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
    for (String ext : extensions) {
      if (name.endsWith(ext)) {
        return true;
      }
    }
    return false;
  }

  /** The files to index, each registered with the indexer's path list, sorted by path. */
  public List<InputFile> collectPages(PointCloudIndexer indexer, Config config) {
    List<InputFile> files = new ArrayList<>();
    if (this == E57) {
      if (config.pages != null) {
        for (InputFile file : config.pages) {
          files.add(new InputFile(file.getFile(), indexer.lookupPath(file.getFile().toString())));
        }
      }
      return files;
    }
    Path input = config.inputPath;
    if (input == null) {
      return files;
    }
    List<Path> paths;
    if (Files.isRegularFile(input)) {
      paths = accepts(input) ? List.of(input) : List.of();
    } else {
      try (Stream<Path> walk = this == LOCATORS ? Files.walk(input) : Files.list(input)) {
        paths = walk.filter(Files::isRegularFile).filter(this::accepts).sorted().collect(Collectors.toList());
      } catch (IOException ex) {
        Log.logger.error(input + ": " + ex.getMessage());
        return files;
      }
    }
    for (Path path : paths) {
      files.add(new InputFile(path.toFile(), indexer.lookupPath(path.toString())));
    }
    return files;
  }

  /**
   * Reads every point of the files once and writes their bounds (see {@link BoundingBox#write}) to the
   * configuration's bounds file, made in the output folder where none is set.
   * @return the bounds file
   */
  public File computeBounds(List<InputFile> files, Config config) {
    BoundingBox box = new BoundingBox();
    for (InputFile file : files) {
      try {
        file.read(config, (x, y, z, rgb) -> box.extend(x, y, z));
      } catch (IOException ex) {
        Log.logger.error(file + ": " + ex.getMessage());
      }
    }
    if (box.isEmpty()) {
      box.extend(0, 0, 0);
    }
    File out = config.cacheFile;
    if (out == null) {
      out = config.outputDir.resolve(config.prefix + "bounds.txt").toFile();
      if (config.useCache) {
        config.cacheFile = out;
      }
    }
    File parent = out.getAbsoluteFile().getParentFile();
    if (parent != null) {
      parent.mkdirs();
    }
    try {
      box.write(out);
    } catch (IOException ex) {
      Log.logger.error(out + ": " + ex.getMessage());
    }
    return out;
  }
}
