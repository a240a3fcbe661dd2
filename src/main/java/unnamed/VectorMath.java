package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;

/**
 * Static vector maths over the vecmath tuples: points are given as any {@link Tuple3d} and come back
 * as {@link Point3d}, directions come back as {@link Vector3d}. The scene is Y-up (Java3D).
 */
public class VectorMath {

    /** Below this length a vector counts as zero (no direction). */
    private static final double EPSILON = 1.0E-12;

    /** Ratio of a cube's diagonal to its edge: half a width times this reaches the corners of the cube. */
    public static final double angleScale = Math.sqrt(3.0);

    /** Factor on half a box diagonal that gives the radius of the sphere taken around the box. */
    public static final double sphereFactor = 1.0;

    // axes

    public static Vector3f unitX() {
        return new Vector3f(1.0F, 0.0F, 0.0F);
    }

    public static Vector3f unitY() {
        return new Vector3f(0.0F, 1.0F, 0.0F);
    }

    public static Vector3f unitZ() {
        return new Vector3f(0.0F, 0.0F, 1.0F);
    }

    public static Vector3d unitAxisA() {
        return new Vector3d(1.0, 0.0, 0.0);
    }

    public static Vector3d unitAxisB() {
        return new Vector3d(0.0, 1.0, 0.0);
    }

    public static Vector3d unitAxisC() {
        return new Vector3d(0.0, 0.0, 1.0);
    }

    /** The world's up direction (+Y). */
    public static Vector3d getUpAxis() {
        return new Vector3d(0.0, 1.0, 0.0);
    }

    public static Vector3d defaultUp() {
        return getUpAxis();
    }

    public static Matrix4d identity() {
        final Matrix4d m = new Matrix4d();
        m.setIdentity();
        return m;
    }

    public static Matrix3d identityRotation() {
        final Matrix3d m = new Matrix3d();
        m.setIdentity();
        return m;
    }

    // scalars

    /** A length rounded to a micrometre for display, without a negative zero. */
    public static double toDisplayValue(final double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        final double rounded = Math.round(value * 1.0E6) / 1.0E6;
        return rounded == 0.0 ? 0.0 : rounded;
    }

    /** An angle in radians shown in degrees. */
    public static double toScale(final double radians) {
        return Math.toDegrees(radians);
    }

    /** An angle in radians brought into [-PI, PI]. */
    public static double toRotation(final double radians) {
        double a = radians % (2.0 * Math.PI);
        if (a > Math.PI) {
            a -= 2.0 * Math.PI;
        } else if (a < -Math.PI) {
            a += 2.0 * Math.PI;
        }
        return a;
    }

    // products

    public static double dot(final double ax, final double ay, final double az, final double bx, final double by, final double bz) {
        return ax * bx + ay * by + az * bz;
    }

    public static double dot3(final double ax, final double ay, final double az, final double bx, final double by, final double bz) {
        return dot(ax, ay, az, bx, by, bz);
    }

