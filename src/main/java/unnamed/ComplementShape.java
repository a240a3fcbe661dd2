/*
 * Inverts a wrapped shape: a point is inside exactly when the wrapped shape reports it outside,
 * distances change sign and box classifications swap INCLUDED with EXCLUDED. Node, intersection
 * and bounds operations throw UnsupportedOperationException.
 */
package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3f;

public class ComplementShape implements Shape {

  private Shape inner;

  public Shape getInner() {
    return inner;
  }

  public ComplementShape(Shape inner) {
    this.inner = inner;
  }

  @Override
  public boolean contains(double x, double y, double z) {
    return ! inner.contains(x, y, z);
  }

  @Override
  public double signedDistance(double x, double y, double z) {
    return - inner.signedDistance(x, y, z);
  }

  @Override
  public double clampedDistance(double x, double y, double z) {
    // Negates the wrapped signed distance and clamps it to zero or more. For example, a wrapped
    // distance of 2.5 gives -2.5, clamped to 0, and -1.5 gives 1.5.
    return CollectionUtil.clamp(- inner.signedDistance(x, y, z), 0.0, Double.POSITIVE_INFINITY);
  }

  @Override
  public double unsignedDistance(double x, double y, double z) {
    // Reuses the clamped value, so it is 0 wherever the negated distance is negative.
    return clampedDistance(x, y, z);
  }

  @Override
  public Containment classify(BoundingBox box) {

    Containment containment = inner.classify(box);

    if (containment == Containment.INCLUDED) {
      return Containment.EXCLUDED;
    }

    if (containment == Containment.EXCLUDED) {
      return Containment.INCLUDED;
    }

    // PARTIALLY stays PARTIALLY, because a box that straddles the wrapped boundary also straddles
    // the complement's.
    return Containment.PARTIALLY;
  }

  @Override
  public Matrix4d getNode() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setNode(Matrix4d m) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Matrix4d createNode(Transform3D transform, Object refract, boolean reflect, boolean refine, boolean noDownstream, boolean noVolume) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean intersects(float minimum, float maximum, float height, boolean any) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Point3f getBounds() {
    throw new UnsupportedOperationException();
  }
}
