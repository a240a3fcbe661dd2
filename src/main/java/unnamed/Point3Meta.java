/*
 * A Point3 that also carries a count, a mode and an opaque payload, all taken from a source
 * Candidate by the copy constructor. Index, flags and ids stay at fixed defaults. Its projection
 * methods copy the whole object and write back only x and y, so z, count, mode and payload pass
 * through unchanged.
 */
package unnamed;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;
import unnamed.FilterConstants;

public class Point3Meta extends Point3 {
    protected Object payload;
    /**
     * count starts at 0 and mode at UNDEFINED until a copy constructor or a subclass sets them.
     */
    protected int count = 0;
    protected FilterConstants mode = FilterConstants.UNDEFINED;

    public Point3Meta() {
        super();
    }

    public Point3Meta(final Tuple3d vector) {
        super(vector);
    }

    public Point3Meta(final Candidate source) {
        super(source);
        count = source.getCount();
        mode = source.getMode();
        payload = source.getPayload();
    }

    @Override
    public float getScale() {
        return 0;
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
    public int getIndex() {
        return 0;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public FilterConstants getMode() {
        return mode;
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
        return payload;
    }

    @Override
    public Candidate projected() {
        // The copy is a plain Point3Meta even when this is a subclass such as IndexedPoint3Meta,
        // so the copy's getIndex reads 0.
        final Point3Meta copy = new Point3Meta(this);
        final Vector3d p = copy.toVector3();
        // Projection changes p in place. Only x and y are copied back, so the copy keeps its
        // original z even if p.z changed.
        Projection.project(p);
        copy.x = p.x;
        copy.y = p.y;
        return copy;
    }

    @Override
    public Candidate unprojected() {
        final Point3Meta copy = new Point3Meta(this);
        final Vector3d p = copy.toVector3();
        Projection.unproject(p);
        copy.x = p.x;
        copy.y = p.y;
        return copy;
    }
}
