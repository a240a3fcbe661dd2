/*
 * Combines any number of shapes as their intersection: a point is inside only if every member
 * contains it, and a box takes the weakest member classification. Signed distance is the largest
 * member distance. Unsigned distance is the smallest. With an empty array, contains is true,
 * classify gives INCLUDED, signedDistance gives negative infinity and unsignedDistance gives
 * positive infinity. Node, intersection and bounds operations throw UnsupportedOperationException.
 */
package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3f;

public class IntersectionShape implements Shape {

  private Shape[] shapes;

  public Shape[] getShapes() {
    return shapes;
  }

  public IntersectionShape(Shape... shapes) {
    this.shapes = shapes;
  }

  @Override
  public boolean contains(double x, double y, double z) {

    for (Shape shape : shapes) {
      if (! shape.contains(x, y, z)) {
        return false;
      }
    }

    return true;
  }

  @Override
  public Containment classify(BoundingBox box) {

    // Starts at INCLUDED and is only lowered. Any EXCLUDED member returns at once, and any
    // PARTIALLY member lowers the result. For example, INCLUDED, PARTIALLY, INCLUDED gives
    // PARTIALLY.
    Containment minimum = Containment.INCLUDED;

    for (Shape shape : shapes) {
      Containment result = shape.classify(box);

      if (result == Containment.EXCLUDED) {
        return Containment.EXCLUDED;
      } else if (result == Containment.PARTIALLY) {
        minimum = result;
      }
    }

    return minimum;
  }

  public static Point3 DEFAULT_OFFSET = new Point3(- 518.7475, - 0.5936, 82.9675);

  @Override
  public double signedDistance(double x, double y, double z) {

    // Keeps the largest member distance. For example, members at -2.0 and 1.0 give 1.0.
    double distance = Double.NEGATIVE_INFINITY;

    for (Shape shape : shapes) {
      double current = shape.signedDistance(x, y, z);

      if (current > distance) {
        distance = current;
      }
    }

    return distance;
  }

  @Override
  public double unsignedDistance(double x, double y, double z) {

    // Keeps the smallest member unsigned distance. For example, 3.0 and 0.5 give 0.5.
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
