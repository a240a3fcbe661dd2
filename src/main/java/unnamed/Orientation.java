package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;

/**
 * A right-handed orthonormal frame placed in the scene: an origin and three axes. The X axis is the
 * frame's axis (its direction), Z its normal and Y its up direction (normal x axis). Local coordinates
 * are measured from the origin along the three axes.
 */
public class Orientation {

    private static final double EPSILON = 1.0E-12;

    private final Point3d origin = new Point3d();

    private final Vector3d axisX = new Vector3d(1.0, 0.0, 0.0);

    private final Vector3d axisY = new Vector3d(0.0, 1.0, 0.0);

    private final Vector3d axisZ = new Vector3d(0.0, 0.0, 1.0);

    public Orientation() {
    }

    public Orientation(final Orientation other) {
        if (other != null) {
            origin.set(other.origin);
            axisX.set(other.axisX);
            axisY.set(other.axisY);
            axisZ.set(other.axisZ);
        }
    }

    /** Takes the origin and the axes of the other frame. */
    public void set(final Orientation other) {
        origin.set(other.origin);
        axisX.set(other.axisX);
        axisY.set(other.axisY);
        axisZ.set(other.axisZ);
    }

    /** The height of the point above the frame's xy plane (its local z). */
    public double heightOf(final Tuple3d p) {
        return localZ(p.x, p.y, p.z);
    }

    /** The frame's vertical: its z axis. */
    public Vector3d getVertical() {
        return getAxisZ();
    }

    /** A direction given in the frame's axes, in the world. */
    public Vector3d transformVector(final double x, final double y, final double z) {
        return transformVector(new Vector3d(x, y, z));
    }

    // ---- origin ----

    public Point3f getOrigin() {
        return new Point3f(origin);
    }

    public Point3d getPosition() {
        return new Point3d(origin);
    }

    public void setOrigin(final Tuple3d p) {
        origin.set(p);
    }

    public void setPosition(final org.jogamp.vecmath.Tuple3f p) {
        setPosition(new Point3d(p));
    }

    public void setPosition(final Tuple3d p) {
        setOrigin(p);
    }

    public void setCenter(final Tuple3d p) {
        setOrigin(p);
    }

    public void setFromTuple(final Tuple3d p) {
        setOrigin(p);
    }

    /** Offset of the frame's plane along its normal: the origin's coordinate on the normal. */
    public double getLevel() {
        return axisZ.dot(new Vector3d(origin));
    }

    // ---- axes ----

    public Vector3f getAxis() {
        return new Vector3f(axisX);
    }

    public Vector3d getNormal() {
        return new Vector3d(axisZ);
    }

    public Vector3d getUp() {
        return new Vector3d(axisY);
    }

    public Vector3d getAxisX() {
        return new Vector3d(axisX);
    }

    public Vector3d getAxisY() {
        return new Vector3d(axisY);
    }

    public Vector3d getAxisZ() {
        return new Vector3d(axisZ);
    }

    public Vector3d getAxisXVector() {
        return getAxisX();
    }

    public Vector3d getAxisYVector() {
        return getAxisY();
    }

    public Vector3d getAxisZVector() {
        return getAxisZ();
    }

    public Vector3d firstAxis() {
        return getAxisX();
    }

    public Vector3d secondAxis() {
        return getAxisY();
    }

    public Vector3d thirdAxis() {
        return getAxisZ();
    }

    public Vector3f getXAxis() {
        return new Vector3f(axisX);
    }

    public Vector3f getYAxis() {
        return new Vector3f(axisY);
    }

    public Vector3f getZAxis() {
        return new Vector3f(axisZ);
    }

    public Vector3f getDirection() {
        return getXAxis();
    }

    public Vector3f getUpVector() {
        return getYAxis();
    }

    /**
     * Sets the axis (X). With lockNormal the normal is kept and the axis is made perpendicular to it;
     * otherwise the axis is kept as given and the normal is made perpendicular to it.
     */
    public void setAxis(final Tuple3d axis, final boolean lockNormal) {
        final Vector3d a = new Vector3d(axis);
        if (a.length() < EPSILON) {
            return;
        }
        a.normalize();
        if (lockNormal && !parallel(a, axisZ)) {
            axisX.set(perpendicular(a, axisZ));
        } else {
            axisX.set(a);
            axisZ.set(parallel(axisX, axisZ) ? anyPerpendicular(axisX) : perpendicular(axisZ, axisX));
        }
        axisY.cross(axisZ, axisX);
    }

