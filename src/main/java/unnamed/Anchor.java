package unnamed;

/**
 * The point of a shape that moved when a shape tells its listeners it was moved.
 */
public enum Anchor {
	CENTER
}
