/*
 * Holds the public settings of a scan and provides static helpers that fit a reference plane to a
 * height image. The two collectors walk every pixel, sample a 3D point through GridCell, drop
 * points whose height or position fails the given limits, and return the rest mapped through the
 * plane frame. fitPlane feeds the bounded collector into GeometricComponent.fit, lifts the output
 * frame's origin to the fitted height and hands over to buildFrame, which rebuilds that frame and
 * rewrites the four clicked points. Whether the collectors filter at all depends on the shared
 * ConfigSection keys, which the constructor can replace.
 */
package unnamed;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import unnamed.FilterMode;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

public class ScanParams extends ParamsBase {

  /**
   * Copies a subset of settings by plain assignment, so objects such as folder, outputPath and
   * context end up shared with s; the plane, pivot and output frames, point lists, offsetX, flipX
   * and similar flags, settings, worker and limitIterations are not copied and keep this object's
   * values.
   */
  public void copyFrom(ScanParams s) {
    folder = s.folder;
    offsetY = s.offsetY;
    offsetZ = s.offsetZ;
    scaleXAngle = s.scaleXAngle;
    scaleYAngle = s.scaleYAngle;
    closed = s.closed;
    xAxisPatternLength = s.xAxisPatternLength;
    cellCount = s.cellCount;
    wireLength = s.wireLength;
    gridX = s.gridX;
    gridY = s.gridY;
    gridZ = s.gridZ;
    gridSpacing = s.gridSpacing;
    gridCount = s.gridCount;
    weight = s.weight;
    columns = s.columns;
    rows = s.rows;
    levels = s.levels;
    resolution = s.resolution;
    bias = s.bias;
    enabled = s.enabled;
    outputPath = s.outputPath;
    prefix = s.prefix;
    overwrite = s.overwrite;
    format = s.format;
    thumbnailPath = s.thumbnailPath;
    exportAll = s.exportAll;
    namePattern = s.namePattern;
    nameSuffix = s.nameSuffix;
    epsilon = s.epsilon;
    useCache = s.useCache;
    threshold = s.threshold;
    startAngle = s.startAngle;
    spanAngle = s.spanAngle;
    hasSpan = s.hasSpan;
    titleText = s.titleText;
    showTitle = s.showTitle;
    subtitle = s.subtitle;
    showSubtitle = s.showSubtitle;
    footer = s.footer;
    showFooter = s.showFooter;
    shiftX = s.shiftX;
    shiftY = s.shiftY;
    marginX = s.marginX;
    marginY = s.marginY;
    filterMode = s.filterMode;
    repeatCount = s.repeatCount;
    baseScale = s.baseScale;
    maxScale = s.maxScale;
    passes = s.passes;
    resample = s.resample;
    mirror = s.mirror;
    denoise = s.denoise;
    kernelSize = s.kernelSize;
    edgeSmoothing = s.edgeSmoothing;
    maskSize = s.maskSize;
    context = s.context;
  }

  /**
   * When Guard.state() is non-zero it also replaces the shared ConfigSection keys with a new
   * four-element array, so later calls to the static collectors see non-null keys and apply their
   * bound tests.
   */
  public ScanParams(BaseFolder f) {
    folder = f;
    if (Guard.state() != 0) {
      ConfigSection.setKeys(new String[4]);
    }
  }

