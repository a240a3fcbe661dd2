package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * Static helpers for transforms and matrices: composing, inverting, rotating about an axis through a
 * point, building a matrix from axes, reading and writing the translation, Euler and spherical angles.
 * A matrix maps column vectors: p' = M p.
 */
public class Coordinates {

    private Coordinates() {
    }

    // ---- composing ----

    /** The product of the parts in the given order (each a Transform3D, Matrix4d, Matrix4f or Matrix3d). */
    public static Transform3D compose(final Object... parts) {
        final Transform3D result = new Transform3D();
        if (parts == null) {
            return result;
        }
        for (final Object part : parts) {
            final Transform3D t = toTransform(part);
            if (t != null) {
                result.mul(t);
            }
        }
        return result;
    }

    public static Transform3D combine(final Transform3D[] parts) {
        return compose((Object[]) parts);
    }

    /** A part of a composition as a transform; null stays null. */
    public static Transform3D toTransform(final Object part) {
        if (part instanceof Transform3D) {
            return new Transform3D((Transform3D) part);
        }
        if (part instanceof Matrix4d) {
            return new Transform3D((Matrix4d) part);
        }
        if (part instanceof Matrix4f) {
            return new Transform3D((Matrix4f) part);
        }
        if (part instanceof Matrix3d) {
            final Transform3D t = new Transform3D();
            t.setRotation((Matrix3d) part);
            return t;
        }
        return null;
    }

    public static Transform3D inverse(final Transform3D t) {
        final Transform3D result = new Transform3D(t);
        result.invert();
        return result;
    }

    public static Matrix4d invert(final Matrix4d m) {
        final Matrix4d result = new Matrix4d(m);
        result.invert();
        return result;
    }

    public static Matrix3d invert(final Matrix3d m) {
        final Matrix3d result = new Matrix3d(m);
        result.invert();
        return result;
    }

    public static Matrix4f multiply(final Matrix4f[] parts) {
        final Matrix4f result = newMatrix();
        for (final Matrix4f part : parts) {
            if (part != null) {
                result.mul(part);
            }
        }
        return result;
    }

    public static Transform3D identity() {
        return new Transform3D();
    }

    public static Matrix3d identityMatrix() {
        final Matrix3d m = new Matrix3d();
        m.setIdentity();
        return m;
    }

    public static Matrix4f newMatrix() {
        final Matrix4f m = new Matrix4f();
        m.setIdentity();
        return m;
    }

    public static Matrix4f newShape() {
        return newMatrix();
    }

    public static Matrix4f toMatrix(final Transform3D t) {
        final Matrix4f m = new Matrix4f();
        t.get(m);
        return m;
    }

    /** A copy of the matrix (the matrix of a transform given as a matrix). */
    public static Matrix4f toMatrix(final Matrix4f m) {
        return new Matrix4f(m);
    }

    public static TransformGroup createTransformGroup(final Matrix4f m) {
        return new TransformGroup(new Transform3D(m));
    }

    // ---- building ----

    /** The matrix whose columns are the three axes and whose translation is the origin. */
    public static Matrix4d matrix(final Tuple3f origin, final Tuple3d a, final Tuple3d b, final Tuple3d c) {
        final Matrix4d m = new Matrix4d();
        m.setIdentity();
        m.m00 = a.x;
        m.m10 = a.y;
        m.m20 = a.z;
        m.m01 = b.x;
        m.m11 = b.y;
        m.m21 = b.z;
        m.m02 = c.x;
        m.m12 = c.y;
        m.m22 = c.z;
        m.m03 = origin.x;
        m.m13 = origin.y;
        m.m23 = origin.z;
        return m;
    }

    /** Rotation by the angle (radians) about the axis through the point. */
    public static Transform3D transform(final Tuple3d axis, final double angle, final Tuple3d point) {
        final Transform3D rotation = new Transform3D();
        rotation.setRotation(new AxisAngle4d(axis.x, axis.y, axis.z, angle));
        final Transform3D toPoint = new Transform3D();
        toPoint.setTranslation(new Vector3d(point.x, point.y, point.z));
        final Transform3D fromPoint = new Transform3D();
        fromPoint.setTranslation(new Vector3d(-point.x, -point.y, -point.z));
        return compose(toPoint, rotation, fromPoint);
    }

    public static Transform3D rotation(final Tuple3d axis, final double angle, final Tuple3f point) {
        return transform(axis, angle, new Point3d(point));
    }

