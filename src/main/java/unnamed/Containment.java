package unnamed;

/**
 * How a box lies against a shape: not known, fully inside, fully outside, or partly inside.
 */
public enum Containment {
    UNKNOWN,
    INCLUDED,
    EXCLUDED,
    PARTIALLY
}
