package unnamed;

/**
 * How a view zooms: by moving its camera closer, or by changing the scale of its screen (an
 * orthographic view).
 */
public enum ZoomPolicy {
	MOVE_CAMERA,
	CHANGE_SCREEN_SCALE
}
