package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import org.jogamp.vecmath.Point3d;

/**
 * Writes the header of a point index: a "key=value" line for the index cube, the page grid and the
 * settings of the run, then the extra properties.
 */
public final class IndexWriter {

  private IndexWriter() {
  }

  public static void write(BoundingBox box, OutputStream out, int pageCount, IndexLayout layout, Config config,
                           IndexProperties properties) throws IOException {
    double[] corner = cornerOf(box);
    try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8))) {
      writer.println("version=1");
      writer.println("layout=" + layout.name());
      writer.printf(Locale.ROOT, "min=%s %s %s%n", corner[0], corner[1], corner[2]);
      writer.printf(Locale.ROOT, "edge=%s%n", edgeOf(box));
      writer.println("cells=" + pageCount);
      writer.println("spacing=" + config.pointSpacing);
      writer.println("levels=" + config.getLevels());
      writer.println("format=" + config.format.name());
      writer.println("data=" + config.format.getOutput());
      writer.println("pages=" + config.prefix + "r*.bin");
      writer.println("sizeLimit=" + config.sizeLimit);
      writer.println("input=" + config.pageType.name());
      writer.println("date=" + config.date.getTime());
      for (Map.Entry<String, Object> e : properties.entrySet()) {
        writer.println(e.getKey() + "=" + e.getValue());
      }
      if (writer.checkError()) {
        throw new IOException("index header not written");
      }
    }
  }

  /** The smallest corner of the index cube. */
  static double[] cornerOf(BoundingBox box) {
    Point3d min = box.getMin();
    return new double[] {min.x, min.y, min.z};
  }

  /** The edge length of the index cube. */
  static double edgeOf(BoundingBox box) {
    return box.getMaxExtent();
  }
}
