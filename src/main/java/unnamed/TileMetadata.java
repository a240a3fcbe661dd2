package unnamed;

import java.awt.Dimension;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import app.text.Origin;

/**
 * The metadata file of a tiled panorama ({@link ImageTiler} writes it beside the tile folder, a
 * {@link Book} reads it): "key=value" lines (Java properties) naming the panorama, its frame
 * (origin and axes in the files' axes), its original and scaled size, the tile grid (rows, margin),
 * zoom, offset, format, layer, scale, mask alpha, texts, date, the mask image, the kind of data and
 * the range layout.
 */
public class TileMetadata {
  private final Properties values;

  private TileMetadata(Properties values) {
    this.values = values;
  }

  public static boolean write(int index, Quality quality, Path file, String name, Orientation frame,
                              Dimension original, Dimension scaled, int rows, int margin, double zoom, int offset,
                              boolean tiled, String note, String format, int layer, int scale, int alpha,
                              String comment, String title, int revision, String tag, Date date, Path mask,
                              ItemDataKind type, String baseName, Origin version, Map<String, ?> extra) {
    Properties p = new Properties();
    p.setProperty("index", String.valueOf(index));
    p.setProperty("quality", quality.name());
    p.setProperty("name", name);
    // Locale.ROOT keeps the decimal point a dot, which Double.parseDouble expects on reading.
    p.setProperty("origin", tuple(frame.getPosition()));
    p.setProperty("axisX", tuple(frame.getAxisX()));
    p.setProperty("axisY", tuple(frame.getAxisY()));
    p.setProperty("axisZ", tuple(frame.getAxisZ()));
    p.setProperty("width", String.valueOf(original.width));
    p.setProperty("height", String.valueOf(original.height));
    p.setProperty("scaledWidth", String.valueOf(scaled.width));
    p.setProperty("scaledHeight", String.valueOf(scaled.height));
    p.setProperty("rows", String.valueOf(rows));
    p.setProperty("margin", String.valueOf(margin));
    p.setProperty("zoom", String.valueOf(zoom));
    p.setProperty("offset", String.valueOf(offset));
    p.setProperty("tiled", String.valueOf(tiled));
    p.setProperty("note", note == null ? "" : note);
    p.setProperty("format", format == null ? "" : format);
    p.setProperty("layer", String.valueOf(layer));
    p.setProperty("scale", String.valueOf(scale));
    p.setProperty("alpha", String.valueOf(alpha));
    p.setProperty("comment", comment == null ? "" : comment);
    p.setProperty("title", title == null ? "" : title);
    p.setProperty("revision", String.valueOf(revision));
    p.setProperty("tag", tag == null ? "" : tag);
    // Milliseconds since the epoch. 0 where no date is given.
    p.setProperty("date", String.valueOf(date == null ? 0L : date.getTime()));
    if (mask != null) {
      // Written only where a mask is given, so getMask gives null otherwise.
      p.setProperty("mask", mask.toString());
    }
    p.setProperty("type", type == null ? "" : type.name());
    p.setProperty("baseName", baseName == null ? "" : baseName);
    p.setProperty("version", version == null ? Origin.UNDEFINED.name() : version.name());
    if (extra != null) {
      // The extras go in last, so one with a standard key replaces that key's value.
      extra.forEach((k, v) -> p.setProperty(k, String.valueOf(v)));
    }
    try {
      // The absolute path makes sure a bare file name still has a parent folder to create.
      Files.createDirectories(file.toAbsolutePath().getParent());
      try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
        // Properties.store escapes keys and values and writes the comment and a timestamp line
        // above them.
        p.store(writer, "tiled panorama");
      }
      return true;
    } catch (IOException ex) {
      Log.logger.error("Cannot write " + file + ": " + ex.getMessage());
      return false;
    }
  }

  /** Reads a metadata file; null where it cannot be read. */
  public static TileMetadata read(Path file) {
    Properties p = new Properties();
    // Read as UTF-8, the charset write uses.
    try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
      p.load(reader);
      return new TileMetadata(p);
    } catch (IOException ex) {
      Log.logger.error("Cannot read " + file + ": " + ex.getMessage());
      return null;
    }
  }

  private static String tuple(org.jogamp.vecmath.Tuple3d t) {
    return String.format(Locale.ROOT, "%s %s %s", t.x, t.y, t.z);
  }

  private double[] tuple(String key) {
    // A missing key gives 0 0 0. Fewer than three parts throw ArrayIndexOutOfBoundsException, and
    // a non-number throws NumberFormatException.
    String[] parts = values.getProperty(key, "0 0 0").trim().split("\\s+");
    return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2])};
  }

  public String getName() {
    return values.getProperty("name", "");
  }

  /** The panorama's frame in the viewer's axes. */
  public Orientation getFrame() {
    double[] o = tuple("origin");
    double[] x = tuple("axisX");
    double[] y = tuple("axisY");
    double[] z = tuple("axisZ");
    Orientation stored = AxisFrames.create(new Vector3d(x), new Vector3d(y), new Vector3d(z), new Point3d(o));
    // The stored frame is in the files' axes. FrameMapper turns it into the viewer's.
    return FrameMapper.map(stored);
  }

  public double getZoom() {
    // Missing values give 0 here, 255 for alpha and 0 for rows. A non-numeric value throws
    // NumberFormatException.
    return Double.parseDouble(values.getProperty("zoom", "0"));
  }

  public int getAlpha() {
    return Integer.parseInt(values.getProperty("alpha", "255"));
  }

  public int getRows() {
    return Integer.parseInt(values.getProperty("rows", "0"));
  }

  /** The mask image's path, null where none was written. */
  public String getMask() {
    return values.getProperty("mask");
  }
}
