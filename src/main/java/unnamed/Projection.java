package unnamed;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * The projection of a view: perspective or orthographic. The static methods take a point between
 * view space and the perspective image space (x and y divided by the depth z, the depth kept).
 */
public enum Projection {
    PERSPECTIVE,
    ORTHOGRAPHIC;

    /**
     * The shape a view is projected onto (a section's plane); the plain perspective and orthographic
     * projections have none.
     */
    public GeometricComponent getNode() {
        // Both constants have no shape, so this always returns null.
        return null;
    }

    /** Smallest depth a point is divided by. */
    private static final double MIN_DEPTH = 1.0E-12;

    private static double depth(final double z) {
        // A depth closer to zero than MIN_DEPTH keeps its sign and becomes ±MIN_DEPTH, so x and y
        // stay finite. A depth of exactly 0 becomes +MIN_DEPTH.
        if (Math.abs(z) < MIN_DEPTH) {
            return z < 0.0 ? -MIN_DEPTH : MIN_DEPTH;
        }
        return z;
    }

    /** View space to image space, in place. */
    public static void project(final Tuple3d p) {
        final double z = depth(p.z);
        p.x = p.x / z;
        p.y = p.y / z;
    }

    /** Image space back to view space, in place. */
    public static void unproject(final Tuple3d p) {
        // This multiplies by the stored z, not the clamped one, so a point projected with |z| <
        // 1e-12 does not come back unchanged.
        p.x = p.x * p.z;
        p.y = p.y * p.z;
    }

    public static void project(final Tuple3f p) {
        final double z = depth(p.z);
        // The division is done in double and only then narrowed to float.
        p.x = (float) (p.x / z);
        p.y = (float) (p.y / z);
    }

    public static void unproject(final Tuple3f p) {
        p.x = p.x * p.z;
        p.y = p.y * p.z;
    }
}
