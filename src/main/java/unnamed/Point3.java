/*
 * Extends Point2 with a z coordinate, so vectors and copies keep all three axes. Projection and
 * unprojection copy the coordinates into a new Vector3d and transform it with Projection. The
 * result is wrapped in a fresh Point3, so this point is left unchanged.
 */
package unnamed;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

public class Point3 extends Point2 {
    protected double z;

    public Point3() {
        super();
    }

    public Point3(final Tuple3d shape) {
        this(shape.getX(), shape.getY(), shape.getZ());

    }

    public Point3(final double x, final double y, final double z) {
        super(x, y);
        this.z = z;
    }

    public Point3(final Vector3d vector) {
        this(vector.x, vector.y, vector.z);
    }

    public Point3(final Candidate source) {
        // Point2's constructor reads x and y; z is then read here on its own.
        super(source);
        z = source.getZ();
    }

    @Override
    public double getZ() {
        return z;
    }

    @Override
    public Vector3d toVector3() {
        return new Vector3d(x, y, z);
    }

    @Override
    public Point3f toVector3f() {
        return new Point3f((float) x, (float) y, (float) z);
    }

    @Override
    public Candidate projected() {
        // The returned Point3 carries only coordinates, so index, count, mode and ids fall back to
        // Point2's defaults.
        final Vector3d copy = new Vector3d(x, y, z);
        Projection.project(copy);
        return new Point3(copy);
    }

    @Override
    public Candidate unprojected() {
        final Vector3d copy = new Vector3d(x, y, z);
        Projection.unproject(copy);
        return new Point3(copy);
    }
}
