package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;

/**
 * A run of cylinders of one width that follow each other: the points of its centre line (its range)
 * and its width. Its span is its width.
 */
public class LinearModel extends GeometricComponent {
	protected final List<Point3d> range = new ArrayList<>();
	protected double width = 0.0;
	protected String comment;

	public LinearModel(EventBus bus, BaseFolder folder) {
		super(bus, folder);
	}

	/** Sets the centre line and the width. */
	public void setRange(List<Point3d> points, double width) {
		range.clear();
		if (points != null) {
			for (Point3d p : points) {
				// The points are copied, so changes to the caller's list or points later don't
				// move the run.
				range.add(new Point3d(p));
			}
		}
		// A negative width is taken as its magnitude.
		this.width = Math.abs(width);
		// The bounds are rebuilt after every set, whether the run is valid or not.
		updateBounds();
	}

	/** The points of the centre line; with world, in world coordinates. */
	public List<Point3d> getRange(boolean world) {
		List<Point3d> copy = new ArrayList<>(range.size());
		for (Point3d p : range) {
			// Each point is copied before it is converted, so the stored range is never changed.
			copy.add(world ? SiteCoordinateSystem.toWorld(new Point3d(p), folder) : new Point3d(p));
		}
		return copy;
	}

	/** The width. */
	public double getSpan(boolean world) {
		return width;
	}

	/** Half the width. */
	public double getRadius(boolean world) {
		return 0.5 * width;
	}

	/** The points of the centre line as floats; with world, in world coordinates. */
	public List<Point3f> getPoints(boolean world) {
		List<Point3f> points = new ArrayList<>(range.size());
		for (Point3d p : getRange(world)) {
			points.add(new Point3f(p));
		}
		return points;
	}

	/** A run whose last point is its first closes on itself. */
	public boolean isClosed() {
		// A closed run needs more than two points, so a two-point run back to its start is not
		// closed. Each coordinate may differ by up to 1e-9.
		return range.size() > 2 && range.get(0).epsilonEquals(range.get(range.size() - 1), 1e-9);
	}

	/** Only a usable run is written out. */
	public boolean isExportable() {
		return isValid();
	}

	public String getComment() {
		return comment;
	}

	/** The coordinates the run's points are given in (the scene's when none are set). */
	public SiteCoordinateSystem getConverter() {
		// Where none is set, a new default system is made on each call.
		return coordinates != null ? coordinates : new SiteCoordinateSystem();
	}

	@Override
	public boolean isValid() {
		// A run needs at least two points and a positive width.
		return width > 0.0 && range.size() >= 2;
	}

	@Override
	public void updateBounds() {
		box = new BoundingBox();
		// An invalid run keeps an empty box.
		if (!isValid()) {
			return;
		}
		for (Point3d p : range) {
			box.extend(p);
		}
		// The box grows by the radius so the cylinders' sides lie inside it.
		box.grow(0.5 * width);
	}

	@Override
	public boolean contains(double x, double y, double z) {
		return isValid() && signedDistance(x, y, z) <= 0.0;
	}

	/** Distance to the surface of the run (rounded at its joints), negative inside. */
	@Override
	public double signedDistance(double x, double y, double z) {
		double best = Double.POSITIVE_INFINITY;
		for (int i = 0; i + 1 < range.size(); i++) {
			best = Math.min(best, segmentDistance(range.get(i), range.get(i + 1), x, y, z));
		}
		// A single point gives the distance to a sphere. With no points the distance stays
		// infinite.
		if (range.size() == 1) {
			best = range.get(0).distance(new Point3d(x, y, z));
		}
		return best - 0.5 * width;
	}

	private static double segmentDistance(Point3d a, Point3d b, double x, double y, double z) {
		double bax = b.x - a.x, bay = b.y - a.y, baz = b.z - a.z;
		double pax = x - a.x, pay = y - a.y, paz = z - a.z;
		double baba = bax * bax + bay * bay + baz * baz;
		// t is where the point falls along the segment, clamped to its ends; a zero-length segment
		// uses its start. Example: with a=(0,0,0), b=(2,0,0) and the point (3,1,0), t is 1.5
		// clamped to 1, so the distance is 1.
		double t = baba == 0.0 ? 0.0 : Math.max(0.0, Math.min(1.0, (pax * bax + pay * bay + paz * baz) / baba));
		double dx = pax - t * bax, dy = pay - t * bay, dz = paz - t * baz;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}
}
