package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3f;

/**
 * A solid region of space: whether a point lies in it, how far a point is from its surface
 * (signed: negative inside, positive outside), how a box lies against it, and the scene node
 * that draws it.
 */
public interface Shape {

  boolean contains(double x, double y, double z);

  double signedDistance(double x, double y, double z);

  /** Distance of a point outside the shape to its surface, 0 for a point inside. */
  default double clampedDistance(double x, double y, double z) {
    return CollectionUtil.clamp(signedDistance(x, y, z), 0.0, Double.POSITIVE_INFINITY);
  }

  double unsignedDistance(double x, double y, double z);

  Containment classify(BoundingBox box);

  /** Same as classify. */
  default Containment getContainment(BoundingBox box) {
    return classify(box);
  }

  Matrix4d getNode();

  void setNode(Matrix4d m);

  Matrix4d createNode(Transform3D transform, Object refract, boolean reflect, boolean refine, boolean noDownstream, boolean noVolume);

  boolean intersects(float minimum, float maximum, float height, boolean any);

  Point3f getBounds();
}
