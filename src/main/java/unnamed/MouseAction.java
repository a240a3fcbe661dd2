package unnamed;

/**
 * What dragging the mouse does in a 3D view: it moves the camera, or it selects.
 */
public enum MouseAction {
    CHANGE_CAMERA_POSITION,
    SELECT
}
