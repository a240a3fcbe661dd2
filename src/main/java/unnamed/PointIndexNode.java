package unnamed;

/**
 * A node of a point cloud read from an index: its key, its bounds and the grid (cells per edge) its
 * points were thinned to, which the views' budgets rate it by (see SectorBudget). Refreshing it lets
 * the index drop what it holds in memory, so that the next query reads it again; disposing it does that
 * for the last time. The times the views take for a frame and a camera move are kept here too.
 */
public class PointIndexNode extends SpatialTreeNode {

	/** The user data of a scene node that stands for an entity rather than a pickable item. */
	public static final String ENTITY_TAG = "entity";

	/** No index: points that were not read from one. */
	public static final PointIndexNode DEFAULT = new PointIndexNode(null);

	private final IndexBase index;

	private boolean disposed;

	private final String key;
	private final BoundingBox bounds;
	private final int resolution;
	private final long pointCount;

	public PointIndexNode(IndexBase index) {
		// An empty key and bounds, resolution 1 and no points, so spacing and density come out 0.
		this(index, "", new BoundingBox(), 1, 0);
	}

	/** The node of the key holding the points within the bounds, thinned to resolution cells an edge. */
	public PointIndexNode(IndexBase index, String key, BoundingBox bounds, int resolution, long pointCount) {
		this.index = index;
		this.key = key;
		// The bounds are copied here and again in getBounds, so callers cannot change the node's
		// box.
		this.bounds = new BoundingBox(bounds);
		// A resolution of 1 or more keeps getSpacing from dividing by zero.
		this.resolution = Math.max(1, resolution);
		this.pointCount = pointCount;
	}

	public String getKey() {
		return key;
	}

	@Override
	public BoundingBox getBounds(boolean all) {
		return new BoundingBox(bounds);
	}

	/** The cells of the node's grid along an edge. */
	public int getResolution() {
		return resolution;
	}

	/** The edge of a cell of the node's grid. */
	@Override
	public double getSpacing() {
		return bounds.getMaxExtent() / resolution;
	}

	/** The points a unit of volume holds. */
	public double getDensity() {
		final org.jogamp.vecmath.Vector3d size = bounds.getSize();
		final double volume = size.x * size.y * size.z;
		// Flat or empty bounds give density 0 rather than dividing by zero. For example 1000
		// points in a 10×10×10 box give 1.
		return volume > 0 ? pointCount / volume : 0.0;
	}

	/**
	 * These are shared by every node and guarded by the class lock of the synchronized methods
	 * below.
	 */
	private static final java.util.DoubleSummaryStatistics frameTimes = new java.util.DoubleSummaryStatistics();
	private static final java.util.DoubleSummaryStatistics cameraTimes = new java.util.DoubleSummaryStatistics();

	/** The times (in ms) the views took for a frame. */
	public static synchronized java.util.DoubleSummaryStatistics getFrameTimes() {
		return frameTimes;
	}

	/** The times (in ms) between the moves of the views' cameras. */
	public static synchronized java.util.DoubleSummaryStatistics getCameraTimes() {
		return cameraTimes;
	}

	public static synchronized void addFrameTime(double millis) {
		frameTimes.accept(millis);
	}

	public static synchronized void addCameraTime(double millis) {
		cameraTimes.accept(millis);
	}

	/** Lets the index drop its caches (nothing once disposed). */
	public void refresh() {
		// Does nothing for DEFAULT, which has no index, and nothing after dispose.
		if (!disposed && index != null) {
			index.flush();
		}
	}

	/** Lets the index drop its caches for good. */
	public void dispose() {
		// The last flush runs before the flag is set, because refresh skips once disposed.
		refresh();
		disposed = true;
	}
}
