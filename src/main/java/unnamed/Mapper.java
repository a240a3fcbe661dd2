package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector4d;

/**
 * Directions and equirectangular panorama pixels. A direction (x, y, z) has the azimuth
 * atan2(y, x) (-pi..pi) and the elevation atan2(z, |xy|) (-pi/2..pi/2); azimuth -pi is the left
 * edge of the panorama, elevation pi/2 its top row.
 */
public final class Mapper {
  /** Keys of a {@link TraceResult}. */
  public static final String LINE_ANGLE = "lineAngle";
  public static final String CLOSEST_ELEVATION = "closestElevation";
  public static final String END_ANGLES = "endAngles";
  public static final String NEAR_END = "nearEnd";
  public static final String NODES = "nodes";

  private Mapper() {
  }

  /** The pixel (fractional) of the direction of a point in a panorama w x h. */
  public static Point2d project(double x, double y, double z, int w, int h) {
    return anglesToPixel(Math.atan2(y, x), Math.atan2(z, Math.hypot(x, y)), 1.0, w, h);
  }

  /** The pixel (fractional) of an azimuth and elevation; radius (the distance) does not move it. */
  public static Point2d anglesToPixel(double azimuth, double elevation, double radius, int w, int h) {
    double u = (azimuth + Math.PI) / (2 * Math.PI);
    u -= Math.floor(u);
    double v = (Math.PI / 2 - elevation) / Math.PI;
    return new Point2d(u * w, Math.min(Math.max(v, 0.0), 1.0) * h);
  }

  /** The whole pixel of angles (x azimuth, y elevation), inside the panorama. */
  public static Point2i toPixel(Point2d angles, int w, int h) {
    Point2d p = anglesToPixel(angles.x, angles.y, 1.0, w, h);
    return new Point2i(Math.min(w - 1, (int) p.x), Math.min(h - 1, (int) p.y));
  }

  /** Azimuth (x) and elevation (y) of a direction. */
  public static Point2d toAngles(Tuple3d d) {
    return new Point2d(Math.atan2(d.y, d.x), Math.atan2(d.z, Math.hypot(d.x, d.y)));
  }

  /**
   * The colour of a panorama in a direction: its pixel where that pixel's alpha reaches minAlpha,
   * else background (black where none is given).
   */
  public static Color sampleColor(Vector3d direction, BufferedImage image, int minAlpha, Color background) {
    Color none = background != null ? background : Color.BLACK;
    if (image == null || direction.lengthSquared() == 0) {
      return none;
    }
    Point2d p = project(direction.x, direction.y, direction.z, image.getWidth(), image.getHeight());
    int x = Math.min(image.getWidth() - 1, (int) p.x);
    int y = Math.min(image.getHeight() - 1, (int) p.y);
    int argb = image.getRGB(x, y);
    if (image.getColorModel().hasAlpha() && (argb >>> 24) < minAlpha) {
      return none;
    }
    return new Color(argb, true);
  }

  /**
   * Traces the line from a to b (world points) as the panorama of the frame seen through inverse
   * (world to panorama) shows it: the angle between the ends, the elevation of the line's point
   * nearest the centre, the ends' angles, the nearer end (a or b itself), and the angles of points
   * along the line, one a pixel of the width w or closer.
   */
  public static TraceResult traceLine(int w, int h, Transform3D transform, Transform3D inverse, Point3d a, Point3d b) {
    Point3d pa = new Point3d(a);
    Point3d pb = new Point3d(b);
    inverse.transform(pa);
    inverse.transform(pb);
    Vector3d va = new Vector3d(pa);
    Vector3d vb = new Vector3d(pb);
    TraceResult result = new TraceResult();
    result.put(LINE_ANGLE, va.length() == 0 || vb.length() == 0 ? 0.0 : va.angle(vb));
    Vector3d ab = new Vector3d();
    ab.sub(pb, pa);
    double t = ab.lengthSquared() == 0 ? 0 : Math.max(0, Math.min(1, -va.dot(ab) / ab.lengthSquared()));
    Point3d closest = new Point3d(pa);
    closest.scaleAdd(t, ab, pa);
    result.put(CLOSEST_ELEVATION, toAngles(closest).y);
    result.put(END_ANGLES, new Point2d[] {toAngles(pa), toAngles(pb)});
    result.put(NEAR_END, va.length() <= vb.length() ? a : b);
    double span = va.length() == 0 || vb.length() == 0 ? 0 : va.angle(vb);
    int steps = Math.max(1, (int) Math.ceil(span * w / (2 * Math.PI)));
    ArrayList<Point2d> nodes = new ArrayList<>();
    Point3d p = new Point3d();
    for (int i = 0; i <= steps; i++) {
      p.scaleAdd((double) i / steps, ab, pa);
      nodes.add(toAngles(p));
    }
    result.put(NODES, nodes);
    return result;
  }

  /**
   * The pixel bounds, in a panorama w x h, of a polygon of world points seen through inverse: x the
   * left, y the top, z the right, w the bottom column or row.
   */
  public static Vector4d projectPolygon(int w, int h, Transform3D transform, Transform3D inverse, List<Point3d> points) {
    double left = Double.MAX_VALUE, top = Double.MAX_VALUE, right = -Double.MAX_VALUE, bottom = -Double.MAX_VALUE;
    for (Point3d point : points) {
      Point3d q = new Point3d(point);
      inverse.transform(q);
      Point2d px = project(q.x, q.y, q.z, w, h);
      left = Math.min(left, px.x);
      right = Math.max(right, px.x);
      top = Math.min(top, px.y);
      bottom = Math.max(bottom, px.y);
    }
    return new Vector4d(left, top, right, bottom);
  }

  /**
   * The pixel of an image imageWidth wide under the centre of the cell (x, y) of a grid gridWidth
   * wide, at pyramid level level of levelCount (each level halves the image; 0 is the full image).
   */
  public static Point2i toImagePoint(int x, int y, int level, int gridWidth, int levelCount, int imageWidth) {
    int l = Math.max(0, Math.min(level, Math.max(levelCount - 1, 0)));
    double scale = (double) imageWidth / gridWidth;
    int px = (int) Math.floor((x + 0.5) * scale) >> l;
    int py = (int) Math.floor((y + 0.5) * scale) >> l;
    int width = Math.max(imageWidth >> l, 1);
    return new Point2i(Math.max(0, Math.min(px, width - 1)), Math.max(0, py));
  }
}
