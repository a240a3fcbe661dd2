package unnamed;

/**
 * What a colour of a drawn shape is for: its selected vertices (handles), its selected or hovered
 * parts, or its unselected parts.
 */
public enum ColorRole {
	/**
	 * The handles of a selected shape, coloured apart from the rest of it.
	 */
	SELECTED_VERTEX,
	SELECTED,
	HOVERED,
	UNSELECTED
}
