/*
 * A Leaf whose position, colour, alpha, count, ids, index, mode, weight and payload can all change
 * after construction. copyFrom and the copy constructor carry the payload over only when the
 * source is itself a Leaf. Ids live in one array, which setIds replaces or overwrites and setId
 * grows on demand.
 */
package unnamed;

import unnamed.FilterConstants;

public final class MutableLeaf extends Leaf implements MutableCandidate {

    public MutableLeaf(Candidate source) {
        // A source that is not a Leaf contributes a null payload.
        super(source, source instanceof Leaf ? ((Leaf) source).getPayload() : null);
    }

    public MutableLeaf() {
        super();
    }

    @Override
    public void copyFrom(final Candidate source) {
        // Coordinates, index and count come from any Candidate. The payload is copied only from a
        // Leaf, and otherwise the current payload stays.
        setValues(source.xComponent(), source.yComponent(), source.zComponent(), source.getIndex(), source.getCount());
        if (source instanceof Leaf) {
            setPayload(((Leaf) source).getPayload());
        }
    }

    @Override
    public void setPosition(final float x, final float y, final float z) {
        position.set(x, y, z);
    }

    @Override
    public void setArgb(final int argb) {
        this.argb = argb;
        // The ALPHA channel is divided by 0xff to give 0 to 1. For example, a channel of 0xff
        // gives 1.0 and 0x80 gives about 0.502.
        alpha = (float) ImageWriter.channel(argb, ColorChannel.ALPHA) / 0xff;
    }

    @Override
    public void setRgba(final int red, final int green, final int blue, final int alpha) {
        // Unlike setArgb, this leaves alpha as it was.
        argb = ImageWriter.pack(red, green, blue, alpha);
    }

    @Override
    public void setAlpha(final float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setCount(final int count) {
        this.count = count;
    }

    @Override
    public void setIds(final long[] values) {
        final String basePath = IndexBase.getBasePath();
        if (values == null) {
            ids = null;
            return;
        }
        // A missing array, or one of a different length, is replaced by a clone, so later changes
        // to the caller's array do not reach ids.
        if (ids == null || ids.length != values.length) {
            ids = values.clone();
            return;
        }
        // With equal lengths the values are copied in place. When a base path is set, element 0 is
        // copied on its own and the loop resumes at 1, which ends the same.
        int j = 0;
        if (basePath != null) {
            // with a base path the first element is copied before the bounds check
            ids[j] = values[j];
            j++;
        }
        for (; j < values.length; j++) {
            ids[j] = values[j];
        }
    }

    @Override
    public void setId(final long value, final int pos) {
        final String basePath = IndexBase.getBasePath();
        // With no ids yet, an array of pos + 1 slots is made. Without a base path the value is
        // stored at once; otherwise control falls through to the store below, which writes the
        // same slot.
        if (ids == null || ids.length == 0) {
            ids = new long[pos + 1];
            if (basePath == null) {
                ids[pos] = value;
                return;
            }
        }
        // A position past the end grows the array to pos + 1 and keeps the earlier entries. For
        // example, length 2 with pos 4 gives length 5, with slots 2 and 3 zero.
        if (pos >= ids.length) {
            final long[] previousValues = ids;
            ids = new long[pos + 1];
            for (int i = 0; i < previousValues.length; i++) {
                ids[i] = previousValues[i];
            }
        }
        ids[pos] = value;
    }

    @Override
    public void setIndex(final int layer) {
        index = layer;
    }

    @Override
    public void setMode(final FilterConstants mode) {
    	this.mode = mode;
    }

	@Override
	public void setWeight(float weight) {
		this.weight = weight;
	}

	@Override
	public void setPayload(Object payload) {
		this.payload = payload;
	}
}
