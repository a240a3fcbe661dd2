package unnamed;

/**
 * What a drag of the mouse does to a view's camera: move it across, turn it, or zoom.
 */
public enum NavigationMode {
	TRANSLATE,
	ROTATE,
	ZOOM
}
