package unnamed;

import java.util.List;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;

/**
 * Finds the handle a click hits: the handle point (moved by a transform, when given) that shows
 * nearest to the clicked pixel, within a tolerance in pixels.
 */
public final class HandlePicker {

	private HandlePicker() {
	}

	/** The index of the point nearest to (x, y) on screen within tolerance pixels; -1 for none. */
	public static int pick(int x, int y, List<Point3d> points, Transform3D transform, CameraCanvas constraint,
			double tolerance) {
		if (points == null || constraint == null) {
			return -1;
		}
		int best = -1;
		// Starting at the tolerance leaves out any point farther away. With <=, the later of two
		// equally near points wins.
		double bestDistance = tolerance;
		for (int i = 0; i < points.size(); i++) {
			Point3d p = points.get(i);
			if (p == null) {
				continue;
			}
			// Copied, so the caller's points are not moved.
			Point3d q = new Point3d(p);
			if (transform != null) {
				transform.transform(q);
			}
			Point2d s = constraint.toScreen(q);
			// A point with no screen position is skipped.
			if (s == null) {
				continue;
			}
			double d = Math.hypot(s.x - x, s.y - y);
			if (d <= bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		return best;
	}
}
