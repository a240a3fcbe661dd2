package unnamed;

import org.jogamp.vecmath.Vector3d;

/** Converts positions between the scene's coordinates and the ones shown to the user (the current site's). */
public class Matrices {

	private Matrices() {
	}

	/** The matrix of the transform, in floats. */
	public static org.jogamp.vecmath.Matrix4f toMatrix4f(org.jogamp.java3d.Transform3D transform) {
		org.jogamp.vecmath.Matrix4f m = new org.jogamp.vecmath.Matrix4f();
		transform.get(m);
		return m;
	}

	/** A position shown to the user, in the scene's coordinates. */
	public static Vector3d fromDisplayCoordinates(double x, double y, double z) {
		return Application.getInstance().getConverter().toWorld(x, y, z, true);
	}

	/** A scene position, as it is shown to the user. */
	public static Vector3d toDisplayCoordinates(double x, double y, double z) {
		return Application.getInstance().getConverter().toDisplay(x, y, z, true);
	}

	/** Turns a direction of the scene, in place, into the one shown to the user (in the current site's coordinates). */
	public static void transform(Vector3d direction) {
		direction.set(Application.getInstance().getConverter().toDisplay(direction.x, direction.y, direction.z, false));
	}
}
