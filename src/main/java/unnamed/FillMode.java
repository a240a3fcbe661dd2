package unnamed;

/**
 * How a shape is drawn over a view: its outline, its inside, or both.
 */
public enum FillMode {
	OUTLINED,
	FILLED,
	FILLED_OUTLINED
}
