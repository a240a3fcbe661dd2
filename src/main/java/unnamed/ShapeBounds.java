/*
 * Holds a start and end point, each with a direction vector, built either from a given position
 * and direction or by projecting screen points through a camera. computeStart and computeEnd
 * combine each point with its direction through VectorMath.pointAlong. transform returns a copy
 * mapped into another frame, while applyTransform changes the fields in place.
 */
package unnamed;

import annotations.Derived;
import annotations.NotNull;
import annotations.Nullable;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Point2d;
import org.jogamp.java3d.Transform3D;

public class ShapeBounds {
    public Point3d start = null;
    public Point3d end = null;
    public Vector3d startNormal = null;
    public Vector3d endNormal = null;

    public Point3d computeStart() {
        Point3d elementKey;
        // Returns null unless both the point and its direction are set, as happens after the
        // camera constructor receives a null camera.
        if (this.start != null && this.startNormal != null) {
            elementKey = VectorMath.pointAlong(this.start, this.startNormal);
        } else {
            elementKey = null;
        }

        return elementKey;
    }

    public Point3d computeEnd() {
        Point3d elementKey;
        if (this.end != null && this.endNormal != null) {
            elementKey = VectorMath.pointAlong(this.end, this.endNormal);
        } else {
            elementKey = null;
        }

        return elementKey;
    }

    /**
     * The inputs are copied, so later changes to the caller's tuples don't reach this object; end
     * and endNormal stay null.
     */
    public ShapeBounds(@NotNull Tuple3d position, @NotNull Tuple3d direction) {
        this.start = new Point3d(position);
        this.startNormal = new Vector3d(direction);
    }

    public ShapeBounds(@Nullable CameraCanvas constraint, Point2d point2, Point2d point1, SiteCoordinateSystem converter) {
        this.start = null;
        this.end = null;
        this.startNormal = null;
        this.endNormal = null;
        if (constraint == null) {
            return;
        }

        this.init(constraint, point2, point1, converter);
    }

    private void init(CameraCanvas constraint, Point2d point2, Point2d point1, SiteCoordinateSystem converter) {
        int[] flags = AudioDevice.getFlags();
        projected:
        {
            // For an orthographic camera, both directions are the camera axis from configure: end
            // keeps that vector and start gets a copy, and the points are the projected screen
            // positions. For other projections, the directions come from projecting the screen
            // points, and both points are the camera center.
            switch (constraint.getProjection()) {
                case ORTHOGRAPHIC:
                    Vector3d axis = new Vector3d();
                    Point3d vec2 = new Point3d();
                    Vector3d normal = new Vector3d();
                    constraint.configure(axis, vec2, normal, null);
                    this.endNormal = axis;
                    this.startNormal = new Vector3d(axis);
                    // point2 is optional, and when it is null the end side is left unset; point1
                    // is always dereferenced.
                    if (point2 != null) {
                        this.end = constraint.projectPoint((int) point2.x, (int) point2.y);
                    }

                    // Screen coordinates are truncated to int, so (12.7, 3.2) projects pixel (12,
                    // 3).
                    this.start = constraint.projectPoint((int) point1.x, (int) point1.y);
                    // with flags set, the default projection is applied as well
                    if (flags == null) {
                        break projected;
                    }
                // When reached from the orthographic case, this overwrites start, end and
                // startNormal, and also endNormal when point2 is given.
                default:
                    if (point2 != null) {
                        this.endNormal = constraint.projectPointOn((int) point2.x, (int) point2.y, (SiteCoordinateSystem) null);
                    }

                    this.startNormal = constraint.projectPointOn((int) point1.x, (int) point1.y, (SiteCoordinateSystem) null);
                    this.end = constraint.centerOn(null);
                    // start is a separate copy of end, so a later in-place transform of one point
                    // leaves the other unchanged.
                    this.start = new Point3d(this.end);
            }
        }

        // Runs after either branch and converts all four fields only when the converter reports
        // that conversion is needed.
        if (converter != null && converter.needsConversion()) {
            this.start = SiteCoordinateSystem.convert(this.start, converter);
            this.end = SiteCoordinateSystem.convert(this.end, converter);
            this.startNormal = SiteCoordinateSystem.convert(this.startNormal, converter);
            this.endNormal = SiteCoordinateSystem.convert(this.endNormal, converter);
        }
    }

    @Derived
    public ShapeBounds transform(@Nullable BaseFolder midBounds) {
        // A null frame returns this same object, not a copy. Otherwise a new instance is built and
        // this one is left unchanged.
        if (midBounds == null) {
            return this;
        } else {
            ShapeBounds result = new ShapeBounds(SiteCoordinateSystem.convert(this.start, midBounds), SiteCoordinateSystem.convert(this.startNormal, midBounds));
            result.end = SiteCoordinateSystem.convert(this.end, midBounds);
            result.endNormal = SiteCoordinateSystem.convert(this.endNormal, midBounds);
            return result;
        }
    }

    public void applyTransform(@Nullable Transform3D geoData) {
        // Mutates the fields in place; a null transform leaves them untouched, and null fields are
        // skipped.
        if (geoData == null) {
            return;
        } else {
            if (this.start != null) {
                geoData.transform(this.start);
            }

            if (this.end != null) {
                geoData.transform(this.end);
            }

            if (this.startNormal != null) {
                // A vector takes only the rotation and scale of a Transform3D, not its
                // translation. It is then renormalized to length 1 so that scaling does not change
                // its length.
                geoData.transform(this.startNormal);
                this.startNormal.normalize();
            }

            if (this.endNormal != null) {
                geoData.transform(this.endNormal);
                this.endNormal.normalize();
            }

        }
    }
}
