package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.junit.jupiter.api.Test;

class ShapeSetTest {

    /** A ball of the given centre (on X) and radius, made for the test. */
    private static Shape ball(double cx, double r) {
        return new Shape() {
            public boolean contains(double x, double y, double z) {
                return signedDistance(x, y, z) <= 0;
            }

            public double signedDistance(double x, double y, double z) {
                return new Point3d(x, y, z).distance(new Point3d(cx, 0, 0)) - r;
            }

            public double unsignedDistance(double x, double y, double z) {
                return Math.abs(signedDistance(x, y, z));
            }

            public Containment classify(BoundingBox box) {
                Point3d lo = box.getMin();
                Point3d hi = box.getMax();
                if (contains(lo.x, lo.y, lo.z) && contains(hi.x, hi.y, hi.z)) {
                    return Containment.INCLUDED;
                }
                return hi.x < cx - r || lo.x > cx + r ? Containment.EXCLUDED : Containment.PARTIALLY;
            }

            public Matrix4d getNode() {
                return null;
            }

            public void setNode(Matrix4d m) {
            }

            public Matrix4d createNode(Transform3D t, Object a, boolean b, boolean c, boolean d, boolean e) {
                return null;
            }

            public boolean intersects(float a, float b, float c, boolean d) {
                return false;
            }

            public Point3f getBounds() {
                return null;
            }
        };
    }

    private static BoundingBox box(double x0, double x1) {
        return new BoundingBox(new Point3d(x0, -0.1, -0.1), new Point3d(x1, 0.1, 0.1));
    }

    @Test
    void unionIntersectionAndComplementOfTwoBalls() {
        Shape a = ball(0, 1);
        Shape b = ball(1.5, 1);
        UnionShape union = new UnionShape(a, b);
        IntersectionShape both = new IntersectionShape(a, b);
        ComplementShape outside = new ComplementShape(a);

        assertTrue(union.contains(-0.9, 0, 0) && union.contains(2.4, 0, 0));
        assertFalse(union.contains(3, 0, 0));
        assertEquals(0.5, union.unsignedDistance(3, 0, 0), 1e-12);

        assertTrue(both.contains(0.75, 0, 0));
        assertFalse(both.contains(-0.5, 0, 0));
        assertEquals(-0.25, both.signedDistance(0.75, 0, 0), 1e-12);
        assertEquals(1.0, both.signedDistance(-0.5, 0, 0), 1e-12, "inside a, 1 outside b");

        assertFalse(outside.contains(0, 0, 0));
        assertTrue(outside.contains(2, 0, 0));
        assertEquals(1.0, outside.signedDistance(0, 0, 0), 1e-12);
        assertEquals(0.0, outside.clampedDistance(2, 0, 0), 1e-12);
    }

    @Test
    void classifyCombinesTheContainmentOfTheParts() {
        Shape a = ball(0, 1);
        Shape b = ball(1.5, 1);
        assertEquals(Containment.INCLUDED, new UnionShape(a, b).classify(box(1.8, 2.0)));
        assertEquals(Containment.EXCLUDED, new UnionShape(a, b).classify(box(5, 6)));
        assertEquals(Containment.EXCLUDED, new IntersectionShape(a, b).classify(box(-0.8, -0.6)));
        assertEquals(Containment.PARTIALLY, new IntersectionShape(a, b).classify(box(0.4, 0.7)));
        assertEquals(Containment.EXCLUDED, new ComplementShape(a).classify(box(-0.1, 0.1)));
        assertEquals(Containment.INCLUDED, new ComplementShape(a).classify(box(5, 6)));
    }
}
