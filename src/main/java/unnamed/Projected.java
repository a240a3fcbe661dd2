package unnamed;

import java.awt.image.BufferedImage;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A view a render task projects through: a panorama seen all around from an eye (its axes those of
 * the global coordinates, Z up, see {@link CoordinateConverter}), or a camera that looks at a target
 * (looking along its -z, y up, as Java 3D's views do) with its field of view, its size in pixels and
 * the picture it took.
 */
public class Projected {
    /** Pixels a radian of a view whose size is not known: those of a 2048 pixel wide panorama. */
    private static final double PIXELS_PER_RADIAN = Resolution.Z2.getWidth() / (2 * Math.PI);

    private final Point3d eye;
    private final Point3d target;
    private final double fieldOfView;
    /** View to scene coordinates. */
    private final Transform3D view;
    private Point2d resolution;
    private BufferedImage picture;

    /** A view from the eye: all around where no target is given, else a camera that looks at the target. */
    public Projected(Point3d eye, Point3d target, double fieldOfView) {
        this.eye = new Point3d(eye);
        this.target = target == null ? null : new Point3d(target);
        this.fieldOfView = fieldOfView;
        this.view = new Transform3D();
        if (target == null) {
            view.setTranslation(new Vector3d(eye));
            view.mul(CoordinateConverter.TRANSFORM);
        } else {
            view.lookAt(this.eye, this.target, new Vector3d(0, 1, 0));
            view.invert();
        }
    }

    /** A camera placed by its view to scene transform, with its size and the picture it took. */
    public Projected(Transform3D view, double fieldOfView, int width, int height, BufferedImage picture) {
        this.view = new Transform3D(view);
        this.eye = new Point3d();
        view.transform(eye);
        this.target = new Point3d(0, 0, -1);
        view.transform(target);
        this.fieldOfView = fieldOfView;
        this.resolution = new Point2d(width, height);
        this.picture = picture;
    }

    public Point3d getEye() {
        return new Point3d(eye);
    }

    /** Whether the view is a panorama seen all around (else a camera). */
    public boolean isPanorama() {
        return target == null;
    }

    public double getFieldOfView() {
        return fieldOfView;
    }

    /** The size of the view in pixels; null where it is not known. */
    public Point2d getResolution() {
        return resolution;
    }

    /** The size of the view in pixels, or where it is not known that of its field of view at a 2048 pixel panorama's resolution. */
    public Point2d estimateSize() {
        if (resolution != null) {
            return new Point2d(resolution);
        }
        double side = fieldOfView * PIXELS_PER_RADIAN;
        return new Point2d(side, side);
    }

    /** The picture the camera took; null where it has none. */
    public BufferedImage getPicture() {
        return picture;
    }

    /** Scene length of a pixel at unit distance in front of the camera (its field of view across its width). */
    public double getUnitPixel() {
        return 2 * Math.tan(fieldOfView / 2) / estimateSize().x;
    }

    /** The matrix (4 x 4, row by row) that takes scene points into the view's coordinates. */
    public float[] getSceneToView() {
        Transform3D t = new Transform3D(view);
        t.invert();
        double[] m = new double[16];
        t.get(m);
        float[] f = new float[16];
        for (int i = 0; i < 16; i++) {
            f[i] = (float) m[i];
        }
        return f;
    }

    @Override
    public String toString() {
        return (isPanorama() ? "panorama at " : "camera at ") + eye;
    }
}
