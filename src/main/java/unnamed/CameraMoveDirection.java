package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The steps the navigation buttons move a 3D view's camera by: across, up and down, along the view.
 * A step is a tenth of the distance looked at.
 */
public enum CameraMoveDirection {
    MOVE_LEFT,
    MOVE_RIGHT,
    MOVE_UP,
    MOVE_DOWN,
    MOVE_FORWARD,
    MOVE_BACKWARD;

    /** How much of the distance looked at one step goes. */
    public static final double STEP = 0.1;

    /** Moves the view's camera (with the point it looks at) one step this way. */
    public void apply(AudioDevice view) {
        CameraCanvas camera = view.getCanvas();
        if (camera == null) {
            return;
        }
        CameraState state = camera.getViewState();
        Vector3d right = new Vector3d();
        right.cross(state.direction, state.up);
        Vector3d step;
        switch (this) {
        case MOVE_LEFT:
            step = right;
            step.negate();
            break;
        case MOVE_RIGHT:
            step = right;
            break;
        case MOVE_UP:
            step = new Vector3d(state.up);
            break;
        case MOVE_DOWN:
            step = new Vector3d(state.up);
            step.negate();
            break;
        case MOVE_FORWARD:
            step = new Vector3d(state.direction);
            break;
        default:
            step = new Vector3d(state.direction);
            step.negate();
            break;
        }
        step.normalize();
        step.scale(STEP * Math.max(state.targetDistance, 1.0));
        Point3d eye = new Point3d(state.eye);
        eye.add(step);
        Point3d center = new Point3d(state.center);
        center.add(step);
        camera.lookAt(eye, null, center, null, false, true);
        view.refresh();
    }
}