    /** Sets the normal (Z); the axis (X) is made perpendicular to it (any axis where it is parallel). */
    public void setNormal(final Tuple3d normal) {
        final Vector3d n = new Vector3d(normal);
        if (n.length() < EPSILON) {
            return;
        }
        n.normalize();
        axisZ.set(n);
        axisX.set(parallel(axisX, n) ? anyPerpendicular(n) : perpendicular(axisX, n));
        axisY.cross(axisZ, axisX);
    }

    public void setDirection(final Tuple3d direction, final boolean lockNormal) {
        setAxis(direction, lockNormal);
    }

    public void setAxisVector(final Tuple3d axis, final boolean lockNormal) {
        setAxis(axis, lockNormal);
    }

    public void setDirection(final Tuple3d axis, final Tuple3d normal, final boolean flipAxis, final boolean flipNormal) {
        setAxes(axis, normal, flipAxis, flipNormal);
    }

    /** Sets axis and normal (the normal made perpendicular to the axis); the flags turn them round. */
    public void setAxes(final Tuple3d axis, final Tuple3d normal, final boolean flipAxis, final boolean flipNormal) {
        final Vector3d a = new Vector3d(axis);
        final Vector3d n = new Vector3d(normal);
        if (a.length() < EPSILON) {
            return;
        }
        a.normalize();
        if (flipAxis) {
            a.negate();
        }
        if (flipNormal) {
            n.negate();
        }
        axisX.set(a);
        axisZ.set(n.length() < EPSILON || parallel(a, n) ? anyPerpendicular(a) : perpendicular(n, a));
        axisY.cross(axisZ, axisX);
    }

    /** Sets the axes to the columns of the rotation. */
    public void setRotation(final Matrix3d rotation, final boolean keepOrigin) {
        axisX.set(rotation.m00, rotation.m10, rotation.m20);
        axisY.set(rotation.m01, rotation.m11, rotation.m21);
        axisZ.set(rotation.m02, rotation.m12, rotation.m22);
        normalize();
        if (!keepOrigin) {
            origin.set(0.0, 0.0, 0.0);
        }
    }

    /** Sets the axes from the rotation of the matrix, and the origin from its translation if asked. */
    public void setFrom(final Matrix4d m, final boolean withTranslation) {
        final Matrix3d r = new Matrix3d();
        m.getRotationScale(r);
        setRotation(r, true);
        if (withTranslation) {
            origin.set(m.m03, m.m13, m.m23);
        }
    }

    /** Makes the axes orthonormal again (X kept, Z made perpendicular, Y rebuilt). */
    public void normalize() {
        if (axisX.length() < EPSILON) {
            axisX.set(1.0, 0.0, 0.0);
        }
        axisX.normalize();
        axisZ.set(axisZ.length() < EPSILON || parallel(axisX, axisZ) ? anyPerpendicular(axisX) : perpendicular(axisZ, axisX));
        axisY.cross(axisZ, axisX);
    }

    // ---- measures ----

    /** Dot product of the axis with a vector. */
    public double dot(final double x, final double y, final double z) {
        return axisX.x * x + axisX.y * y + axisX.z * z;
    }

    /** Distance of a point from the origin measured along the axis. */
    public double axialDistance(final double x, final double y, final double z) {
        return dot(x - origin.x, y - origin.y, z - origin.z);
    }

    public double axialDistance(final Tuple3d p) {
        return axialDistance(p.x, p.y, p.z);
    }

    /** Distance of a point from the origin measured across the axis, along the up direction. */
    public double lateralDistance(final Tuple3d p) {
        return localY(p.x, p.y, p.z);
    }

    // ---- world to local ----

    public double localX(final double x, final double y, final double z) {
        return axisX.x * (x - origin.x) + axisX.y * (y - origin.y) + axisX.z * (z - origin.z);
    }

    public double localY(final double x, final double y, final double z) {
        return axisY.x * (x - origin.x) + axisY.y * (y - origin.y) + axisY.z * (z - origin.z);
    }

    public double localZ(final double x, final double y, final double z) {
        return axisZ.x * (x - origin.x) + axisZ.y * (y - origin.y) + axisZ.z * (z - origin.z);
    }

    public double localX(final Tuple3d p) {
        return localX(p.x, p.y, p.z);
    }

    public double localY(final Tuple3d p) {
        return localY(p.x, p.y, p.z);
    }

    public double toLocalX(final double x, final double y, final double z) {
        return localX(x, y, z);
    }

    public double toLocalY(final double x, final double y, final double z) {
        return localY(x, y, z);
    }

    public double toLocalZ(final double x, final double y, final double z) {
        return localZ(x, y, z);
    }

    public Point3d toLocal(final Tuple3d p) {
        return new Point3d(localX(p.x, p.y, p.z), localY(p.x, p.y, p.z), localZ(p.x, p.y, p.z));
    }

