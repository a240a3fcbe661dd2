package unnamed;

/**
 * The kinds of vector a direction panel sets (see VectorFieldPanel#applyDirection): a direction in space, kept of
 * unit length.
 */
public enum Direction {
	/**
	 * The only kind; requestDirection normalizes the vector before it is applied.
	 */
	DIR3
}
