package app.stitching;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A pose found for an image: the rigid transform, the id it belongs to (a stored frame's index, or
 * the external image's), how well it was found (the inliers' share) and from how many inliers.
 */
public class Origin {
    private final Transform3D transform;
    private int id = -1;
    private double score;
    private int inliers;

    public Origin(Transform3D transform) {
        this.transform = new Transform3D(transform);
    }

    public Origin(int id, Transform3D transform, double score, int inliers) {
        this(transform);
        this.id = id;
        this.score = score;
        this.inliers = inliers;
    }

    public int getId() {
        return id;
    }

    public void setIndex(int id) {
        this.id = id;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getInliers() {
        return inliers;
    }

    /** Whether the pose rests on at least minInliers inliers and a score above minScore. */
    public boolean hasMatches(int minInliers, double minScore) {
        return id >= 0 && inliers >= minInliers && score > minScore;
    }

    public Transform3D toTransform() {
        return new Transform3D(transform);
    }

    /** The transform from a to b: a's inverse, then b. */
    public static Transform3D relative(Transform3D a, Transform3D b) {
        Transform3D r = new Transform3D(a);
        r.invert();
        r.mul(b);
        return r;
    }

    /** The translation and the rotation (axis and degrees) in one line. */
    public String summary() {
        Vector3d t = new Vector3d();
        transform.get(t);
        Matrix3d m = new Matrix3d();
        transform.getRotationScale(m);
        AxisAngle4d a = new AxisAngle4d();
        a.set(m);
        return String.format("t=(%.4f, %.4f, %.4f) r=%.2f deg about (%.3f, %.3f, %.3f)", t.x, t.y, t.z,
                Math.toDegrees(a.angle), a.x, a.y, a.z);
    }
}
