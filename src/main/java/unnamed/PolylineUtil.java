package unnamed;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3f;

/**
 * Helpers for chains of points.
 */
public class PolylineUtil {

	/** Points closer than this count as one. */
	private static final float EPSILON = 1.0E-6f;

	private PolylineUtil() {
	}

	/**
	 * The chain without repeated points and without the points that lie on the straight line between
	 * their neighbours. An open chain keeps its ends; a closed one may lose its start when that lies
	 * on a straight run (the copy stays closed).
	 */
	public static Polyline simplify(Polyline chain, boolean closed) {
		Polyline distinct = new Polyline();
		for (Point3f p : chain) {
			if (distinct.isEmpty() || distinct.get(distinct.size() - 1).distance(p) > EPSILON) {
				distinct.add(new Point3f(p));
			}
		}
		boolean wasClosed = distinct.size() > 2 && distinct.get(0).distance(distinct.get(distinct.size() - 1)) <= EPSILON;
		if (closed && wasClosed) {
			distinct.remove(distinct.size() - 1);
		}
		Polyline result = new Polyline();
		int n = distinct.size();
		for (int i = 0; i < n; i++) {
			boolean end = !closed && (i == 0 || i == n - 1);
			if (end || n < 3 || !straight(distinct.get((i + n - 1) % n), distinct.get(i), distinct.get((i + 1) % n))) {
				result.add(distinct.get(i));
			}
		}
		if (closed && wasClosed && !result.isEmpty()) {
			result.add(new Point3f(result.get(0)));
		}
		return result;
	}

	private static boolean straight(Point3f a, Point3f b, Point3f c) {
		Vector3f ab = new Vector3f();
		ab.sub(b, a);
		Vector3f bc = new Vector3f();
		bc.sub(c, b);
		Vector3f cross = new Vector3f();
		cross.cross(ab, bc);
		return cross.length() <= EPSILON * Math.max(1.0f, ab.length() * bc.length()) && ab.dot(bc) > 0.0f;
	}

	/** An area in square metres, in the square of the length unit lengths are shown in. */
	public static double scaleArea(double area) {
		double factor = LengthUnit.current().getFactor();
		return area / (factor * factor);
	}
}
