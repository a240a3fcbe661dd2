/*
 * Abstract base for producers of Point3d values from a vector or transforms, each call narrowed by
 * a PointFilter, plus shared default image settings.
 */
package app.text;

import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Vector3d;
import unnamed.ImageFormat;
import unnamed.PointFilter;

public abstract class PixelFormat {

    /** Image format for image files */
    public final static ImageFormat defaultFormat = ImageFormat.PNG;

    /** Pixel container data type depth */
    public final static int defaultDepth = 2;

    public final static Origin defaultVersion = Origin.FORMAT_V1;

    public abstract Point3d makeOne(Vector3d v0, PointFilter key);

    public abstract Point3d makeOneAt(Transform3D rt, Vector3d v0, PointFilter key);

    /**
     * Unlike makeOne and makeOneAt, this returns a list of points built from two transforms and a
     * start point.
     */
    public abstract List<Point3d> makeMany(Transform3D r0, Transform3D rt, Point3d p0, PointFilter key);

}
