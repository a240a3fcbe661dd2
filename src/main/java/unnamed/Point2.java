/*
 * A two-dimensional Candidate holding x and y as doubles. Every other Candidate property answers a
 * fixed default: z 0, scale 0, index and count 0, mode UNDEFINED, the shared DEFAULT_IDS, a null
 * payload, and null from both projection methods. Subclasses build on the protected coordinate
 * fields.
 */
package unnamed;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;
import unnamed.FilterConstants;

public class Point2 implements Candidate {
    protected double x;
    protected double y;

    public Point2() {
        super();
    }

    public Point2(final double x, final double y) {
        this.x = x;
        this.y = y;
    }

    public Point2(final Vector3d vector) {
        this(vector.x, vector.y);
    }

    public Point2(final Candidate source) {
        // Only x and y are taken from the source; its z and other properties are dropped.
        x = source.getX();
        y = source.getY();
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public double getZ() {
        return 0.0;
    }

    @Override
    public float getScale() {
        return 0;
    }

    @Override
    public Vector3d toVector3() {
        // z is always 0, so the vector lies in the z = 0 plane.
        return new Vector3d(x, y, 0.0);
    }

    @Override
    public Point3f toVector3f() {
        return new Point3f((float) x, (float) y, 0);
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public FilterConstants getMode() {
        return FilterConstants.UNDEFINED;
    }

    @Override
    public long[] getIds() {
        return DEFAULT_IDS;
    }

    @Override
    public long getId(final int pos) {
        return 0;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public Object getPayload() {
        return null;
    }

    @Override
    public Candidate projected() {
        // Both projection methods return null here rather than a point, so callers must handle
        // null; Point3 overrides both.
        return null;
    }

    @Override
    public Candidate unprojected() {
        return null;
    }
}
