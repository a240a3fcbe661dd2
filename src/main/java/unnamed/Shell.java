package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A surface given as triangles (three corners each, in the coordinates of its folder), drawn plain or
 * with the images of its folder draped over it (textured).
 */
public class Shell extends GeometricComponent {

	/** Width in pixels of the lines a shell's edges are drawn with. */
	public static int defaultWidth = 1;

	/** How far from a triangle a point still lies on the shell. */
	private static final double TOLERANCE = 1.0E-6;

	private final List<Point3d> corners = new ArrayList<Point3d>();

	private boolean textured;

	public Shell(EventBus bus, BaseFolder folder) {
		super(bus, folder);
	}

	public void setTextured(boolean textured) {
		this.textured = textured;
	}

	public boolean isTextured() {
		return textured;
	}

	/** Adds triangles: three corners each (a trailing incomplete triangle is left out). */
	public void addTriangles(List<Point3d> triangles) {
		if (triangles == null) {
			return;
		}
		// A trailing one or two points are dropped: 7 points give 2 triangles.
		for (int i = 0; i + 2 < triangles.size(); i += 3) {
			// The corners are copies, so later changes to the caller's points do not move the
			// shell.
			corners.add(new Point3d(triangles.get(i)));
			corners.add(new Point3d(triangles.get(i + 1)));
			corners.add(new Point3d(triangles.get(i + 2)));
		}
		updateBounds();
	}

	/** The corners of the triangles, three a triangle. */
	public List<Point3d> getTriangles() {
		// This is the live list. Changes made through it bypass updateBounds.
		return corners;
	}

	@Override
	public boolean isValid() {
		return !corners.isEmpty();
	}

	@Override
	public void updateBounds() {
		box = new BoundingBox();
		for (Point3d p : corners) {
			box.extend(p);
		}
		// An empty shell has an empty box and a null centre.
		center = corners.isEmpty() ? null : box.getCenter();
	}

	@Override
	public boolean contains(double x, double y, double z) {
		// A surface has no inside: only points within 1e-6 of a triangle count. An empty shell has
		// infinite distance and contains nothing.
		return signedDistance(x, y, z) <= TOLERANCE;
	}

	/** The distance to the nearest triangle (a surface has no inside). */
	@Override
	public double signedDistance(double x, double y, double z) {
		Point3d p = new Point3d(x, y, z);
		double best = Double.POSITIVE_INFINITY;
		// Despite the name, the result is never negative.
		for (int i = 0; i + 2 < corners.size(); i += 3) {
			best = Math.min(best, p.distance(nearestOnTriangle(p, corners.get(i), corners.get(i + 1), corners.get(i + 2))));
		}
		return best;
	}

	/** The point of the triangle abc nearest to p (Ericson, Real-Time Collision Detection 5.1.5). */
	private static Point3d nearestOnTriangle(Point3d p, Point3d a, Point3d b, Point3d c) {
		Vector3d ab = new Vector3d();
		ab.sub(b, a);
		Vector3d ac = new Vector3d();
		ac.sub(c, a);
		Vector3d ap = new Vector3d();
		ap.sub(p, a);
		double d1 = ab.dot(ap);
		double d2 = ac.dot(ap);
		// The tests go in order: vertex a, vertex b, edge ab, vertex c, edge ac, edge bc, then the
		// face. Each test relies on the earlier ones having failed, so their order must stay.
		if (d1 <= 0.0 && d2 <= 0.0) {
			return new Point3d(a);
		}
		Vector3d bp = new Vector3d();
		bp.sub(p, b);
		double d3 = ab.dot(bp);
		double d4 = ac.dot(bp);
		if (d3 >= 0.0 && d4 <= d3) {
			return new Point3d(b);
		}
		double vc = d1 * d4 - d3 * d2;
		if (vc <= 0.0 && d1 >= 0.0 && d3 <= 0.0) {
			return along(a, ab, d1 / (d1 - d3));
		}
		Vector3d cp = new Vector3d();
		cp.sub(p, c);
		double d5 = ab.dot(cp);
		double d6 = ac.dot(cp);
		if (d6 >= 0.0 && d5 <= d6) {
			return new Point3d(c);
		}
		double vb = d5 * d2 - d1 * d6;
		if (vb <= 0.0 && d2 >= 0.0 && d6 <= 0.0) {
			return along(a, ac, d2 / (d2 - d6));
		}
		double va = d3 * d6 - d5 * d4;
		if (va <= 0.0 && (d4 - d3) >= 0.0 && (d5 - d6) >= 0.0) {
			Vector3d bc = new Vector3d();
			bc.sub(c, b);
			return along(b, bc, (d4 - d3) / ((d4 - d3) + (d5 - d6)));
		}
		// The point lies inside the face; v and w are its barycentric weights for b and c.
		double denom = 1.0 / (va + vb + vc);
		double v = vb * denom;
		double w = vc * denom;
		Point3d q = new Point3d(a);
		q.scaleAdd(v, ab, q);
		q.scaleAdd(w, ac, q);
		return q;
	}

	private static Point3d along(Point3d origin, Vector3d direction, double t) {
		Point3d q = new Point3d(origin);
		q.scaleAdd(t, direction, q);
		return q;
	}
}
