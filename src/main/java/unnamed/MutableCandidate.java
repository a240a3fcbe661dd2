package unnamed;

/**
 * A candidate point whose values can be set: position, colour, weight, count, ids, index and mode.
 */
public interface MutableCandidate extends Candidate {

    void setPosition(float x, float y, float z);

    default void setPosition(org.jogamp.vecmath.Tuple3d p) {
        // The doubles are narrowed to float. Near a million the float step is 0.125, so 1234567.89
        // becomes 1234567.875.
        setPosition((float) p.x, (float) p.y, (float) p.z);
    }

    void setArgb(int argb);

    void setRgba(int red, int green, int blue, int alpha);

    void setAlpha(float alpha);

    void setWeight(float weight);

    void setCount(int count);

    void setIds(long[] ids);

    void setId(long id, int pos);

    void setIndex(int index);

    void setMode(FilterConstants mode);

    /** Same as setArgb. */
    default void setColor(int argb) {
        setArgb(argb);
    }
}
