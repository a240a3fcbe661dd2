package app.text;

import java.awt.image.BufferedImage;

import unnamed.ColorSample;
import unnamed.FilterConstants;
import unnamed.Mapper;
import unnamed.PointFilter;

/**
 * A range panorama: an equirectangular image (width = 2 height) whose pixels hold the distance of
 * the nearest point seen in their direction and the point's kind, in the layout of a version
 * ({@link Origin}): see {@link ColorSample} for the pixel layout. The grid keeps the point kinds its
 * filter accepts.
 */
public class RangePanorama {
  private BufferedImage image;
  private Origin version;
  private PointFilter info;

  protected RangePanorama(BufferedImage image, Origin version, PointFilter info) {
    this.image = image;
    this.version = version;
    this.info = info;
  }

  /** A view of the same pixels. */
  public RangePanorama(RangePanorama other) {
    // Shares the same BufferedImage, so writes through either grid show in both; copyOf gives
    // separate pixels.
    this(other.image, other.version, other.info);
  }

  /** A grid over an image in a version's layout; null where the version names no layout or the image does not fit it. */
  public static RangePanorama of(BufferedImage bi, Origin version) {
    // Returns null rather than throwing, so callers must check.
    if (bi == null || version == null || version == Origin.UNDEFINED || !fits(bi.getType(), version)) {
      return null;
    }
    return new RangePanorama(bi, version, version.filter());
  }