    public static double dot(final Tuple3d a, final Tuple3d b) {
        return dot(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    public static float dot(final Tuple3f a, final Tuple3f b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    /** The vector from one point to another. */
    /** The slot a setting's vector fills: a direction the normal (W), a position the origin (T), a displacement U, else V. */
    public static Slot forCell(final Cell cell) {
        final MeasureField type = cell instanceof Property ? ((Property) cell).getType()
                : cell instanceof PropertyRef ? ((PropertyRef) cell).getType() : null;
        if (type == null) {
            return Slot.V;
        }
        switch (type) {
            case DIRECTION3:
            case DIRECTION3_INVARIANT:
                return Slot.W;
            case POSITION3:
            case POSITION3_INVARIANT:
                return Slot.T;
            case DISPLACEMENT3:
            case DISPLACEMENT3_INVARIANT:
            case DISPLACEMENT3_LITERAL:
                return Slot.U;
            default:
                return Slot.V;
        }
    }

    public static Vector3d vectorBetween(final Point3d from, final Point3d to) {
        final Vector3d v = new Vector3d(to);
        v.sub(from);
        return v;
    }

    /** The pivot a transform turns about when none is chosen: the origin. */
    public static Vector3d getDefaultPivot() {
        return new Vector3d();
    }

    public static Vector3d cross(final Tuple3d a, final Tuple3d b) {
        return new Vector3d(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    // distances

    public static double squaredDistance(final double ax, final double ay, final double az, final double bx, final double by, final double bz) {
        final double dx = bx - ax;
        final double dy = by - ay;
        final double dz = bz - az;
        return dx * dx + dy * dy + dz * dz;
    }

    public static double distance(final double ax, final double ay, final double az, final double bx, final double by, final double bz) {
        return Math.sqrt(squaredDistance(ax, ay, az, bx, by, bz));
    }

    public static double distance3(final double ax, final double ay, final double az, final double bx, final double by, final double bz) {
        return distance(ax, ay, az, bx, by, bz);
    }

    public static double distanceBetween(final double ax, final double ay, final double az, final double bx, final double by, final double bz) {
        return distance(ax, ay, az, bx, by, bz);
    }

    public static double distance2(final double ax, final double ay, final double bx, final double by) {
        final double dx = bx - ax;
        final double dy = by - ay;
        return Math.sqrt(dx * dx + dy * dy);
    }

    public static double distanceSquared(final Tuple3d a, final Tuple3d b) {
        return squaredDistance(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    public static double distance(final Tuple3d a, final Tuple3d b) {
        return distance(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    public static float distance(final Tuple3f a, final Tuple3f b) {
        return (float) distance(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    public static float distance(final org.jogamp.vecmath.Tuple2f a, final org.jogamp.vecmath.Tuple2f b) {
        return (float) distance2(a.x, a.y, b.x, b.y);
    }

    /** Distance of a point from the infinite line through linePoint along lineDir. */
    public static double distanceToLine(final Tuple3d point, final Tuple3d linePoint, final Tuple3d lineDir) {
        final double len2 = dot(lineDir, lineDir);
        if (len2 < EPSILON) {
            return distance(point, linePoint);
        }
        final Vector3d rel = difference(linePoint, point);
        final Vector3d c = cross(rel, lineDir);
        return Math.sqrt(dot(c, c) / len2);
    }

    /** Same as distanceToLine for a float point. */
    public static double distanceToLine(final Tuple3f point, final Tuple3d linePoint, final Tuple3d lineDir) {
        return distanceToLine(new Point3d(point), linePoint, lineDir);
    }

    /**
     * How far the direction from a to p turns away from the axis line u, as an angle in [0, PI/2]
     * (0: along the axis either way). Without a direction (p on a, or no axis) it is PI/2.
     */
    public static double axisDeviation(final double ax, final double ay, final double az, final double px, final double py, final double pz,
            final double ux, final double uy, final double uz) {
        final double dx = px - ax;
        final double dy = py - ay;
        final double dz = pz - az;
        final double ld = Math.sqrt(dx * dx + dy * dy + dz * dz);
        final double lu = Math.sqrt(ux * ux + uy * uy + uz * uz);
        if (ld < EPSILON || lu < EPSILON) {
            return 0.5 * Math.PI;
        }
        final double c = Math.abs(dot(dx, dy, dz, ux, uy, uz)) / (ld * lu);
        return Math.acos(Math.min(1.0, c));
    }

    // directions

    /** The vector from a to b. */
    public static Vector3d difference(final Tuple3d a, final Tuple3d b) {
        return new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
    }

    /** a minus b. */
    /** The point p moved back by the vector v. */
    public static Point3d subtract(final Point3d p, final Vector3d v) {
        return offset(p, v, -1.0);
    }

    /** The distance between two points of the screen. */
    public static double distance(final org.jogamp.vecmath.Point2d a, final org.jogamp.vecmath.Point2d b) {
        return a == null || b == null ? Double.POSITIVE_INFINITY : a.distance(b);
    }

    public static Vector3d subtract(final Tuple3d a, final Tuple3d b) {
        return new Vector3d(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    /** The vector from a to b, or null where a and b are the same point. */
    public static Vector3d directionBetween(final Tuple3d a, final Tuple3d b) {
        final Vector3d d = difference(a, b);
        return d.lengthSquared() < EPSILON * EPSILON ? null : d;
    }

    public static Vector3f directionBetween(final Tuple3f a, final Tuple3f b) {
        final Vector3f d = new Vector3f(b.x - a.x, b.y - a.y, b.z - a.z);
        return d.lengthSquared() < EPSILON * EPSILON ? null : d;
    }

    /** The unit direction from (ax, ay, az) to (bx, by, bz), or null where the points are the same. */
    public static Vector3d directionFromTo(final double ax, final double ay, final double az, final double bx, final double by, final double bz) {
        final Vector3d d = new Vector3d(bx - ax, by - ay, bz - az);
        final double len = d.length();
        if (len < EPSILON) {
            return null;
        }
        d.scale(1.0 / len);
        return d;
    }

    /** The unit direction from a to b, or null where a and b are the same point. */
    public static Vector3d direction(final Tuple3d a, final Tuple3d b) {
        return directionFromTo(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    // points

    /** The point p + distance * dir. */
    public static Point3d offset(final Tuple3d p, final Tuple3d dir, final double distance) {
        return new Point3d(p.x + distance * dir.x, p.y + distance * dir.y, p.z + distance * dir.z);
    }

    /** The point p + v. */
    public static Point3d offset(final Tuple3d p, final Tuple3d v) {
        return offset(p, v, 1.0);
    }

    public static Point3d add(final Tuple3d p, final Tuple3d v) {
        return offset(p, v, 1.0);
    }

    public static Point3d translate(final Tuple3d p, final Tuple3d v) {
        return offset(p, v, 1.0);
    }

    public static Point3d pointAlong(final Tuple3d p, final Tuple3d v) {
        return offset(p, v, 1.0);
    }

    public static Point3d scalePoint(final Tuple3d p, final Tuple3d v) {
        return offset(p, v, 1.0);
    }

    public static Point3d scalePoint(final Tuple3f p, final Tuple3d v) {
        return scalePoint(new Point3d(p), v);
    }

    public static Vector3d direction(final Tuple3f a, final Tuple3d b) {
        return direction(new Point3d(a), b);
    }

    public static Point3d planeProject(final Tuple3f planePoint, final Tuple3d normal, final Tuple3d linePoint, final Tuple3d lineDir) {
        return planeProject(new Point3d(planePoint), normal, linePoint, lineDir);
    }

    public static Point3d moveAlong(final Tuple3d p, final Tuple3d dir, final double distance) {
        return offset(p, dir, distance);
    }

    /** The point at parameter t on the axis through center along axis. */
    public static Point3d pointOnAxis(final Tuple3d center, final Tuple3d axis, final double t) {
        return offset(center, axis, t);
    }

    public static Point3d midpoint(final Tuple3d a, final Tuple3d b) {
        return new Point3d(0.5 * (a.x + b.x), 0.5 * (a.y + b.y), 0.5 * (a.z + b.z));
    }

    /**
     * The point of the line through p along u that comes closest to the line through q along v,
     * or null where the lines are parallel (or a direction is zero).
     */
    public static Point3d closestPoint(final Tuple3d p, final Tuple3d u, final Tuple3d q, final Tuple3d v) {
        final double a = dot(u, u);
        final double b = dot(u, v);
        final double c = dot(v, v);
        final double denom = a * c - b * b;
        if (a < EPSILON || c < EPSILON || Math.abs(denom) < EPSILON * a * c) {
            return null;
        }
        final Vector3d w = subtract(p, q);
        final double d = dot(u, w);
        final double e = dot(v, w);
        final double s = (b * e - c * d) / denom;
        return offset(p, u, s);
    }

    /**
     * The point of the line through p along u nearest to the line through q along v; where the lines
     * are parallel, the foot of q on the first line.
     */
    public static Point3d offset(final Tuple3d p, final Tuple3d u, final Tuple3d q, final Tuple3d v) {
        final Point3d closest = closestPoint(p, u, q, v);
        if (closest != null) {
            return closest;
        }
        final double a = dot(u, u);
        if (a < EPSILON) {
            return new Point3d(p);
        }
        return offset(p, u, dot(difference(p, q), u) / a);
    }

    /**
     * A point projected onto the plane through origin with the given normal. With normalized set
     * the normal is taken as unit length as it stands; else it is normalised first.
     */
    public static Point3d offset(final Tuple3d origin, final Tuple3d point, final Tuple3d normal, final boolean normalized) {
        final double n2 = normalized ? 1.0 : dot(normal, normal);
        if (n2 < EPSILON) {
            return new Point3d(point);
        }
        final double t = dot(difference(origin, point), normal) / n2;
        return offset(point, normal, -t);
    }

    /**
     * A point projected onto the plane through the world origin spanned by axisX and axisY. With
     * normalized set the plane normal axisX x axisY is taken as unit length as it stands.
     */
    public static Point3d planeProject(final Tuple3d point, final Tuple3d axisX, final Tuple3d axisY, final boolean normalized) {
        return offset(new Point3d(), point, cross(axisX, axisY), normalized);
    }

    /**
     * Where the line through linePoint along lineDir meets the plane through planePoint with the given
     * normal, or null where the line runs parallel to the plane.
     */
    public static Point3d intersect(final Tuple3d planePoint, final Tuple3d normal, final Tuple3d linePoint, final Tuple3d lineDir) {
        final double denom = dot(lineDir, normal);
        if (Math.abs(denom) < EPSILON) {
            return null;
        }
        final double t = dot(difference(linePoint, planePoint), normal) / denom;
        return offset(linePoint, lineDir, t);
    }

    public static Point3d planeProject(final Tuple3d planePoint, final Tuple3d normal, final Tuple3d linePoint, final Tuple3d lineDir) {
        return intersect(planePoint, normal, linePoint, lineDir);
    }

    /**
     * Projects the point p along the direction d onto the plane through o with normal n and puts the
     * result in out. Where d runs parallel to the plane the point is dropped straight onto it.
     */
    public static void project(final double px, final double py, final double pz, final double dx, final double dy, final double dz,
            final double nx, final double ny, final double nz, final double ox, final double oy, final double oz, final Tuple3d out) {
        final double dist = dot(ox - px, oy - py, oz - pz, nx, ny, nz);
        double denom = dot(dx, dy, dz, nx, ny, nz);
        double ex = dx;
        double ey = dy;
        double ez = dz;
        if (Math.abs(denom) < EPSILON) {
            ex = nx;
            ey = ny;
            ez = nz;
            denom = dot(nx, ny, nz, nx, ny, nz);
            if (denom < EPSILON) {
                out.set(px, py, pz);
                return;
            }
        }
        final double t = dist / denom;
        out.set(px + t * ex, py + t * ey, pz + t * ez);
    }

    /** The point p projected along dir onto the plane through origin with the given normal. */
    public static Point3d projectOntoPlane(final Tuple3d p, final Tuple3d dir, final Tuple3d normal, final Tuple3d origin) {
        final Point3d out = new Point3d();
        project(p.x, p.y, p.z, dir.x, dir.y, dir.z, normal.x, normal.y, normal.z, origin.x, origin.y, origin.z, out);
        return out;
    }

    // transforms

    /**
     * The viewing transform (world to eye) of an eye at eye looking along direction with the given up
     * vector; the eye looks down its -Z axis.
     */
    public static Transform3D lookAt(final Tuple3d eye, final Tuple3d up, final Tuple3d direction) {
        final Transform3D t = new Transform3D();
        t.lookAt(new Point3d(eye), offset(eye, direction, 1.0), new Vector3d(up));
        return t;
    }

    // ---- float and mixed forms of offset and directionBetween (MeasureOverlay mixes both kinds of points)

    /** See offset(Tuple3d, Tuple3d, Tuple3d, Tuple3d), for float tuples. */
    public static Point3f offset(final Tuple3f p, final Tuple3f u, final Tuple3f q, final Tuple3f v) {
        return new Point3f(offset(new Point3d(p), new Vector3d(u), new Point3d(q), new Vector3d(v)));
    }

    public static Point3d offset(final Tuple3d p, final Tuple3f u, final Tuple3f q, final Tuple3f v) {
        return offset(p, new Vector3d(u), new Point3d(q), new Vector3d(v));
    }

    public static Point3d offset(final Tuple3f p, final Tuple3d u, final Tuple3d q, final Tuple3d v) {
        return offset(new Point3d(p), u, q, v);
    }

    /** See offset(Tuple3d, Tuple3d, Tuple3d, boolean), for float tuples. */
    public static Point3f offset(final Tuple3f origin, final Tuple3f point, final Tuple3f normal, final boolean normalized) {
        return new Point3f(offset(new Point3d(origin), new Point3d(point), new Vector3d(normal), normalized));
    }

    public static Point3d offset(final Tuple3d origin, final Tuple3f point, final Tuple3d normal, final boolean normalized) {
        return offset(origin, new Point3d(point), normal, normalized);
    }

    public static Vector3d directionBetween(final Tuple3f a, final Tuple3d b) {
        return directionBetween(new Point3d(a), b);
    }
}
