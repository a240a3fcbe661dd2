package unnamed;

import org.jogamp.vecmath.Vector3d;

/**
 * The sides a 3D view can look at its scene from (y is up): the direction the camera looks in.
 */
public enum ViewSide {
    FRONT(0, 0, -1),
    RIGHT(-1, 0, 0),
    BACK(0, 0, 1),
    LEFT(1, 0, 0),
    UP(0, -1, 0),
    DOWN(0, 1, 0),
    LEFT_45(1, 0, -1),
    RIGHT_45(-1, 0, -1);

    private final double x;
    private final double y;
    private final double z;

    ViewSide(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The unit direction the camera looks in from this side. */
    public Vector3d getDirection() {
        Vector3d d = new Vector3d(x, y, z);
        d.normalize();
        return d;
    }
}
