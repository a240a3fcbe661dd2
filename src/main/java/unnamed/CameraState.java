package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The state of a camera (see {@link CameraCanvas#getViewState()}): its eye, viewing and up directions,
 * the point it turns around and that point's distance.
 */
public class CameraState {
    /** The item (a station, a panorama) the camera stands at; null where it stands at none. */
    public Item activeItem;

    public Item getActiveItem() {
        return activeItem;
    }

    public final Point3d eye = new Point3d();
    public final Vector3d direction = new Vector3d();
    public final Vector3d up = new Vector3d();
    public final Point3d center = new Point3d();
    public double targetDistance;
}
