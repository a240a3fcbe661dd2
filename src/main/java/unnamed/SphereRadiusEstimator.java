package unnamed;

import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Estimates the radius of a sphere from a point on it, the surface normal there and samples around
 * it. A sample p at offset d = p - point, with height h = d.axis, lies on the sphere of radius r
 * whose centre is point - r * axis when |d|^2 + 2 r h = 0; the least-squares r over the samples is
 * -sum(|d|^2 h) / (2 sum(h^2)).
 */
public final class SphereRadiusEstimator {

	/** The samples give no estimate. */
	public static final int DEGENERATE = 0;
	/** The axis points out of the sphere. */
	public static final int OUTWARD = 1;
	/** The axis points into the sphere: negate it. */
	public static final int INWARD = 2;

	private SphereRadiusEstimator() {
	}

	/**
	 * The sums of the estimate and the radius: x = sum(|d|^2 h), y = sum(h^2), z = the radius
	 * (positive when the axis points out of the sphere; 0 when the samples give no estimate).
	 */
	public static Vector3d solve(Point3d point, Tuple3d axis, List<Candidate> samples) {
		Vector3d n = new Vector3d(axis);
		// A zero axis is left as it is. Every h is then 0, so the estimate is degenerate.
		if (n.length() > 0.0) {
			n.normalize();
		}
		double sumDh = 0.0;
		double sumHh = 0.0;
		for (Candidate c : samples) {
			double dx = c.getX() - point.x;
			double dy = c.getY() - point.y;
			double dz = c.getZ() - point.z;
			double h = dx * n.x + dy * n.y + dz * n.z;
			double d2 = dx * dx + dy * dy + dz * dz;
			sumDh += d2 * h;
			sumHh += h * h;
		}
		// For example, take a sphere of radius 1 with centre (0,0,-1), point at the origin, and
		// axis +z. The sample (1,0,-1) gives |d|^2 = 2 and h = -1, so r = 2 / 2 = 1. With no
		// height spread the radius is 0.
		double radius = sumHh > 0.0 ? -sumDh / (2.0 * sumHh) : 0.0;
		return new Vector3d(sumDh, sumHh, radius);
	}

	/** Which way the axis of an estimate (its sums x, y) points; see the constants. */
	public static int classify(double sumDh, double sumHh) {
		// The negated test also treats NaN as degenerate. A negative sum gives a positive radius,
		// meaning the axis points outward.
		if (!(sumHh > 0.0) || sumDh == 0.0) {
			return DEGENERATE;
		}
		return sumDh < 0.0 ? OUTWARD : INWARD;
	}
}
