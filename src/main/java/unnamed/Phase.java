package unnamed;

/**
 * Stage of a detection run that a report speaks of: detecting, propagating, or texturing.
 */
public enum Phase {
    DETECT,
    PROPAG,
    TEXTURING
}
