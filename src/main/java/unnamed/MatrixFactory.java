package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4d;

/**
 * Applies transforms to coordinates one at a time: a point (w = 1) is moved and turned, a vector
 * (w = 0) only turned. No transform (null) leaves the coordinates as they are.
 */
public class MatrixFactory {

	private MatrixFactory() {
	}

	private static Matrix4d matrix(Transform3D transform) {
		Matrix4d m = new Matrix4d();
		transform.get(m);
		return m;
	}

	public static double transformX(double x, double y, double z, double w, Transform3D transform) {
		if (transform == null) {
			return x;
		}
		Matrix4d m = matrix(transform);
		return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
	}

	public static double transformY(double x, double y, double z, double w, Transform3D transform) {
		if (transform == null) {
			return y;
		}
		Matrix4d m = matrix(transform);
		return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
	}

	public static double transformZ(double x, double y, double z, double w, Transform3D transform) {
		if (transform == null) {
			return z;
		}
		Matrix4d m = matrix(transform);
		return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
	}

	/**
	 * The transform that scales by (sx, sy, sz), turns by the angles (radians) around the x, y and z axes
	 * through the pivot, and moves by the offset (ox, oy, oz) plus (tx, ty, tz).
	 */
	public static Transform3D createTransform(double ox, double oy, double oz, org.jogamp.vecmath.Tuple3d angle, double px, double py, double pz,
			double tx, double ty, double tz, double sx, double sy, double sz) {
		Transform3D scale = new Transform3D();
		scale.setScale(new org.jogamp.vecmath.Vector3d(sx, sy, sz));
		Transform3D turn = Coordinates.transform(new org.jogamp.vecmath.Vector3d(0, 0, 1), angle.z, new org.jogamp.vecmath.Point3d(px, py, pz));
		turn.mul(Coordinates.transform(new org.jogamp.vecmath.Vector3d(0, 1, 0), angle.y, new org.jogamp.vecmath.Point3d(px, py, pz)));
		turn.mul(Coordinates.transform(new org.jogamp.vecmath.Vector3d(1, 0, 0), angle.x, new org.jogamp.vecmath.Point3d(px, py, pz)));
		Transform3D move = new Transform3D();
		move.setTranslation(new org.jogamp.vecmath.Vector3d(ox + tx, oy + ty, oz + tz));
		move.mul(turn);
		move.mul(scale);
		return move;
	}
}
