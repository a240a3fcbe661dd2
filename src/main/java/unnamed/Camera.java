package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A pin-hole camera: a position, a frame it looks along (its X axis; Y left, Z up on the image)
 * and a focal length in image widths.
 */
public class Camera {
  private final Point3d position = new Point3d();
  private final Orientation view = new Orientation();
  private double focal = 1.0;

  public void setPosition(Tuple3d position) {
    this.position.set(position);
  }

  /**
   * Looks along the frame's axis, its normal up; zoom gives the focal length 2^-zoom. The flags turn
   * the axis or the normal round.
   */
  public void setView(Orientation frame, double zoom, boolean flipAxis, boolean flipNormal) {
    view.setAxes(frame.getAxisX(), frame.getAxisZ(), flipAxis, flipNormal);
    focal = Math.pow(2.0, -zoom);
  }

  /** The point at distance d along the ray through image point (u, v) (-0.5..0.5 across the image). */
  public Point3d pointAt(double u, double v, double d) {
    Vector3d ray = new Vector3d(view.getAxisX());
    ray.scale(focal);
    Vector3d right = view.getAxisY();
    right.scale(-u);
    Vector3d up = view.getAxisZ();
    up.scale(v);
    ray.add(right);
    ray.add(up);
    ray.normalize();
    Point3d p = new Point3d(position);
    p.scaleAdd(d, ray, position);
    return p;
  }
}
