/*
 * Writable IndexedPoint3Meta in which position, count, mode and the index can change. setAlpha,
 * setWeight, setIds, setId and setIndex accept their arguments and drop them.
 */
package unnamed;

import unnamed.FilterConstants;

public final class MutableIndexedPoint3Meta extends IndexedPoint3Meta implements MutableCandidate {
 
    public MutableIndexedPoint3Meta(final Candidate source) {
        super(source);
    }

    public MutableIndexedPoint3Meta() {
        super();
    }

    @Override
    public void setPosition(final float x, final float y, final float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public void setArgb(final int layer) {
        // The argument becomes the index, so colour and index share one field here. setIndex, by
        // contrast, leaves the index untouched.
        index = layer;
    }

    @Override
    public void setRgba(final int red, final int green, final int blue, final int alpha) {
        // The packed colour from ImageWriter.pack replaces whatever index was stored.
        index = ImageWriter.pack(red, green, blue, alpha);
    }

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
