package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A profile: a polyline through points given in the coordinates of its folder. As a shape it is the
 * tube of its width around the polyline.
 */
public class ProfileSource extends ProfileResult {

	/**
	 * Caller lists never share these Point3d objects: setPoints copies each one in and getPoints
	 * copies each one out.
	 */
	private final List<Point3d> points = new ArrayList<Point3d>();

	/** The radius of the tube the profile stands for. */
	protected double width = SettingsStore.axisTolerance;

	public ProfileSource(EventBus bus, BaseFolder folder) {
		super(bus, folder);
	}

	/** Takes the points (Tuple3d or Tuple3f; others are skipped) in their order. */
	public void setPoints(List<?> list) {
		points.clear();
		if (list != null) {
			for (Object p : list) {
				if (p instanceof Tuple3d) {
					points.add(new Point3d((Tuple3d) p));
				} else if (p instanceof Tuple3f) {
					Tuple3f t = (Tuple3f) p;
					points.add(new Point3d(t.x, t.y, t.z));
				}
			}
		}
		// Bounds are recomputed even for a null or empty list, which leaves an empty box and a
		// null centre.
		updateBounds();
	}

	/** A copy of the points. */
	public List<Point3d> getPoints() {
		List<Point3d> copy = new ArrayList<Point3d>(points.size());
		for (Point3d p : points) {
			copy.add(new Point3d(p));
		}
		return copy;
	}

	/** The length of the polyline. */
	public double getLength() {
		double length = 0.0;
		for (int i = 1; i < points.size(); i++) {
			length += points.get(i - 1).distance(points.get(i));
		}
		return length;
	}

	/** A profile has at least two points and a length. */
	@Override
	public boolean isValid() {
		return points.size() >= 2 && getLength() > 0.0;
	}

	/** The box of the points; the centre is the middle of the box. */
	@Override
	public void updateBounds() {
		box = new BoundingBox();
		for (Point3d p : points) {
			box.extend(p);
		}
		// With no points the centre is null rather than the middle of an empty box.
		center = points.isEmpty() ? null : box.getCenter();
	}

	/** The point of the polyline nearest to p (null without points). */
	public Point3d nearestPoint(Tuple3d p) {
		Point3d best = null;
		double bestDistance = Double.POSITIVE_INFINITY;
		for (int i = 0; i < points.size(); i++) {
			// Index 0 stands for the first point alone, so a single-point profile still has a
			// nearest point. Every later index takes the nearest point on the segment ending
			// there.
			Point3d q = i == 0 ? new Point3d(points.get(0)) : nearestOnSegment(points.get(i - 1), points.get(i), p);
			double d = q.distance(new Point3d(p));
			// Strictly less, so on a tie the earlier segment wins.
			if (d < bestDistance) {
				bestDistance = d;
				best = q;
			}
		}
		return best;
	}

	private static Point3d nearestOnSegment(Point3d a, Point3d b, Tuple3d p) {
		Vector3d ab = new Vector3d();
		ab.sub(b, a);
		double len2 = ab.lengthSquared();
		double t = 0.0;
		// A segment of two equal points gives t = 0, the point a, and no division by zero.
		if (len2 > 0.0) {
			// The projection of p onto the line, as a share of the segment: a=(0,0,0), b=(2,0,0),
			// p=(1,1,0) gives t = 2/4 = 0.5, so q=(1,0,0).
			t = ((p.x - a.x) * ab.x + (p.y - a.y) * ab.y + (p.z - a.z) * ab.z) / len2;
			// Clamped so q stays on the segment: past b it is b, before a it is a.
			t = Math.max(0.0, Math.min(1.0, t));
		}
		Point3d q = new Point3d(ab);
		q.scale(t);
		q.add(a);
		return q;
	}

	@Override
	public boolean contains(double x, double y, double z) {
		// Points on the tube's surface count as inside.
		return signedDistance(x, y, z) <= 0.0;
	}

	/** The distance to the polyline less the width: negative inside the tube. */
	@Override
	public double signedDistance(double x, double y, double z) {
		Point3d p = new Point3d(x, y, z);
		Point3d q = nearestPoint(p);
		// Without points nothing is inside: the distance is infinite.
		return q == null ? Double.POSITIVE_INFINITY : q.distance(p) - width;
	}

	/** The point of the profile nearest to the target is put on it. */
	@Override
	protected Point3d anchorFor(Point3d target) {
		Point3d q = nearestPoint(target);
		return q == null ? getCenter() : q;
	}

	@Override
	protected void translate(Vector3d offset) {
		for (Point3d p : points) {
			p.add(offset);
		}
		updateBounds();
	}

	@Override
	protected void moveTo(BaseFolder target) {
		for (Point3d p : points) {
			// Each point is converted out of the present folder, so the folder may change only
			// after the loop.
			p.set(convert(p, this.folder, target));
		}
		this.folder = target;
		updateBounds();
	}

	/**
	 * Makes the profile an item of the session.
	 *
	 * @param session the session it goes into
	 * @param name    its name (null keeps the present one)
	 * @param finish  whether its bounds are computed now
	 * @param notify  whether the event bus hears of the name
	 * @param add     whether it is added to the session
	 * @param open    whether the session is opened for writing first
	 */
	public void build(Session session, String name, boolean finish, boolean notify, boolean add, boolean open) {
		if (name != null) {
			setLabel(name, notify);
		}
		if (finish) {
			finish();
		}
		// Label and bounds are set even without a session.
		if (session == null) {
			return;
		}
		// The session is opened before the profile is added to it.
		if (open) {
			session.open(true);
		}
		if (add) {
			session.add(this);
		}
	}

	/**
	 * Fits the plane of the surface along the profile: the points of the indexes within the profile's
	 * tube (passing the columns) are collected, and a plane fitted to them by least squares.
	 *
	 * @param elements        the indexes to read
	 * @param columns         further selection entries (null for none)
	 * @param addCentralPivot whether the profile's centre is taken as a sample too
	 * @param pivots          the most points read from each index (0 for all)
	 * @param tracker         gets each index read (under its label and number), to be disposed by the caller
	 * @param label           the priority of the reads (IndexBase.PRIORITY_...)
	 * @return the fit, null without a valid profile or with fewer than three samples
	 */
	public ConfigSection buildModel(List<IndexBase> elements, List<SelectionEntry> columns, boolean addCentralPivot, int pivots,
			Map<String, PointIndexNode> tracker, int label) {
		if (!isValid() || CollectionUtil.isEmpty(elements)) {
			return null;
		}
		List<Candidate> samples = new ArrayList<Candidate>();
		for (IndexBase index : elements) {
			List<Candidate> read = Resolver.collect(index, this, columns, true, label, Point3Meta::new, pivots);
			if (tracker != null) {
				// The running size is part of the key, so indexes sharing a label do not overwrite
				// each other.
				tracker.put(index.getLabel() + " " + tracker.size(), new PointIndexNode(index));
			}
			samples.addAll(read);
		}
		if (addCentralPivot) {
			// The centre counts as one sample, so two read points and the centre make enough.
			samples.add(new Point3Meta(getCenter()));
		}
		// A plane needs at least three samples.
		if (samples.size() < 3) {
			return null;
		}
		List<Point3d> positions = new ArrayList<Point3d>(samples.size());
		for (Candidate c : samples) {
			positions.add(c.getPoint());
		}
		GeometricComponent plane = GeometricComponent.fit(positions, 10, true);
		if (plane == null || !plane.isValid()) {
			return null;
		}
		return SurfaceRouteBuilder.create(plane.center, plane.normal, samples, null);
	}
}
