/*
 * Holds one sample point in mutable fields. The copy constructor takes position, index, count,
 * mode and ids from any Candidate, but takes colour, alpha and weight only from another Leaf.
 * projected and unprojected build such a copy and transform only the copy's position, so this leaf
 * stays unchanged.
 */
package unnamed;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A stored sample point of a scan: its position, colour (ARGB and alpha), weight, count, index,
 * filter mode, the ids of the records it came from, and a payload.
 */
public class Leaf implements Candidate {
    /**
     * The point is final and is changed in place by setValues; toVector3f hands out a new Point3f,
     * so callers cannot move this leaf through it.
     */
    protected final Point3f position = new Point3f();
    protected int argb = 0;
    protected float alpha = 1.0f;
    protected float weight = 0.0f;
    protected int count = 0;
    protected int index = 0;
    /**
     * Null stands for no ids: getIds then returns DEFAULT_IDS and getId returns 0.
     */
    protected long[] ids = null;
    protected FilterConstants mode = FilterConstants.UNDEFINED;
    protected Object payload = null;

    public Leaf() {
        super();
    }

    public Leaf(final Candidate source, final Object payload) {
        this();
        if (source != null) {
            setValues(source.xComponent(), source.yComponent(), source.zComponent(), source.getIndex(), source.getCount());
            mode = source.getMode();
            final long[] sourceIds = source.getIds();
            // An empty array is stored as null; a non-empty one is cloned, so later writes to the
            // source's array do not reach this leaf.
            ids = sourceIds == null || sourceIds.length == 0 ? null : sourceIds.clone();
            // Only a Leaf carries colour, alpha and weight; from any other candidate they keep
            // their defaults of 0, 1.0 and 0.
            if (source instanceof Leaf) {
                final Leaf leaf = (Leaf) source;
                argb = leaf.argb;
                alpha = leaf.alpha;
                weight = leaf.weight;
            }
        }
        // The payload is set even when source is null, giving a leaf at the origin that carries
        // only this payload.
        this.payload = payload;
    }

    public void setValues(final float x, final float y, final float z, final int index, final int count) {
        position.set(x, y, z);
        this.index = index;
        this.count = count;
    }

    /** Takes position, index and count of another candidate. */
    public void copyFrom(final Candidate source) {
        // Mode, ids, colour, weight and payload stay as they were.
        setValues(source.xComponent(), source.yComponent(), source.zComponent(), source.getIndex(), source.getCount());
    }

    @Override
    public double getX() {
        return position.x;
    }

    @Override
    public double getY() {
        return position.y;
    }

    @Override
    public double getZ() {
        return position.z;
    }

    @Override
    public float xComponent() {
        return position.x;
    }

    @Override
    public float yComponent() {
        return position.y;
    }

    @Override
    public float zComponent() {
        return position.z;
    }

    @Override
    public float getScale() {
        // The scale a candidate reports is this leaf's weight.
        return weight;
    }

    @Override
    public Vector3d toVector3() {
        return new Vector3d(position.x, position.y, position.z);
    }

    @Override
    public Point3f toVector3f() {
        return new Point3f(position);
    }

    @Override
    public int getIndex() {
        return index;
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
        return ids == null ? DEFAULT_IDS : ids;
    }

    @Override
    public long getId(final int pos) {
        // Any position outside the array gives 0 rather than an exception: with ids {7, 9},
        // getId(2) and getId(-1) both give 0.
        return ids != null && pos >= 0 && pos < ids.length ? ids[pos] : 0;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    /** The colour as packed ARGB. */
    public int getRgb() {
        return argb;
    }

    @Override
    public Object getPayload() {
        return payload;
    }

    public void setPayload(final Object payload) {
        this.payload = payload;
    }

    @Override
    public Candidate projected() {
        // The copy shares this leaf's payload object; only its own position is projected.
        final Leaf copy = new Leaf(this, payload);
        Projection.project(copy.position);
        return copy;
    }

    @Override
    public Candidate unprojected() {
        final Leaf copy = new Leaf(this, payload);
        Projection.unproject(copy.position);
        return copy;
    }
}
