package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * One file of points to index: text with a point a line, "x y z", "x y z r g b" or "x y z i r g b"
 * (blanks, commas or semicolons between). Lines that hold fewer than three numbers (the count line
 * of a PTS file, headings) are passed over.
 */
public class InputFile {

  /** Takes one point of a file. */
  public interface Sink {
    void accept(double x, double y, double z, int rgb) throws IOException;
  }

  private final File file;
  private final int index;
  private long pointCount = -1;

  public InputFile(File file, int index) {
    this.file = file;
    this.index = index;
  }

  public File getFile() {
    return file;
  }

  /** The number the indexer's path list gave the file. */
  public int getIndex() {
    return index;
  }

  /** The number of point lines, counted once. */
  public synchronized long getPointCount() throws IOException {
    if (pointCount < 0) {
      long n = 0;
      double[] values = new double[7];
      try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.ISO_8859_1)) {
        String line;
        while ((line = reader.readLine()) != null) {
          if (parse(line, values) >= 3) {
            n++;
          }
        }
      }
      pointCount = n;
    }
    return pointCount;
  }

  /** Reads every point, shifted by the configured offset and turned by the configured rotation (degrees about z). */
  public void read(Config config, Sink sink) throws IOException {
    double angle = Math.toRadians(config.rotation);
    double cos = Math.cos(angle), sin = Math.sin(angle);
    double ox = config.offset == null ? 0 : config.offset.x;
    double oy = config.offset == null ? 0 : config.offset.y;
    double[] v = new double[7];
    try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.ISO_8859_1)) {
      String line;
      while ((line = reader.readLine()) != null) {
        int n = parse(line, v);
        if (n < 3) {
          continue;
        }
        int rgb;
        if (n >= 7) {
          rgb = rgb(v[4], v[5], v[6]);
        } else if (n == 6) {
          rgb = rgb(v[3], v[4], v[5]);
        } else if (n == 4) {
          rgb = rgb(v[3], v[3], v[3]);
        } else {
          rgb = 0x808080;
        }
        double x = v[0] - ox, y = v[1] - oy;
        sink.accept(x * cos - y * sin, x * sin + y * cos, v[2], rgb);
      }
    }
  }

  /** Parses up to seven numbers of a line into values; returns how many, or 0 where one is not a number. */
  static int parse(String line, double[] values) {
    String[] parts = line.trim().split("[\\s,;]+");
    if (parts.length < 3 || parts[0].isEmpty()) {
      return 0;
    }
    int n = Math.min(parts.length, 7);
    try {
      for (int i = 0; i < n; i++) {
        values[i] = Double.parseDouble(parts[i]);
      }
    } catch (NumberFormatException ex) {
      return 0;
    }
    return n;
  }

  private static int rgb(double r, double g, double b) {
    return clamp(r) << 16 | clamp(g) << 8 | clamp(b);
  }

  private static int clamp(double v) {
    return (int) Math.max(0, Math.min(255, v));
  }

  @Override
  public String toString() {
    return file.toString();
  }
}
