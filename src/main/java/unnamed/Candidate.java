package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A sample point of a scan as the searches and fits see it: its position, its index and count, its
 * filter mode, the ids of the records it came from, flags and a payload.
 */
public interface Candidate {

    long[] DEFAULT_IDS = new long[0];

    double getX();

    double getY();

    double getZ();

    float getScale();

    Vector3d toVector3();

    Point3f toVector3f();

    int getIndex();

    int getCount();

    FilterConstants getMode();

    long[] getIds();

    long getId(int pos);

    int getFlags();

    Object getPayload();

    Candidate projected();

    Candidate unprojected();

    /** The colour as packed ARGB, 0 for a point without colour. */
    default int getRgb() {
        return 0;
    }

    /** The azimuth of the point seen from the origin, atan2(y, x). */
    default double getAngleX() {
        return Math.atan2(getY(), getX());
    }

    /** The elevation of the point seen from the origin. */
    default double getAngleY() {
        return Math.atan2(getZ(), Math.hypot(getX(), getY()));
    }

    /** The distance from the origin. */
    default double getRadius() {
        return Math.sqrt(getX() * getX() + getY() * getY() + getZ() * getZ());
    }

    /** The colour as packed RGB, see {@link #getRgb()}. */
    default int getColor() {
        return getRgb();
    }

    /** The position as a point. */
    default Point3d toPoint() {
        return new Point3d(getX(), getY(), getZ());
    }

    default Point3d getPoint() {
        return toPoint();
    }

    default Point3d getCenter() {
        return toPoint();
    }

    default Point3d getPosition() {
        return toPoint();
    }

    default float xComponent() {
        return (float) getX();
    }

    default float yComponent() {
        return (float) getY();
    }

    default float zComponent() {
        return (float) getZ();
    }
}
