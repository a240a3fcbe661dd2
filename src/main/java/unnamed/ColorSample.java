package unnamed;

import app.text.Origin;
import app.text.PointType;

/**
 * One point as the pixels of a range panorama see it. A pixel holds the point's kind and distance:
 * bits 21-23 the kind's code (1..6), bits 0-20 the distance in millimetres (up to 2097 m); 0 means no
 * point. Layouts with alpha also set alpha to 255 where a point is. A point of the scanner's spot
 * size covers more pixels the nearer it is: its footprint.
 */
public class ColorSample {
  /** Diameter of the scanner's spot, metres. */
  public static final double SPOT = 0.005;
  /** Width of the panorama a sample is taken for where none is given. */
  public static final int DEFAULT_WIDTH = 8192;
  private static final int MAX_MM = (1 << 21) - 1;

  private final Origin version;
  private final double distance;
  private final double resolution;

  /** A point at a distance, for a panorama of the default width. */
  public ColorSample(Origin version, double distance) {
    this.version = version;
    this.distance = distance;
    this.resolution = DEFAULT_WIDTH / (2 * Math.PI);
  }

  /** The point a pixel holds, in a grid of the given filter (kinds it does not keep read as no point), resolution (pixels a radian) and layout. */
  public ColorSample(PointFilter info, int rgb, double resolution, Origin origin) {
    this.version = origin;
    this.distance = info.accept(typeOf(rgb, origin)) ? distanceOf(rgb, origin) : 0;
    this.resolution = resolution;
  }

  /** Pixels the point's footprint covers. */
  public int count() {
    if (distance <= 0) {
      return 0;
    }
    int n = (int) Math.ceil(SPOT * resolution / distance);
    return Math.max(1, n * n);
  }

  /**
   * The pixel value at (u, v) of the footprint (0..1 across it) for a point of the given kind: 0 outside
   * the footprint's disc or where the layout does not keep the kind.
   */
  public int sampleAt(double u, double v, Origin version, PointType type) {
    double du = u - 0.5, dv = v - 0.5;
    if (du * du + dv * dv > 0.25 || distance <= 0 || type == null || !version.filter().accept(type)) {
      return 0;
    }
    return encode(type, distance, version);
  }

  /**
   * Pixels the footprint of a point at distance d covers at pixel (px, py) of a panorama binW x binH:
   * rows near the poles stretch it sideways. 0 where the layout is undefined.
   */
  public static int countAt(Origin version, double d, double px, double py, int binW, int binH) {
    if (version == Origin.UNDEFINED || d <= 0) {
      return 0;
    }
    double resolution = binW / (2 * Math.PI);
    double latitude = Math.PI * (0.5 - py / binH);
    double across = SPOT * resolution / d;
    int ny = Math.max(1, (int) Math.ceil(across));
    int nx = Math.max(1, (int) Math.ceil(across / Math.max(1e-6, Math.cos(latitude))));
    return Math.min(binW, nx) * Math.min(binH, ny);
  }

  /**
   * Pixels of a grid's data ([x][y] distances) that hold a point within the footprint of a point at
   * distance z seen at pixel (x, y) of a grid of cellSize radians a pixel: NEAREST counts the pixel
   * itself, LINEAR the whole footprint, UNDEFINED nothing.
   */
  public static int sample(double[][] data, double x, double y, double z, double cellSize, FilterConstants filter) {
    if (filter == FilterConstants.UNDEFINED || data.length == 0) {
      return 0;
    }
    int w = data.length, h = data[0].length;
    int cx = (int) Math.round(x), cy = (int) Math.round(y);
    int r = filter == FilterConstants.NEAREST || z <= 0 ? 0 : (int) Math.ceil(SPOT / z / cellSize / 2);
    int count = 0;
    for (int i = cx - r; i <= cx + r; i++) {
      for (int j = cy - r; j <= cy + r; j++) {
        if (j >= 0 && j < h && data[Math.floorMod(i, w)][j] > 0) {
          count++;
        }
      }
    }
    return count;
  }

  /** The pixel value of a point of a kind at a distance (metres) in a layout. */
  public static int encode(PointType type, double distance, Origin version) {
    int mm = (int) Math.min(MAX_MM, Math.max(1, Math.round(distance * 1000)));
    int rgb = type.code() << 21 | mm;
    return version.hasAlpha() ? 0xff000000 | rgb : rgb;
  }

  /** The kind of point a pixel holds, null for none. */
  public static PointType typeOf(int pixel, Origin version) {
    if (version.hasAlpha() && (pixel >>> 24) == 0) {
      return null;
    }
    return PointType.fromCode((pixel >> 21) & 7);
  }

  /** The distance (metres) a pixel holds, 0 for none. */
  public static double distanceOf(int pixel, Origin version) {
    return typeOf(pixel, version) == null ? 0 : (pixel & MAX_MM) / 1000.0;
  }
}
