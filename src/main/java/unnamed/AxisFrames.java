package unnamed;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/** Makes frames from axes. */
public final class AxisFrames {

  private AxisFrames() {
  }

  /** The frame of three axes (made orthonormal, x kept) placed at origin. */
  public static Orientation create(Vector3d x, Vector3d y, Vector3d z, Tuple3d origin) {
    Matrix3d rotation = new Matrix3d(x.x, y.x, z.x, x.y, y.y, z.y, x.z, y.z, z.z);
    Orientation frame = new Orientation();
    frame.setRotation(rotation, true);
    frame.setOrigin(origin);
    return frame;
  }
}
