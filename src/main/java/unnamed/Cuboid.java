package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A box given by two corners in the axes of a frame (an {@link Orientation} in the coordinates of the
 * folder): a solid that holds the points between the corners, or with hollow only those on its faces.
 */
public class Cuboid extends ProfileResult {

	/** How far from a face a point still lies on a hollow box. */
	private static final double FACE_TOLERANCE = 1.0E-6;

	private final Orientation frame = new Orientation();

	private final Point3d lower = new Point3d();

	private final Point3d upper = new Point3d();

	protected int opacity;

	protected boolean visible;

	protected boolean selectable;

	protected boolean locked;

	protected boolean hollow;

	public Cuboid(EventBus bus, BaseFolder folder) {
		super(bus, folder);
	}

	/**
	 * A box between the corners (x0, y0, z0) and (x1, y1, z1), given in the axes of the frame; with
	 * notify the event bus hears of the new name.
	 */
	public static Cuboid create(Orientation frame, BaseFolder folder, double x0, double y0, double z0, double x1, double y1, double z1,
			String name, int opacity, boolean visible, boolean selectable, boolean locked, boolean hollow, boolean notify) {
		Cuboid cuboid = new Cuboid(EventBus.getInstance(), folder);
		cuboid.opacity = opacity;
		cuboid.visible = visible;
		cuboid.selectable = selectable;
		cuboid.locked = locked;
		cuboid.hollow = hollow;
		// The flags are set before the corners because setFromCorners ends in updateBounds, which
		// computes the box and centre.
		cuboid.setFromCorners(frame, x0, y0, z0, x1, y1, z1);
		if (name != null && !name.isEmpty()) {
			cuboid.setLabel(name, notify);
		}
		return cuboid;
	}

	/**
	 * A box of the half sizes (its corners are (-halfX, -halfZ, -halfY) and (halfX, halfZ, halfY), as
	 * setFromCorners takes them) centred on the frame's origin, with the opacity, on the layer, in the
	 * group and category given.
	 */
	public static Cuboid create(Orientation frame, BaseFolder folder, double halfX, double halfZ, double halfY,
			String name, float opacity, boolean visible, boolean selectable, String layer, String group, String category) {
		// The corners take the half sizes in the order x, z, y. The int opacity is a percentage,
		// so 0.35f gives 35; the float itself is set again on the next line.
		Cuboid cuboid = create(frame, folder, -halfX, -halfZ, -halfY, halfX, halfZ, halfY, name,
				Math.round(opacity * 100f), visible, selectable, false, false, false);
		cuboid.setOpacity(opacity, false);
		cuboid.assignLayer(null, null, layer, group, category, false);
		return cuboid;
	}

	/** Sets the frame and the corners (in any order along each axis). */
	public void setFromCorners(Orientation frame, double x0, double y0, double z0, double x1, double y1, double z1) {
		// A null frame keeps the box's current frame; createFromBox relies on this.
		if (frame != null) {
			this.frame.set(frame);
		}
		// Each axis is sorted so lower never exceeds upper. For example, x0 = 5 and x1 = 2 give
		// lower.x 2 and upper.x 5. Equal values make a flat box that isValid rejects.
		lower.set(Math.min(x0, x1), Math.min(y0, y1), Math.min(z0, z1));
		upper.set(Math.max(x0, x1), Math.max(y0, y1), Math.max(z0, z1));
		updateBounds();
	}

	/** A point of the folder in the axes of the box's frame. */
	public Point3d toLocal(double x, double y, double z) {
		return new Point3d(frame.localX(x, y, z), frame.localY(x, y, z), frame.localZ(x, y, z));
	}

	@Override
	public boolean isValid() {
		// The comparison is strict, so a box flat along any axis is not valid and contains no
		// point.
		return lower.x < upper.x && lower.y < upper.y && lower.z < upper.z;
	}

