package unnamed;

import org.jogamp.vecmath.Vector3d;

/** Converts positions between the scene's coordinates and the ones shown to the user (the current site's). */
public class Matrices {

	private Matrices() {
	}

	/** A position shown to the user, in the scene's coordinates. */
	public static Vector3d fromDisplayCoordinates(double x, double y, double z) {
		return Application.getInstance().getConverter().toWorld(x, y, z, true);
	}

	/** A scene position, as it is shown to the user. */
	public static Vector3d toDisplayCoordinates(double x, double y, double z) {
		return Application.getInstance().getConverter().toDisplay(x, y, z, true);
	}
}
