/*
 * Writable Point3Meta in which only position, count and mode can change. The colour, alpha,
 * weight, id and index setters accept their values and drop them, so getIndex stays 0 and getIds
 * keeps DEFAULT_IDS.
 */
package unnamed;

import unnamed.FilterConstants;

public final class MutablePoint3Meta extends Point3Meta implements MutableCandidate {

    public MutablePoint3Meta(final Candidate geo) {
        // Point3Meta copies position, count, mode and payload from the source.
        super(geo);
    }


    public MutablePoint3Meta() {
        super();
    }

    @Override
    public void setPosition(final float x, final float y, final float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public void setArgb(final int i) {}

    @Override
    public void setRgba(final int i, final int j, final int k, final int l) {}

    @Override
    public void setAlpha(final float f) {}

    @Override
    public void setWeight(final float f) {}

    @Override
    public void setCount(final int count) {
        this.count = count;
    }

    @Override
    public void setIds(final long[] ls) {}

    @Override
    public void setId(final long l, final int i) {}

    @Override
    public void setIndex(final int layer) {}

    @Override
    public void setMode(final FilterConstants mode) {
        this.mode = mode;
    }
}