    public Point3f toLocal(final Point3f p) {
        return new Point3f((float) localX(p.x, p.y, p.z), (float) localY(p.x, p.y, p.z), (float) localZ(p.x, p.y, p.z));
    }

    /** Local coordinates of a world point, into out. */
    public void toLocal(final double x, final double y, final double z, final Point3d out) {
        out.set(localX(x, y, z), localY(x, y, z), localZ(x, y, z));
    }

    public Point3d inverseTransform(final Tuple3d p) {
        return toLocal(p);
    }

    /** A world direction in the frame's axes. */
    public Vector3d toLocalDirection(final double x, final double y, final double z) {
        return new Vector3d(axisX.x * x + axisX.y * y + axisX.z * z,
                axisY.x * x + axisY.y * y + axisY.z * z,
                axisZ.x * x + axisZ.y * y + axisZ.z * z);
    }

    // ---- local to world ----

    public double toWorldX(final double x, final double y, final double z) {
        return origin.x + x * axisX.x + y * axisY.x + z * axisZ.x;
    }

    public double toWorldY(final double x, final double y, final double z) {
        return origin.y + x * axisX.y + y * axisY.y + z * axisZ.y;
    }

    public double toWorldZ(final double x, final double y, final double z) {
        return origin.z + x * axisX.z + y * axisY.z + z * axisZ.z;
    }

    public Point3d toWorld(final double x, final double y, final double z) {
        return new Point3d(toWorldX(x, y, z), toWorldY(x, y, z), toWorldZ(x, y, z));
    }

    public Point3d apply(final double x, final double y, final double z) {
        return toWorld(x, y, z);
    }

    public Point3d toPoint(final float x, final float y, final float z) {
        return toWorld(x, y, z);
    }

    public Point3d offsetAt(final double x, final double y, final double z) {
        return toWorld(x, y, z);
    }

    public Point3d project(final double x, final double y, final double z) {
        return toWorld(x, y, z);
    }

    public Point3d transformPoint(final double x, final double y, final double z) {
        return toWorld(x, y, z);
    }

    /** A point given in the frame's coordinates, in the world. */
    public Point3d transformPoint(final Tuple3d p) {
        return toWorld(p.x, p.y, p.z);
    }

    public Point3d transform(final Tuple3d p) {
        return transformPoint(p);
    }

    /** A direction given in the frame's axes, in the world. */
    public Vector3d transformVector(final Tuple3d v) {
        return new Vector3d(v.x * axisX.x + v.y * axisY.x + v.z * axisZ.x,
                v.x * axisX.y + v.y * axisY.y + v.z * axisZ.y,
                v.x * axisX.z + v.y * axisY.z + v.z * axisZ.z);
    }

    /** The vector from the origin to the point, in the frame's axes. */
    public Vector3d toVector(final Tuple3d p) {
        return new Vector3d(toLocal(p));
    }

    /** The frame as a matrix taking local coordinates to the world. */
    public Matrix4d toMatrix() {
        final Matrix4d m = new Matrix4d();
        m.setIdentity();
        m.m00 = axisX.x;
        m.m10 = axisX.y;
        m.m20 = axisX.z;
        m.m01 = axisY.x;
        m.m11 = axisY.y;
        m.m21 = axisY.z;
        m.m02 = axisZ.x;
        m.m12 = axisZ.y;
        m.m22 = axisZ.z;
        m.m03 = origin.x;
        m.m13 = origin.y;
        m.m23 = origin.z;
        return m;
    }

    public Transform3D toTransform() {
        return new Transform3D(toMatrix());
    }

    // ---- helpers ----

    private static boolean parallel(final Vector3d a, final Vector3d b) {
        final Vector3d c = new Vector3d();
        c.cross(a, b);
        return c.length() < 1.0E-9 * Math.max(1.0, a.length() * b.length());
    }

    /** The part of v perpendicular to the unit vector u, normalized. */
    private static Vector3d perpendicular(final Vector3d v, final Vector3d u) {
        final Vector3d p = new Vector3d(u);
        p.scale(-v.dot(u) / u.lengthSquared());
        p.add(v);
        p.normalize();
        return p;
    }

    private static Vector3d anyPerpendicular(final Vector3d u) {
        final Vector3d helper = Math.abs(u.z) < 0.9 ? new Vector3d(0.0, 0.0, 1.0) : new Vector3d(1.0, 0.0, 0.0);
        return perpendicular(helper, u);
    }

    @Override
    public String toString() {
        return "origin " + origin + " axis " + axisX + " up " + axisY + " normal " + axisZ;
    }
}
