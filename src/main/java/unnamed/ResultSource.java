package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A cylinder found in the points: the segment of its axis from one end to the other and its
 * radius. Its span is its diameter.
 */
public class ResultSource extends GeometricComponent {
	protected final Point3d start = new Point3d();
	protected final Point3d end = new Point3d();
	protected double radius = 0.0;

	public ResultSource(EventBus bus, BaseFolder folder) {
		super(bus, folder);
	}

	/** Sets the axis from p0 to p1 and the radius. */
	public void setRange(Point3d p0, Point3d p1, double radius) {
		start.set(p0);
		end.set(p1);
		// The radius is kept non-negative, so a negative radius counts by its size.
		this.radius = Math.abs(radius);
		// The bounds follow every change of the ends or radius.
		updateBounds();
	}

	/** One end of the axis: 0 the start, 1 the end; with world, in world coordinates. */
	public Point3d getCoordinate(int i, boolean world) {
		// Any index other than 0 gives the end. The point is a new one, so callers may change it
		// freely.
		Point3d p = new Point3d(i == 0 ? start : end);
		return world ? SiteCoordinateSystem.toWorld(p, folder) : p;
	}

	/** Same as getCoordinate: the points of the cylinder are the two ends of its axis. */
	public Point3d getPoint(int i, boolean world) {
		return getCoordinate(i, world);
	}

	/** The unit the cylinder's points are shown in: the program's length unit. */
	public LengthUnit getUnits() {
		return LengthUnit.current();
	}

	/** The point shown selected in a table of the points: the start while the cylinder is selected, else none (-1). */
	public int getSelectedRow() {
		// Only row 0 is ever selected: the start stands for the whole cylinder.
		return DefaultContext.getInstance().getSelection().contains(this) ? 0 : -1;
	}

	/** The diameter. */
	public double getSpan(boolean world) {
		// The diameter is the same whatever frame is asked for.
		return 2.0 * radius;
	}

	public double getRadius() {
		return radius;
	}

	public double getLength() {
		return start.distance(end);
	}

	/** The unit vector along the axis, from start to end. */
	public Vector3d getAxis() {
		Vector3d axis = new Vector3d();
		axis.sub(end, start);
		// A zero-length axis stays the zero vector instead of dividing by zero.
		if (axis.lengthSquared() > 0.0) {
			axis.normalize();
		}
		return axis;
	}

	@Override
	public boolean isValid() {
		// A cylinder needs a radius and two distinct ends. A degenerate one contains nothing and
		// has an empty box.
		return radius > 0.0 && start.distanceSquared(end) > 0.0;
	}

	@Override
	public void updateBounds() {
		// A new empty box first, so an invalid cylinder keeps no stale bounds.
		box = new BoundingBox();
		if (!isValid()) {
			return;
		}
		box.extend(start);
		box.extend(end);
		// Grown by the radius on every side, the box holds the whole capped cylinder.
		box.grow(radius);
	}

	@Override
	public boolean contains(double x, double y, double z) {
		return isValid() && signedDistance(x, y, z) <= 0.0;
	}

	/** Distance to the surface of the capped cylinder, negative inside. */
	@Override
	public double signedDistance(double x, double y, double z) {
		double bax = end.x - start.x, bay = end.y - start.y, baz = end.z - start.z;
		double pax = x - start.x, pay = y - start.y, paz = z - start.z;
		double baba = bax * bax + bay * bay + baz * baz;
		// When the axis has zero length, this is the distance to a sphere of the radius about the
		// start.
		if (baba == 0.0) {
			return Math.sqrt(pax * pax + pay * pay + paz * paz) - radius;
		}
		double paba = pax * bax + pay * bay + paz * baz;
		double length = Math.sqrt(baba);
		// distance from the axis line and position along the axis
		double t = paba / baba;
		double qx = pax - t * bax, qy = pay - t * bay, qz = paz - t * baz;
		double radial = Math.sqrt(qx * qx + qy * qy + qz * qz) - radius;
		// Example: with length 10, t = 1.2 gives (0.7 - 0.5) * 10 = 2 beyond the end, and t = 0.5
		// gives -5 at the middle.
		double axial = (Math.abs(t - 0.5) - 0.5) * length;
		if (radial < 0.0 && axial < 0.0) {
			// Inside both, the nearer surface is the larger, less negative, of the two.
			return Math.max(radial, axial);
		}
		double rx = Math.max(radial, 0.0), ax = Math.max(axial, 0.0);
		// Outside, both overshoots combine into the distance to the rim; radial 3 and axial 4 give
		// 5.
		return Math.sqrt(rx * rx + ax * ax);
	}

	// ---- the cylinder as a segment: its ends, direction and width ----

	/** One end of the axis as a float point (0 the start, 1 the end). */
	public org.jogamp.vecmath.Point3f getEndElement(int i, boolean world) {
		return new org.jogamp.vecmath.Point3f(getCoordinate(i, world));
	}

	public Point3d getEndPoint(int i, boolean world) {
		return getCoordinate(i, world);
	}

	/** The middle of the axis as a float point. */
	public org.jogamp.vecmath.Point3f getElement(boolean world) {
		Point3d a = getCoordinate(0, world);
		// Halfway between the ends, in the coordinates asked for.
		a.interpolate(getCoordinate(1, world), 0.5);
		return new org.jogamp.vecmath.Point3f(a);
	}

	/** The unit direction from start to end. */
	public Vector3d getDirection(boolean world) {
		Vector3d d = new Vector3d();
		d.sub(getCoordinate(1, world), getCoordinate(0, world));
		if (d.lengthSquared() > 0.0) {
			d.normalize();
		}
		return d;
	}

	public org.jogamp.vecmath.Vector3f getAxis(boolean world) {
		return new org.jogamp.vecmath.Vector3f(getDirection(world));
	}

	/** The width of the segment: its diameter. */
	public double getWidth(boolean world) {
		return getSpan(world);
	}

	/** A frame at the start whose axis runs along the segment. */
	public Orientation getOrientation() {
		Orientation o = new Orientation();
		o.setOrigin(start);
		// Uses the local start and axis, not world coordinates.
		o.setAxis(getAxis(), false);
		return o;
	}

	/** Sets the ends and the half width (radius). */
	public void setEnds(Point3d p0, Point3d p1, double halfWidth) {
		setRange(p0, p1, halfWidth);
	}

	public void rebuild() {
		updateBounds();
	}
}
