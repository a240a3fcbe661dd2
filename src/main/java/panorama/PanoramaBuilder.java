package panorama;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;

import unnamed.Candidate;
import unnamed.ImageWriter;
import unnamed.Layout;
import unnamed.Log;
import unnamed.Mapper;
import unnamed.Point3;

/**
 * Makes an equirectangular panorama (width twice the height) from an image that covers the sphere
 * as its layout says, and finds where points of the scene fall on it.
 */
public class PanoramaBuilder {
  private final BufferedImage image;

  private PanoramaBuilder(BufferedImage image) {
    this.image = image;
  }

  /** The panorama of an image; null where there is no image. */
  public static PanoramaBuilder create(BufferedImage source, Layout layout) {
    if (source == null) {
      return null;
    }
    int width = layout.isFullWidth() ? source.getWidth() : Math.max(source.getWidth(), 2 * source.getHeight());
    int height = Math.max(1, width / 2);
    int w = layout.isFullWidth() ? width : source.getWidth();
    int h = layout.isFullHeight() ? height : Math.min(height, source.getHeight() * w / source.getWidth());
    int x = (width - w) / 2;
    int y = layout.isFullHeight() ? 0 : layout.isCentred() ? (height - h) / 2 : 0;
    BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = out.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.drawImage(source, x, y, w, h, null);
    g.dispose();
    return new PanoramaBuilder(out);
  }

  /** The panorama at another width; nearest takes each pixel from the nearest source pixel. */
  public PanoramaBuilder resize(int width, boolean nearest) {
    int height = Math.max(1, width / 2);
    if (!nearest) {
      return new PanoramaBuilder(ImageWriter.resize(image, width, height));
    }
    BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < width; x++) {
      int sx = (int) ((long) x * image.getWidth() / width);
      for (int y = 0; y < height; y++) {
        out.setRGB(x, y, image.getRGB(sx, (int) ((long) y * image.getHeight() / height)));
      }
    }
    return new PanoramaBuilder(out);
  }

  public BufferedImage getImage() {
    return image;
  }

  /**
   * The points (world points; transform, where given, takes them into the panorama's frame) that fall
   * on seen pixels of the mask: a pixel within radius of the point's pixel whose alpha reaches
   * maskAlpha. Each hit carries the panorama's colour there; with seenOnly false, points on no seen
   * pixel are hits too, in the fallback colour (black where none is given).
   */
  public List<Candidate> findHits(BufferedImage mask, int maskAlpha, Transform3D transform, Color fallback,
                                  List<Point3d> points, int radius, boolean seenOnly, String label,
                                  Consumer<String> log) {
    List<Candidate> hits = new ArrayList<>();
    BufferedImage seen = mask != null ? mask : image;
    for (Point3d world : points) {
      Point3d p = new Point3d(world);
      if (transform != null) {
        transform.transform(p);
      }
      Point2d px = Mapper.project(p.x, p.y, p.z, seen.getWidth(), seen.getHeight());
      int hx = -1, hy = -1;
      for (int dy = -radius; dy <= radius && hx < 0; dy++) {
        for (int dx = -radius; dx <= radius && hx < 0; dx++) {
          int x = Math.floorMod((int) px.x + dx, seen.getWidth());
          int y = (int) px.y + dy;
          if (y < 0 || y >= seen.getHeight()) {
            continue;
          }
          int argb = seen.getRGB(x, y);
          if (!seen.getColorModel().hasAlpha() || (argb >>> 24) >= maskAlpha) {
            hx = x;
            hy = y;
          }
        }
      }
      if (hx >= 0) {
        int ix = (int) ((long) hx * image.getWidth() / seen.getWidth());
        int iy = (int) ((long) hy * image.getHeight() / seen.getHeight());
        hits.add(new Hit(p, image.getRGB(ix, iy) & 0xffffff));
      } else if (!seenOnly) {
        hits.add(new Hit(p, fallback == null ? 0 : fallback.getRGB() & 0xffffff));
      }
    }
    String text = label + ": " + hits.size() + " of " + points.size() + " points on the panorama";
    Log.logger.debug(text);
    if (log != null) {
      log.accept(text);
    }
    return hits;
  }

  /** A point found on the panorama, with the panorama's colour there. */
  static final class Hit extends Point3 {
    private final int rgb;

    Hit(Point3d p, int rgb) {
      super(p.x, p.y, p.z);
      this.rgb = rgb;
    }

    @Override
    public int getRgb() {
      return rgb;
    }
  }
}
