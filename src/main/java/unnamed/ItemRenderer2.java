package unnamed;

/**
 * The state an element (a progress or notification card) is drawn in.
 */
public enum ItemRenderer2 {
    HOVER,
    LIST
}
