package unnamed;

/**
 * The state an element (a progress or notification card) is drawn in.
 */
public enum CardDisplayMode {
    HOVER,
    LIST
}
