package unnamed;

/**
 * How a value is read between samples (nearest sample or linear blend of the neighbours), UNDEFINED
 * where no filter applies; with the point quality levels the filters of picking and of the octree use.
 */
public enum FilterConstants {
    /**
     * UNDEFINED comes first, so its ordinal is 0.
     */
    UNDEFINED,
    NEAREST,
    LINEAR;

    /** Point quality of the filter used when picking points. */
    public static int pickableFilterPointQuality = 1;

    /** Point quality of the filter used when building the octree. */
    public static int octreeFilterPointQuality = 2;
}
