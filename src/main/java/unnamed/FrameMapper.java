package unnamed;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Turns a frame between the viewer's axes (y up) and the files' axes (z up): (x, y, z) becomes
 * (-x, z, y). Mapping twice gives the frame back.
 */
public final class FrameMapper {

  private FrameMapper() {
  }

  public static Orientation map(Orientation frame) {
    Point3d o = frame.getPosition();
    Vector3d x = map(frame.getAxisX());
    Vector3d y = map(frame.getAxisY());
    Vector3d z = map(frame.getAxisZ());
    Orientation mapped = new Orientation();
    mapped.setRotation(new Matrix3d(x.x, y.x, z.x, x.y, y.y, z.y, x.z, y.z, z.z), true);
    mapped.setOrigin(new Point3d(-o.x, o.z, o.y));
    return mapped;
  }

  private static Vector3d map(Vector3d v) {
    return new Vector3d(-v.x, v.z, v.y);
  }
}
