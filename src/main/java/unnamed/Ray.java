package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A ray of a view: where it starts and its unit direction.
 */
public class Ray {

	public final Point3d origin;
	public final Vector3d direction;

	public Ray(Point3d origin, Vector3d direction) {
		this.origin = new Point3d(origin);
		this.direction = new Vector3d(direction);
		this.direction.normalize();
	}

	/** The point of the ray nearest to the point. */
	public Point3d closestPoint(Point3d point) {
		Vector3d d = new Vector3d();
		d.sub(point, origin);
		Point3d p = new Point3d(origin);
		p.scaleAdd(Math.max(0.0, d.dot(direction)), direction, p);
		return p;
	}
}
