package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Fits the frame of a surface at a seed point: the plane of the indexes' points around the seed (in a
 * square of a cell edge's half-width around it and a slab of the altitude deviation across the
 * expected normal).
 */
public class OrientationFitter {

	/** The most refits of the plane. */
	private static final int MAX_ROUNDS = 20;

	private OrientationFitter() {
	}

	/**
	 * The frame of the surface at the seed: origin at the seed (on the plane with snap), normal the
	 * plane's (turned to the given direction), axis the world's X (else Y) laid into the plane.
	 *
	 * @param origin          the seed, in the coordinates of the source folder
	 * @param direction       the expected normal there (null: +Z)
	 * @param source          the folder origin and direction are given in (null: the world)
	 * @param folder          the folder the query boxes are made in
	 * @param elements        the indexes to read (world coordinates)
	 * @param label           the priority of the reads
	 * @param columns         further selection entries (null for none)
	 * @param addCentralPivot whether the seed counts as a point too
	 * @param pivots          the most points read from each index (0 for all)
	 * @param iterate         whether the plane is fitted again around the new normal until it settles
	 * @param snap            whether the origin is moved onto the plane
	 * @param tolerance       the change of the normal under which it has settled
	 * @return the frame, null with fewer than three points around the seed
	 */
	public static Orientation fit(Point3d origin, Vector3d direction, BaseFolder source, BaseFolder folder, List<IndexBase> elements,
			int label, List<SelectionEntry> columns, boolean addCentralPivot, int pivots, boolean iterate, boolean snap, double tolerance) {
		// No seed or no indexes to read means no points, and so no frame.
		if (origin == null || CollectionUtil.isEmpty(elements)) {
			return null;
		}
		// Everything below works in world coordinates, the coordinates the indexes are in.
		Point3d seed = source != null ? source.transformPoint(origin, true) : new Point3d(origin);
		Vector3d normal = direction == null ? new Vector3d(0.0, 0.0, 1.0)
				: source != null ? source.transformVector(direction, true) : new Vector3d(direction);
		// A zero-length direction cannot be normalized without producing NaN, so it falls back to
		// +Z.
		if (normal.length() == 0.0) {
			normal.set(0.0, 0.0, 1.0);
		}
		normal.normalize();
		// The query square is ratioLimit wide, half of it on each side of the centre: a ratioLimit
		// of 2.0 gives -1.0..1.0.
		double half = 0.5 * SettingsStore.ratioLimit;
		double slab = SettingsStore.axisTolerance;
		Point3d center = new Point3d(seed);
		boolean found = false;
		// MAX_ROUNDS bounds the refits when the normal never settles below the tolerance.
		for (int round = 0; round < MAX_ROUNDS; round++) {
			Orientation frame = frameAt(center, normal);
			// The box is laid along the current normal, so each round reads a slab across the
			// latest plane estimate.
			Cuboid query = Cuboid.create(frame, folder, -half, -half, -slab, half, half, slab, "", 0, false, false, false, false, false);
			List<Point3d> points = new ArrayList<Point3d>();
			for (IndexBase index : elements) {
				for (Candidate c : Resolver.collect(index, query, columns, true, label, Point3Meta::new, pivots)) {
					points.add(c.getPoint());
				}
			}
			if (addCentralPivot) {
				points.add(new Point3d(seed));
			}
			GeometricComponent plane = GeometricComponent.fit(points, 10, false);
			// If a later round fails, the loop stops and the frame of the last good round is
			// returned; a failure in the first round gives null.
			if (plane == null || !plane.isValid()) {
				break;
			}
			Vector3d fitted = new Vector3d(plane.normal);
			// A fitted normal has no preferred sign. It is turned toward the previous one, so the
			// frame keeps its side and a flip does not show as a change of length 2.
			if (fitted.dot(normal) < 0.0) {
				fitted.negate();
			}
			Vector3d change = new Vector3d();
			change.sub(fitted, normal);
			normal = fitted;
			// The projection always starts from the original seed, not from the last centre, so
			// the origin cannot drift along the plane.
			center = snap ? onPlane(seed, plane.center, normal) : new Point3d(seed);
			found = true;
			if (!iterate || change.length() < tolerance) {
				break;
			}
		}
		return found ? frameAt(center, normal) : null;
	}

	/** The foot of p on the plane through q with the unit normal n. */
	private static Point3d onPlane(Point3d p, Point3d q, Vector3d n) {
		// d is the signed distance of p from the plane: with p (0,0,5), q (0,0,2) and n (0,0,1), d
		// is 3 and the foot is (0,0,2).
		double d = (p.x - q.x) * n.x + (p.y - q.y) * n.y + (p.z - q.z) * n.z;
		return new Point3d(p.x - d * n.x, p.y - d * n.y, p.z - d * n.z);
	}

	private static Orientation frameAt(Point3d origin, Vector3d normal) {
		// X is used unless it lies too close to the normal, where the projection would be near
		// zero; Y is used then.
		Vector3d axis = Math.abs(normal.x) < 0.9 ? new Vector3d(1.0, 0.0, 0.0) : new Vector3d(0.0, 1.0, 0.0);
		// Removes the normal's component: for normal (0.6,0,0.8), X becomes (0.64,0,-0.48), which
		// normalizes to (0.8,0,-0.6).
		axis.scaleAdd(-axis.dot(normal), normal, axis);
		axis.normalize();
		Orientation frame = new Orientation();
		frame.setAxes(axis, normal, false, false);
		frame.setOrigin(origin);
		return frame;
	}
}
