package app.stitching;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;

/** One pose of the pose file: an external image's index, the stored frame it belongs to, its rotation (row-major) and translation. */
public class PoseRecord {
    private final int externalIndex;
    private final int internalIndex;
    private final double[] rotation;
    private final double[] translation;

    public PoseRecord(int externalIndex, int internalIndex, double[] rotation, double[] translation) {
        this.externalIndex = externalIndex;
        this.internalIndex = internalIndex;
        this.rotation = rotation.clone();
        this.translation = translation.clone();
    }

    public int getExternalIndex() {
        return externalIndex;
    }

    public int getInternalIndex() {
        return internalIndex;
    }

    public Transform3D getPose() {
        return new Transform3D(new Matrix3d(rotation), new Vector3d(translation), 1.0);
    }
}
