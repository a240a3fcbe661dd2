package unnamed;

/**
 * The named viewpoints a view can be opened at.
 */
public enum Viewpoint {
	BIRDS_EYE,
	EYE_LEVEL
}