  /**
   * Walks pixel columns i and rows j, samples a point at the given dpi, and keeps it only if |z|
   * <= maxZ and it passes the box tests, returning the planeFrame-transformed points in scan
   * order. The tests use pt mapped back through outputFrame's inverse when outputFrame is set,
   * otherwise the raw sample; a null outerBounds or innerBounds disables that test.
   */
  public static List<Point3d> collectPointsInBounds(
    BufferedImage image,
    double dpi,
    Orientation planeFrame,
    double maxZ,
    Orientation outputFrame,
    Point2d outerBounds,
    Point2d innerBounds
  ) {
    
    final List<Point3d> results;
    final String[] strings;
    results = new ArrayList<Point3d>();
    // When this returns null, each bound test below short-circuits to true, so sampled points are
    // added without filtering.
    strings = ConfigSection.getKeys();
    final int width = image.getWidth();
    final int height = image.getHeight();
    int added = 0;
    
    // Without keys the first bound check of each loop is skipped.
    for (int i = 0; i < width || i == 0 && strings == null; i++) {
      for (int j = 0; j < height || j == 0 && strings == null; j++) {
        final Point3d raw = GridCell.samplePoint(image, null, dpi, i, j);
        // Samples with |z| above maxZ are dropped; with maxZ 2, z = -1.5 is kept and z = 2.5 is
        // rejected.
        if ((raw != null || strings == null) && (!(Math.abs(raw.z) > maxZ) || strings == null)) {
          final Point3d pt = planeFrame.transform(raw);
          if (pt != null || strings == null) {
            Point3d tested = raw;
            if (outputFrame != null) tested = outputFrame.inverseTransform(pt);
            // A point must lie inside the outer box and have both |x| >= inner.x and |y| >=
            // inner.y, so it is rejected if either coordinate falls inside the inner band. With
            // outer (10,10) and inner (2,2), (5,3) is kept while (5,1) and (11,3) are rejected.
            if ((outerBounds == null || (!(Math.abs(tested.x) > outerBounds.x) || strings == null)
                    && (!(Math.abs(tested.y) > outerBounds.y) || strings == null))
                && (innerBounds == null || (!(Math.abs(tested.x) < innerBounds.x) || strings == null)
                    && (!(Math.abs(tested.y) < innerBounds.y) || strings == null))) {
              results.add(pt);
              added++;
            }
          }
        }
      }
    }
    
    return results;
  }
  /**
   * Same pixel walk and height filter as collectPointsInBounds, but the accepted region is an
   * annulus in the x-y plane of the tested point instead of a box.
   */
  public static List<Point3d> collectPointsInRadius(
    BufferedImage image,
    double dpi,
    Orientation planeFrame,
    double maxZ,
    Orientation outputFrame,
    double outerRadius,
    double innerRadius
  ) {
    
    final List<Point3d> results;
    final String[] strings;
    strings = ConfigSection.getKeys();
    results = new ArrayList<Point3d>();
    
    final int width = image.getWidth();
    final int height = image.getHeight();
    
    // Squared radii avoid a square root per point; a negative radius becomes -1, which switches
    // that limit off. Outer 5 and inner 2 give 25 and 4.
    double outerRadiusSq = outerRadius >= 0 ? outerRadius * outerRadius : -1;
    double innerRadiusSq = innerRadius >= 0 ? innerRadius * innerRadius : -1;
    int added = 0;
    
    // Without keys the first bound check of each loop is skipped.
    for (int i = 0; i < width || i == 0 && strings == null; i++) {
      for (int j = 0; j < height || j == 0 && strings == null; j++) {
        final Point3d raw = GridCell.samplePoint(image, null, dpi, i, j);
        if ((raw != null || strings == null) && (!(Math.abs(raw.z) > maxZ) || strings == null)) {
          final Point3d pt = planeFrame.transform(raw);
          if (pt != null || strings == null) {
            Point3d tested = raw;
            if (outputFrame != null) tested = outputFrame.inverseTransform(pt);
            double radiusSq = tested.x * tested.x + tested.y * tested.y;
            // Keeps points with inner² <= x²+y² <= outer²; with 25 and 4, tested (3,4) gives 25
            // and is kept, while (1,1) gives 2 and is rejected.
            if ((!(outerRadiusSq >= 0) || !(radiusSq > outerRadiusSq) || strings == null)
                && (!(innerRadiusSq >= 0) || !(radiusSq < innerRadiusSq) || strings == null)) {
              results.add(pt);
              added++;
            }
          }
        }
      }
    }
    
    return results;
  }

