/*
 * Combines any number of shapes as their union: a point is inside if any member contains it, and a
 * box takes the strongest member classification. Unsigned distance is the smallest member
 * distance. With an empty array, contains is false, classify gives EXCLUDED and unsignedDistance
 * gives positive infinity. signedDistance and the node, intersection and bounds operations throw
 * UnsupportedOperationException.
 */
package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3f;

public class UnionShape implements Shape {

  private Shape[] shapes;

  public Shape[] getShapes() {
    return shapes;
  }

  public UnionShape(Shape... shapes) {
    this.shapes = shapes;
  }

  @Override
  public Containment classify(BoundingBox box) {

    // Starts at EXCLUDED and is only raised. Any INCLUDED member returns at once, and any
    // PARTIALLY member raises the result. For example, EXCLUDED, PARTIALLY, EXCLUDED gives
    // PARTIALLY.
    Containment maximum = Containment.EXCLUDED;

    for (Shape shape : shapes) {
      Containment result = shape.classify(box);

      if (result == Containment.INCLUDED) {
        return Containment.INCLUDED;
      } else if (result == Containment.PARTIALLY) {
        maximum = result;
      }
    }

    return maximum;
  }

  @Override
  public boolean contains(double x, double y, double z) {

    // Returns at the first member that contains the point, so members after it are not queried.
    for (Shape shape : shapes) {
      if (shape.contains(x, y, z)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public double signedDistance(double x, double y, double z) {
    throw new UnsupportedOperationException();
  }

  @Override
  public double unsignedDistance(double x, double y, double z) {

    // Keeps the nearest member. For example, distances of 3.0 and 0.5 give 0.5.
    double shortest = Double.POSITIVE_INFINITY;

    for (Shape shape : shapes) {
      double distance = shape.unsignedDistance(x, y, z);

      if (distance < shortest) {
        shortest = distance;
      }
    }

    return shortest;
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
