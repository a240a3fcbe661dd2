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
}