  /**
   * On success overwrites outputOrientation and clickedPoints and returns true; clickedPoints must
   * hold at least four points. If the fit error exceeds 1e-5 it returns false and changes neither
   * argument.
   */
  public static boolean fitPlane(
    BufferedImage image,
    double dpi,
    Orientation scanOrientation,
    double zMax,
    Orientation outputOrientation,
    List<Point3d> clickedPoints,
    double scanSizeX,
    double scanSizeY,
    Point2d outerBounds,
    Point2d innerBounds
  ) {

    // Must run before outputOrientation.set below, because the filter tests points in the current
    // output frame.
    final List<Point3d> points = collectPointsInBounds(
      image,
      dpi,
      scanOrientation,
      zMax,
      outputOrientation,
      outerBounds,
      innerBounds
    );

    final GeometricComponent circle = GeometricComponent.fit(points, Config2.maxSpheres, true);
    if (circle.error > 1e-5) return false;

    // The origin moves only along the scan vertical so that its height matches the fitted centre:
    // a centre at height 3.2 and an origin at 3.0 give offset (0,0,0.2), passed through
    // scanOrientation.transformVector before translating.
    final double zPos = scanOrientation.heightOf(circle.center);
    final Point3d origin = outputOrientation.getPosition();
    final double originZ = scanOrientation.heightOf(origin);
    
    // We will compute a new origin for the plane.
    final Vector3d offset = new Vector3d(0, 0, zPos - originZ);
    final Point3d newOrigin = VectorMath.translate(
      origin,
      scanOrientation.transformVector(offset.x, offset.y, offset.z)
    );

    final Orientation result = buildFrame(
      circle.normal,
      newOrigin,
      scanOrientation.getVertical(),
      clickedPoints,
      scanSizeX,
      scanSizeY
    );

    outputOrientation.set(result);
    return true;
  }

  /**
   * Intersects each of the first four clicked points, taken along vertical, with the plane through
   * newOrigin with normal norm, takes X and Y from the p0-p1 and p1-p2 sides, and builds a frame
   * at newOrigin. It then clears and refills clickedPoints, so the list must be mutable and hold
   * at least four entries.
   */
  public static Orientation buildFrame(
      Vector3d norm,
      Point3d newOrigin,
      Vector3d vertical,
      List<Point3d> clickedPoints,
      double scanSizeX,
      double scanSizeY
  ) {

    final Point3d p0 = VectorMath.intersect(newOrigin, norm, clickedPoints.get(0), vertical);
    final Point3d p1 = VectorMath.intersect(newOrigin, norm, clickedPoints.get(1), vertical);
    final Point3d p2 = VectorMath.intersect(newOrigin, norm, clickedPoints.get(2), vertical);
    final Point3d p3 = VectorMath.intersect(newOrigin, norm, clickedPoints.get(3), vertical);
    
    // Две соседние стороны задают оси X и Y.
    Vector3d temp;
    temp = VectorMath.difference(p0, p1);
    final Vector3d x = temp;
    temp = VectorMath.difference(p1, p2);
    final Vector3d y = temp;

    final Orientation result = new Orientation();
    result.setAxes(x, y, true, true);
    result.setOrigin((Tuple3d) newOrigin);
    // The new corners form a scanSizeX by scanSizeY rectangle centred on the origin at local z =
    // 0, in the order (-,-), (+,-), (+,+), (-,+); for 100 by 60 they are (-50,-30), (50,-30),
    // (50,30), (-50,30), mapped through the new frame.
    clickedPoints.clear();
    clickedPoints.add(new Point3d(result.transformPoint(-0.5 * scanSizeX, -0.5 * scanSizeY, 0.)));
    clickedPoints.add(new Point3d(result.transformPoint(0.5 * scanSizeX, -0.5 * scanSizeY, 0.)));
    clickedPoints.add(new Point3d(result.transformPoint(0.5 * scanSizeX, 0.5 * scanSizeY, 0.)));
    clickedPoints.add(new Point3d(result.transformPoint(-0.5 * scanSizeX, 0.5 * scanSizeY, 0.)));

    return result;
  }
  
  

