package unnamed;

import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3f;

/**
 * Something that holds named polylines (the path of a measure, its parts), given moved by a matrix.
 */
public interface PathSource {

	/** The polyline of the name, moved by the matrix when one is given; an empty list for none. */
	List<Point3f> get(String name, Matrix4d transform);

	/**
	 * The unit direction of the polyline of the name at its point index: towards the next point
	 * (from the one before at the last point); null where the polyline has no such segment.
	 */
	default Vector3f getDirectionAt(String name, int index, Matrix4d transform) {
		List<Point3f> points = get(name, transform);
		if (points == null || points.size() < 2 || index < 0 || index >= points.size()) {
			return null;
		}
		int from = Math.min(index, points.size() - 2);
		Vector3f d = new Vector3f();
		d.sub(points.get(from + 1), points.get(from));
		if (d.length() == 0f) {
			return null;
		}
		d.normalize();
		return d;
	}
}