  /** A blank grid of the image's size, in the layout with alpha (FORMAT_V3). */
  public static RangePanorama fromImage(BufferedImage bi) {
    // Only the size of bi is used; its pixels are not copied.
    return of(new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_ARGB), Origin.FORMAT_V3);
  }

  /**
   * Only these four image types hold a layout. Alpha types need a version with alpha, the others a
   * version without.
   */
  private static boolean fits(int imageType, Origin version) {
    switch (imageType) {
      case BufferedImage.TYPE_INT_RGB:
      case BufferedImage.TYPE_3BYTE_BGR:
        return !version.hasAlpha();
      case BufferedImage.TYPE_INT_ARGB:
      case BufferedImage.TYPE_4BYTE_ABGR:
        return version.hasAlpha();
      default:
        return false;
    }
  }

  public int width() {
    return image.getWidth();
  }

  public int height() {
    return image.getHeight();
  }

  public int getWidth() {
    return width();
  }

  public int getHeight() {
    return height();
  }

  public BufferedImage image() {
    return image;
  }

  public BufferedImage getImage() {
    return image;
  }

  /** The point kinds the grid keeps. */
  public PointFilter getInfo() {
    return info;
  }

  public Origin getOrigin() {
    return version;
  }

  /** Pixels a radian. */
  public double getResolution() {
    // For example, width 3600 gives about 573 pixels a radian; getCellSize gives 2π/3600 ≈
    // 0.001745.
    return image.getWidth() / (2 * Math.PI);
  }

  /** Radians a pixel. */
  public double getCellSize() {
    return 2 * Math.PI / image.getWidth();
  }

  /**
   * Enters a point seen from the grid's centre: it takes the pixel of its direction where the pixel
   * is empty or holds a farther point, and where the grid keeps its kind.
   */
  public void plot(double x, double y, double z, PointType type) {
    // Refused kinds are dropped first, so a grid never stores a kind its filter refuses.
    if (!info.accept(type)) {
      return;
    }
    double d = Math.sqrt(x * x + y * y + z * z);
    // A point at the centre has no direction to project.
    if (d == 0) {
      return;
    }
    org.jogamp.vecmath.Point2d p = Mapper.project(x, y, z, width(), height());
    // Clamping keeps a projection at or just past the edge (x = width, or slightly below 0) on the
    // edge pixel.
    int px = Math.min(width() - 1, Math.max(0, (int) p.x));
    int py = Math.min(height() - 1, Math.max(0, (int) p.y));
    double old = ColorSample.distanceOf(image.getRGB(px, py), version);
    // Distance 0 marks an empty pixel, so the nearest point wins; a point at equal distance keeps
    // the earlier one.
    if (old == 0 || d < old) {
      image.setRGB(px, py, ColorSample.encode(type, d, version));
    }
  }

  /** The distance at a pixel, 0 where it holds none (or a kind the grid does not keep). */
  public double valueAt(int i, int j) {
    return getValue(i, j);
  }

  public double getValue(int x, int y) {
    // Checking the filter first makes a stored kind the grid does not keep, and any pixel off the
    // image, read as 0.
    if (getFilter(x, y) == FilterConstants.UNDEFINED) {
      return 0;
    }
    return ColorSample.distanceOf(image.getRGB(x, y), version);
  }

  /** How a pixel is read: UNDEFINED where it holds no point, LINEAR for a filled-in point, else NEAREST. */
  public FilterConstants getFilter(int x, int y) {
    return computeFilter(image, info, x, y);
  }

  protected FilterConstants computeFilter(BufferedImage image, PointFilter info, int x, int y) {
    // Off-image coordinates give UNDEFINED instead of letting getRGB throw.
    if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) {
      return FilterConstants.UNDEFINED;
    }
    PointType type = ColorSample.typeOf(image.getRGB(x, y), version);
    if (type == null || !info.accept(type)) {
      return FilterConstants.UNDEFINED;
    }
    // PSEUDO points are the filled-in ones and are read with LINEAR.
    return type == PointType.PSEUDO ? FilterConstants.LINEAR : FilterConstants.NEAREST;
  }

  public ColorSample getSample(int x, int y) {
    return new ColorSample(info, image.getRGB(x, y), getResolution(), version);
  }

  /** The distances of all pixels, [x][y], 0 where a pixel holds none. */
  public double[][] getData() {
    // Indexed [x][y], column first, unlike the image's row order.
    double[][] data = new double[width()][height()];
    for (int x = 0; x < width(); x++) {
      for (int y = 0; y < height(); y++) {
        data[x][y] = getValue(x, y);
      }
    }
    return data;
  }

  /**
   * The grid in an image of another type (TYPE_INT_RGB, TYPE_INT_ARGB, TYPE_3BYTE_BGR or TYPE_4BYTE_ABGR),
   * in a layout with alpha where the type has alpha; reset leaves the new grid empty.
   */
  public RangePanorama convert(int type, boolean reset) {
    BufferedImage out = new BufferedImage(width(), height(), type);
    // An alpha type keeps an alpha version or moves to FORMAT_V3. A type without alpha keeps its
    // version, or drops from FORMAT_V3 to FORMAT_V2.
    Origin target = out.getColorModel().hasAlpha() ? (version.hasAlpha() ? version : Origin.FORMAT_V3)
        : (version.hasAlpha() ? Origin.FORMAT_V2 : version);
    // Any type other than the four reaches this check and throws.
    if (!fits(type, target)) {
      throw new IllegalArgumentException("No range layout for image type " + type);
    }
    RangePanorama grid = new RangePanorama(out, target, info);
    if (!reset) {
      // copyInto re-encodes each point in the target's layout.
      copyInto(grid, this);
    }
    return grid;
  }

  /** An overview of half the width, each pixel the nearest point of the four below it. */
  protected RangePanorama createFallback() {
    // At least 2 wide, so the height is at least 1.
    return resample(this, Math.max(2, width() / 2), true);
  }

  /** A grid of its own pixels. */
  public static RangePanorama copyOf(RangePanorama grid) {
    BufferedImage src = grid.image;
    BufferedImage copy = new BufferedImage(src.getWidth(), src.getHeight(), src.getType());
    // setData copies the raster, so the copy's pixels are separate from the source's.
    copy.setData(src.getRaster());
    return new RangePanorama(copy, grid.version, grid.info);
  }

  /** Fills the empty pixels of target with the points of source at the same direction. */
  public static void copyInto(RangePanorama target, RangePanorama source) {
    for (int x = 0; x < target.width(); x++) {
      // Scales in long so that x * width cannot overflow int. For example, target 1000 and source
      // 4000 map x = 3 to sx = 12.
      int sx = (int) ((long) x * source.width() / target.width());
      for (int y = 0; y < target.height(); y++) {
        // Pixels the target already holds are kept; only empty ones are filled.
        if (target.getFilter(x, y) != FilterConstants.UNDEFINED) {
          continue;
        }
        int sy = (int) ((long) y * source.height() / target.height());
        PointType type = ColorSample.typeOf(source.image.getRGB(sx, sy), source.version);
        // The kind must pass both grids' filters.
        if (type != null && source.info.accept(type) && target.info.accept(type)) {
          double d = ColorSample.distanceOf(source.image.getRGB(sx, sy), source.version);
          target.image.setRGB(x, y, ColorSample.encode(type, d, target.version));
        }
      }
    }
  }

  /**
   * The grid at another width (height half of it). Each new pixel covers a block of old ones: exact
   * takes the nearest point of the block, else the block's mean distance (with the kind of its
   * nearest point).
   */
  public static RangePanorama resample(RangePanorama grid, int width, boolean exact) {
    // The height is width/2 (at least 1), whatever the source's shape.
    int height = Math.max(1, width / 2);
    BufferedImage out = new BufferedImage(width, height, grid.image.getType());
    int sw = grid.width(), sh = grid.height();
    for (int x = 0; x < width; x++) {
      int x0 = (int) ((long) x * sw / width);
      // x1 is at least x0+1, so enlarging still reads one pixel. For example, sw = 1000 and width
      // 2000 give x = 5 the block [2, 3).
      int x1 = Math.max(x0 + 1, (int) ((long) (x + 1) * sw / width));
      for (int y = 0; y < height; y++) {
        int y0 = (int) ((long) y * sh / height);
        int y1 = Math.max(y0 + 1, (int) ((long) (y + 1) * sh / height));
        double nearest = 0, sum = 0;
        int n = 0;
        PointType type = null;
        // The i < sw and j < sh bounds keep each block inside the source.
        for (int i = x0; i < x1 && i < sw; i++) {
          for (int j = y0; j < y1 && j < sh; j++) {
            double d = grid.getValue(i, j);
            // Empty pixels count neither toward the nearest point nor toward the mean.
            if (d == 0) {
              continue;
            }
            if (nearest == 0 || d < nearest) {
              nearest = d;
              type = ColorSample.typeOf(grid.image.getRGB(i, j), grid.version);
            }
            sum += d;
            n++;
          }
        }
        // A block with no point leaves its output pixel empty.
        if (n > 0) {
          out.setRGB(x, y, ColorSample.encode(type, exact ? nearest : sum / n, grid.version));
        }
      }
    }
    // Keeps the source's image type, version and filter.
    return new RangePanorama(out, grid.version, grid.info);
  }
}
