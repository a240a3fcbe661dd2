/*
 * Adds an int index to Point3Meta, whose own getIndex always answers 0. The index comes either
 * from a constructor argument or, together with the count, from a source Candidate.
 */
package unnamed;

import org.jogamp.vecmath.Vector3d;

public class IndexedPoint3Meta extends Point3Meta {
    protected int index;

    public IndexedPoint3Meta() {
        super();
    }

    public IndexedPoint3Meta(final Vector3d vector, final int layer) {
        super(vector);
        index = layer;
    }

    public IndexedPoint3Meta(final Vector3d vector, final int i, final int count) {
        this(vector, i);
        this.count = count;
    }

    public IndexedPoint3Meta(final Candidate source) {
        super(source);
        index = source.getIndex();
        count = source.getCount();
    }

    @Override
    public int getIndex() {
        return index;
    }
}
