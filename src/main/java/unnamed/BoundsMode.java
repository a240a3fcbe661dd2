package unnamed;

/**
 * How a view's budget rates the bounds of the items: DEFAULT by their projected size in the view,
 * LEGACY the older way (sizes grow with the square of the scale).
 */
public enum BoundsMode {
    DEFAULT,
    LEGACY;
}
