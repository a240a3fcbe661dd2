package app.text;

import java.util.List;

import runtime.Point3;
import runtime.Transform;
import runtime.Vector3;
import unnamed.ImageFormat;
import unnamed.PointFilter;

public abstract class PixelFormat {

    /** Image format for image files */
    public final static ImageFormat defaultFormat = ImageFormat.PNG;

    /** Pixel container data type depth */
    public final static int defaultDepth = 2;

    public final static Origin defaultVersion = Origin.FORMAT_V1;

    public abstract Point3 makeOne(Vector3 v0, PointFilter key);

    public abstract Point3 makeOneAt(Transform rt, Vector3 v0, PointFilter key);

    public abstract List<Point3> makeMany(Transform r0, Transform rt, Point3 p0, PointFilter key);

}
