package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Where a line of sight meets the ring of a turning handle (see AxisHandle).
 */
public final class HandleRingIntersector {

	private HandleRingIntersector() {
	}

	/**
	 * The point where the line from a to b crosses the plane through the centre across the axis, when
	 * that point lies on the ring of the radius around the centre, within half the band's width (times
	 * the slack) of it; null where it does not. A segment only counts between a and b.
	 */
	public static Point3d intersect(Point3d center, Vector3d axis, double radius, double band, Point3d a, Point3d b,
			boolean segment, double slack) {
		if (a == null || b == null || axis == null) {
			return null;
		}
		Vector3d d = new Vector3d();
		d.sub(b, a);
		Vector3d n = new Vector3d(axis);
		if (n.length() == 0.0) {
			return null;
		}
		n.normalize();
		double denom = d.dot(n);
		// A line along the plane gives no point, and so do a and b at the same place (d is zero).
		if (Math.abs(denom) < 1.0E-12) {
			return null;
		}
		Vector3d ca = new Vector3d();
		ca.sub(center, a);
		// hit = a + t·(b − a). For example, with a at height 0 and b at 2 along the axis, and the
		// centre at 1, t = 0.5.
		double t = ca.dot(n) / denom;
		if (segment && (t < 0.0 || t > 1.0)) {
			return null;
		}
		Point3d hit = new Point3d(a);
		hit.scaleAdd(t, d, hit);
		double off = Math.abs(hit.distance(center) - radius);
		// The tolerance is never below half the band. For example, band 0.2 with slack 3 gives
		// 0.6; with slack 0.1 it gives 0.1.
		return off <= Math.max(band * slack, band / 2.0) ? hit : null;
	}
}