    /**
     * Rotation by the angle about the axis, followed by the change to the basis x, y, z (the columns
     * of the result's rotation).
     */
    public static Transform3D rotationTransform(final Tuple3d axis, final double angle, final Tuple3d x, final Tuple3d y, final Tuple3d z) {
        final Matrix3d basis = new Matrix3d(x.x, y.x, z.x, x.y, y.y, z.y, x.z, y.z, z.z);
        final Transform3D result = new Transform3D();
        result.setRotation(basis);
        final Transform3D rotation = new Transform3D();
        rotation.setRotation(new AxisAngle4d(axis.x, axis.y, axis.z, angle));
        result.mul(rotation);
        return result;
    }

    /** Turns the transform by the angle (radians) about the X axis. */
    public static void rotate(final Transform3D t, final double angle) {
        final Transform3D rotation = new Transform3D();
        rotation.rotX(angle);
        t.mul(rotation);
    }

    // ---- translation ----

    public static Point3d getTranslation(final Transform3D t) {
        final Vector3d v = new Vector3d();
        t.get(v);
        return new Point3d(v);
    }

    /** Sets one element (row, column) of the transform's matrix. */
    public static void setElement(final Transform3D t, final int row, final int column, final double value) {
        final Matrix4d m = new Matrix4d();
        t.get(m);
        m.setElement(row, column, value);
        t.set(m);
    }

    public static void setTranslation(final Transform3D t, final Tuple3d p) {
        t.setTranslation(new Vector3d(p));
    }

    public static void move(final Matrix4f m, final float dx, final float dy, final float dz) {
        m.m03 += dx;
        m.m13 += dy;
        m.m23 += dz;
    }

    public static Point3 positionOf(final Matrix4f m) {
        return new Point3(m.m03, m.m13, m.m23);
    }

    public static double transformX(final double x, final double y, final double z, final double w, final Matrix4f m) {
        return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
    }

    public static double transformY(final double x, final double y, final double z, final double w, final Matrix4f m) {
        return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
    }

    public static double transformZ(final double x, final double y, final double z, final double w, final Matrix4f m) {
        return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
    }

    // ---- angles ----

    /** Angle between two directions in radians, 0 if either has no length. */
    public static double angleBetween(final Vector3d a, final Vector3d b) {
        if (a.length() == 0.0 || b.length() == 0.0) {
            return 0.0;
        }
        return a.angle(b);
    }

    /**
     * Azimuth (x: from +X towards +Y, 0 to 2 pi) and elevation (y: towards +Z, -pi/2 to pi/2) of a
     * direction, in radians.
     */
    public static void toSpherical(final double x, final double y, final double z, final Point2d out) {
        double azimuth = Math.atan2(y, x);
        if (azimuth < 0.0) {
            azimuth += 2.0 * Math.PI;
        }
        out.x = azimuth;
        out.y = Math.atan2(z, Math.sqrt(x * x + y * y));
    }

    /**
     * The unit direction of an azimuth and an elevation (radians) in the view's frame, y up (the
     * frame of Java3D's views): its callers turn it into the z-up frame of toSpherical with (-x, z, y).
     */
    public static void sphericalToCartesian(final double azimuth, final double elevation, final Tuple3d out) {
        out.x = Math.cos(elevation) * Math.cos(azimuth);
        out.y = Math.sin(elevation);
        out.z = Math.cos(elevation) * Math.sin(azimuth);
    }

    /** Rotation angles about X, Y and Z (radians) of R = Rz * Ry * Rx. */
    public static double[] toEulerAngles(final Transform3D t) {
        final Matrix3d r = new Matrix3d();
        t.getRotationScale(r);
        final double[] angles = new double[3];
        final double sy = -r.m20;
        if (Math.abs(sy) < 1.0 - 1.0E-12) {
            angles[0] = Math.atan2(r.m21, r.m22);
            angles[1] = Math.asin(sy);
            angles[2] = Math.atan2(r.m10, r.m00);
        } else {
            angles[0] = Math.atan2(-r.m12, r.m11);
            angles[1] = sy > 0.0 ? Math.PI / 2.0 : -Math.PI / 2.0;
            angles[2] = 0.0;
        }
        return angles;
    }

    // ---- text ----

    public static String toText(final Transform3D t) {
        if (t == null) {
            return "";
        }
        final Matrix4d m = new Matrix4d();
        t.get(m);
        return describe(m);
    }

    public static String describe(final Matrix4f m) {
        return m == null ? "" : describe(new Matrix4d(m));
    }

    private static String describe(final Matrix4d m) {
        final StringBuilder sb = new StringBuilder();
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                if (row > 0 || col > 0) {
                    sb.append(' ');
                }
                sb.append(m.getElement(row, col));
            }
        }
        return sb.toString();
    }
}
