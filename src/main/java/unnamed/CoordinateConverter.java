package unnamed;

import java.util.Locale;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Conversions between the global coordinates of the data (Z up) and the scene's (Java3D, Y up),
 * and between the page plane of the scene (X, Z at Y = 0) and planar homogeneous coordinates.
 * Global (x, y, z) is scene (x, z, -y).
 */
public class CoordinateConverter {

    /** Global to scene coordinates: a quarter turn about X. */
    public static final Transform3D TRANSFORM = globalToScene();

    /**
     * Three separate instances: Transform3D can be changed, and a change made through one name
     * must not reach the others.
     */
    public static final Transform3D DEFAULT_TRANSFORM = globalToScene();

    public static final Transform3D conversion = globalToScene();

    private CoordinateConverter() {
    }

    private static Transform3D globalToScene() {
        final Transform3D t = new Transform3D();
        // rotX(-π/2) sends (x, y, z) to (x, z, -y); e.g. global (1, 2, 3) becomes scene (1, 3,
        // -2).
        t.rotX(-Math.PI / 2.0);
        return t;
    }

    /** The point moved by the transform (a copy; unchanged without a transform). */
    public static Point3d applyTransform(final Point3d p, final Transform3D t) {
        // Works on a copy, so p is never changed.
        final Point3d result = new Point3d(p);
        if (t != null) {
            t.transform(result);
        }
        return result;
    }

    /** A scene position in global coordinates. */
    public static Vector3d toGlobal(final double x, final double y, final double z) {
        // Inverse of toPosition: scene (1, 3, -2) gives global (1, 2, 3).
        return new Vector3d(x, -z, y);
    }

    /** A global position in scene coordinates. */
    public static Point3d toPosition(final double x, final double y, final double z) {
        return new Point3d(x, z, -y);
    }

    /** A point of the page plane as planar homogeneous coordinates (x, z, 1). */
    public static Point3d toPlanar(final Tuple3d p) {
        return new Point3d(p.x, p.z, 1.0);
    }

    /** Planar homogeneous coordinates back on the page plane. */
    public static Point3d fromPlanar(final Tuple3d p) {
        // A weight of 0 is read as 1; e.g. (4, 6, 2) gives (2, 0, 3) on the page plane.
        final double w = p.z != 0.0 ? p.z : 1.0;
        return new Point3d(p.x / w, 0.0, p.y / w);
    }

    /** The point without non-numbers and negative zeros (NaN and infinities read as 0). */
    public static Point3f normalize(final Point3f p) {
        return new Point3f(clean(p.x), clean(p.y), clean(p.z));
    }

    private static float clean(final float v) {
        // -0.0 equals 0.0, so negative zeros also come back as +0.0.
        return Float.isNaN(v) || Float.isInfinite(v) || v == 0.0F ? 0.0F : v;
    }

    public static String format(final Tuple3d p) {
        // Locale.US keeps the decimal point a '.' whatever the default locale.
        return p == null ? "" : String.format(Locale.US, "%.3f %.3f %.3f", p.x, p.y, p.z);
    }

    /**
     * The matrix as text, row by row (numbers split by spaces): its 3 x 3 part, with withTranslation
     * its fourth column too; the rows on lines of their own when onLines, else split by "; ".
     */
    public static String format(final Matrix4f m, final boolean withTranslation, final boolean onLines) {
        final StringBuilder text = new StringBuilder();
        final int columns = withTranslation ? 4 : 3;
        for (int row = 0; row < 3; row++) {
            if (row > 0) {
                text.append(onLines ? "\n" : "; ");
            }
            for (int column = 0; column < columns; column++) {
                if (column > 0) {
                    text.append(' ');
                }
                // E.g. the identity without translation and not on lines gives "1.000000 0.000000
                // 0.000000; 0.000000 1.000000 …".
                text.append(String.format(Locale.US, "%.6f", m.getElement(row, column)));
            }
        }
        return text.toString();
    }

    /**
     * The transform of a position dialog: the item is scaled by the factors (x, y, z) about the pivot (the
     * custom point where useCustom is set, else the item's position; both in the folder's coordinates),
     * carried from the source template's coordinates into the target template's, and moved by the offset
     * (in the folder's coordinates).
     */
    public static Transform3D buildTransform(boolean useCustom, Point3d position, Vector3d custom, Vector3d offset,
            Vector3d factors, BaseFolder folder, ListItem target, ListItem source) {
        Point3d pivot = useCustom ? new Point3d(custom) : new Point3d(position);
        Vector3d move = new Vector3d(offset);
        if (folder != null) {
            // The pivot and the offset are carried into the folder's frame before the transforms
            // are built.
            pivot = folder.transformPoint(pivot, true);
            move = folder.transformVector(move, true);
        }
        Transform3D toPivot = new Transform3D();
        toPivot.setTranslation(new Vector3d(pivot));
        // Together, fromPivot, scale and toPivot scale about the pivot, which the scale leaves in
        // place.
        Transform3D scale = new Transform3D();
        scale.setScale(new Vector3d(factors));
        Transform3D fromPivot = new Transform3D();
        fromPivot.setTranslation(new Vector3d(-pivot.x, -pivot.y, -pivot.z));
        Transform3D templates = new Transform3D();
        // Left as the identity unless two different templates are given.
        if (source != null && target != null && source != target) {
            Transform3D into = ImportTransformBuilder.buildThumbnail(null, null, target, 1.0, null);
            // Inverted, so the target template's mapping is undone after the source's is applied.
            into.invert();
            templates = Coordinates.combine(new Transform3D[] { into, ImportTransformBuilder.buildThumbnail(null, null, source, 1.0, null) });
        }
        Transform3D moveBy = new Transform3D();
        moveBy.setTranslation(move);
        return Coordinates.combine(new Transform3D[] { moveBy, templates, toPivot, scale, fromPivot });
    }

    /** A transform given in global coordinates as the scene sees it. */
    public static Transform3D convert(final Transform3D global) {
        // Builds TRANSFORM · global · TRANSFORM⁻¹, which expresses the global transform in scene
        // axes; the copies keep TRANSFORM itself unchanged.
        final Transform3D t = new Transform3D(TRANSFORM);
        t.mul(global);
        final Transform3D back = new Transform3D(TRANSFORM);
        back.invert();
        t.mul(back);
        return t;
    }
}