  /**
   * Set by the constructor; copyFrom shares the reference instead of duplicating it.
   */
  public BaseFolder folder;
  /**
   * These geometry results start null and are not transferred by copyFrom.
   */
  public Point3d planeOrigin = null;
  public Vector3d planeNormal = null;
  public Orientation planeFrame = null;
  public List<Point3d> points = null;
  public Vector3d axis = null;
  public Point3d pivot = null;
  public Orientation pivotFrame = null;
  public List<Point3d> pivotPoints = null;
  public Orientation outputFrame = null;
  public double tolerance = 0.;
  public double minAngle = 0.;
  public double maxAngle = 0.;
  
  public double stepSize = 0.;
  public double offsetX = 0.;
  public double offsetY = 0.;
  public double offsetZ = 0.;
  public double scaleXAngle = 0.;
  public double scaleYAngle = 0.;
  public boolean closed = false;
  public boolean xAxisPatternLength = false;
  public double cellCount = 0.;
  public int wireLength = 0;
  public boolean weighted = false;
  public boolean flipX = false;
  public boolean flipY = false;
  public boolean smooth = false;
  public boolean keepBorder = false;
  public Item item = null;
  public String label = null;
  public double gridX = 0.;
  public double gridY = 0.;
  public double gridZ = 0.;
  public double gridSpacing = 0.;
  public int gridCount = 0;
  public double weight = 0.;
  public int columns = 0;
  public int rows = 0;
  public int levels = 0;
  /**
   * resolution, epsilon and threshold start non-zero, while most numeric settings start at 0.
   */
  public double resolution = 0.05;
  public double bias = 0.;
  public boolean enabled = false;
  public Path outputPath = null;
  public String prefix = "";
  public boolean overwrite = false;
  public ImageFormat format = ImageFormat.PNG;
  public Path thumbnailPath = null;
  public boolean exportAll = false;
  public String namePattern = null;
  public String nameSuffix = null;
  public double epsilon = 0.005;
  public String description = "";
  public boolean useCache = false;
  public double threshold = 0.1;
  public Attachment extra = null;
  public double startAngle = 0.;
  public double spanAngle = 0.;
  public boolean hasSpan = false;
  public String titleText = null;
  public boolean showTitle = false;
  public String subtitle = null;
  public boolean showSubtitle = false;
  public String footer = null;
  public boolean showFooter = false;
  public TaskWorker worker = null;
  public double shiftX = 0.;
  public double shiftY = 0.;

  /**
   * Each instance gets its own Settings object, which copyFrom leaves untouched.
   */
  public Settings settings = new Settings();

  /**
   * No initializer, so both start at 0.0.
   */
  public double marginX;
  public double marginY;
  public FilterMode filterMode = FilterMode.STANDARD;
  public int repeatCount = 1;
  /**
   * These defaults come from Checks constants; copyFrom copies them all except limitIterations.
   */
  public double baseScale = Checks.DEFAULT_BASE_SCALE;
  public double maxScale = Checks.DEFAULT_MAX_SCALE;
  public int passes = Checks.DEFAULT_PASSES;
  public boolean resample = Checks.DEFAULT_RESAMPLE;
  public boolean mirror = false;
  public boolean denoise = Checks.DEFAULT_DENOISE;
  public int kernelSize = Checks.DEFAULT_KERNEL_SIZE;
  public double edgeSmoothing = Checks.DEFAULT_EDGE_SMOOTHING;
  public int maskSize = Checks.DEFAULT_MASK_SIZE;
  public boolean limitIterations = Checks.DEFAULT_LIMIT_ITERATIONS;
}