	/** The box of the eight corners in the folder's coordinates; the centre is the box's middle. */
	@Override
	public void updateBounds() {
		box = new BoundingBox();
		// Bits 0, 1 and 2 of i choose the upper x, y and z. For example, i = 5 (binary 101) gives
		// (upper.x, lower.y, upper.z). All eight corners are needed because the frame may be
		// rotated against the folder.
		for (int i = 0; i < 8; i++) {
			double x = (i & 1) == 0 ? lower.x : upper.x;
			double y = (i & 2) == 0 ? lower.y : upper.y;
			double z = (i & 4) == 0 ? lower.z : upper.z;
			box.extend(frame.toWorld(x, y, z));
		}
		// The middle is taken in the box's own axes and then brought into the folder's
		// coordinates.
		center = frame.toWorld(0.5 * (lower.x + upper.x), 0.5 * (lower.y + upper.y), 0.5 * (lower.z + upper.z));
	}

	@Override
	public boolean contains(double x, double y, double z) {
		if (!isValid()) {
			return false;
		}
		double d = signedDistance(x, y, z);
		// A hollow box holds points within FACE_TOLERANCE of a face on either side. A solid box
		// also holds the points on its faces.
		return hollow ? Math.abs(d) <= FACE_TOLERANCE : d <= 0.0;
	}

	/** The distance to the nearest face: negative inside, positive outside. */
	@Override
	public double signedDistance(double x, double y, double z) {
		Point3d p = toLocal(x, y, z);
		// Each axis gives a positive value outside its slab and a negative one inside. For
		// example, lower.x = 0, upper.x = 4 and p.x = 1 give max(-1, -3) = -1.
		double dx = Math.max(lower.x - p.x, p.x - upper.x);
		double dy = Math.max(lower.y - p.y, p.y - upper.y);
		double dz = Math.max(lower.z - p.z, p.z - upper.z);
		if (dx <= 0.0 && dy <= 0.0 && dz <= 0.0) {
			// Inside the box, the value nearest zero is the depth below the nearest face.
			return Math.max(dx, Math.max(dy, dz));
		}
		double ox = Math.max(dx, 0.0);
		double oy = Math.max(dy, 0.0);
		double oz = Math.max(dz, 0.0);
		// Outside the box, only the axes that are passed count. For example, being 3 past on x and
		// 4 past on y gives 5.
		return Math.sqrt(ox * ox + oy * oy + oz * oz);
	}

	/** Moves the frame (and so the box) by the offset. */
	@Override
	protected void translate(Vector3d offset) {
		Point3d origin = frame.getPosition();
		origin.add(offset);
		frame.setOrigin(origin);
		updateBounds();
	}

	@Override
	protected void moveTo(BaseFolder target) {
		// The origin and the tips of the unit x and z axes are converted while this.folder is
		// still the source. The folder is changed only afterwards.
		Point3d origin = convert(frame.getPosition(), this.folder, target);
		Point3d tipX = convert(frame.transformPoint(1.0, 0.0, 0.0), this.folder, target);
		Point3d tipZ = convert(frame.transformPoint(0.0, 0.0, 1.0), this.folder, target);
		Vector3d axis = new Vector3d();
		axis.sub(tipX, origin);
		Vector3d normal = new Vector3d();
		normal.sub(tipZ, origin);
		// The axes are rebuilt from the converted points, so a rotation between the folders
		// carries over.
		frame.setAxes(axis, normal, false, false);
		frame.setOrigin(origin);
		this.folder = target;
		updateBounds();
	}

	/** A solid box of the box's corners, in the coordinates given; null where the box is not valid. */
	public static Cuboid createFromBox(BoundingBox box, SiteCoordinateSystem coordinates) {
		if (!BoundingBox.isValid(box) || box.isEmpty()) {
			return null;
		}
		Point3d min = box.getMin();
		Point3d max = box.getMax();
		Cuboid cuboid = create(null, null, min.x, min.y, min.z, max.x, max.y, max.z, null, 100, true, false, false, false, false);
		cuboid.setCoordinates(coordinates);
		return cuboid;
	}
}
