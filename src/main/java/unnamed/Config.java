package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.jogamp.vecmath.Point2d;

/** Settings of one run of the point index builder ({@link PointCloudIndexer}). */
public class Config {
  /** Scans to index where the page type takes them from the settings (E57). */
  public List<InputFile> pages;
  public Path outputDir;
  /** Put before the names of the files written into the output folder. */
  public String prefix = "";
  public Path inputPath;
  /** Subtracted from every point's x and y. */
  public Point2d offset;
  /** Degrees every point is turned about z. */
  public double rotation;
  public ImageFormat pixelFormat;
  public int filterQuality;
  /** Wanted distance of points on the last level. */
  public float pointSpacing = 0.01f;
  public float minSpacing;
  public int splitCount;
  public int levelStep;
  public double endAngle;
  public boolean enabled = true;
  /** Pages with more points than this get a file of their own. */
  public long sizeLimit = 200;
  /** Grid cells a side of one page. */
  public int pageCount = 128;
  public boolean useCache;
  public int threadLimit = 1;
  /** Pages that may take points. */
  public Predicate<Page> filter = page -> true;
  public PageType pageType = PageType.LOCATORS;
  public Date date = new Date();
  public Consumer<String> listener;
  /** Bounds of the input from an earlier run. */
  public File cacheFile;
  public PointFormat format = PointFormat.XYZ_RGB;
  public long maxOutputSize = Integer.MAX_VALUE;
  private int levels = 20;

  private static String value;

  /** A value set for the whole program (null: none); the display settings of files read it. */
  public static String getValue() {
    return value;
  }

  /** The most levels below the root page. */
  public void setLevels(int levels) {
    this.levels = levels;
  }

  public int getLevels() {
    return levels;
  }
}
