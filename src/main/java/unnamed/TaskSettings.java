package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What a render task works with: the patch mode it makes its output for (whose style patches what it
 * could not render), the volume it takes points from (their distances, near to far), how far from the
 * panorama the cameras it projects may be, the cameras themselves, and whether it was aborted.
 */
public class TaskSettings {
    private PatchMode patchMode;
    /**
     * Volatile so an abort set on one thread is seen by another thread that polls isAborted,
     * without locking.
     */
    private volatile boolean aborted;
    private float viewDistance = 100f;
    private float near;
    private float far;
    /**
     * Copy-on-write, so a loop over the cameras sees a fixed snapshot while others add or remove
     * them. Each change copies the list.
     */
    private final List<CameraCanvas> constraints = new CopyOnWriteArrayList<>();

    public TaskSettings(PatchMode patchMode) {
        this.patchMode = patchMode;
    }

    public PatchMode getPatchMode() {
        return patchMode;
    }

    public void setPatchMode(PatchMode patchMode) {
        this.patchMode = patchMode;
    }

    /** The style the output's patches take: the one of the patch mode (see {@link PatchOptionsDialog}); null where patches are off. */
    public ShapeStyle getExportOptions() {
        // The style is only looked up for an enabled mode.
        return patchMode == PatchMode.DISABLED ? null : DockController.getInstance().getStyle(patchMode);
    }

    public boolean isAborted() {
        return aborted;
    }

    public void setAborted(boolean aborted) {
        this.aborted = aborted;
    }

    /** Sets the distances (metres) between which the points are taken. */
    public void setVolume(float near, float far) {
        this.near = near;
        this.far = far;
    }

    /** Whether the volume the points are taken from is set. */
    public boolean hasVolumeParams() {
        // Both bounds start at 0, so a volume never set reads as absent. Equal or reversed bounds
        // count as absent too.
        return far > near;
    }

    public float getNear() {
        return near;
    }

    public float getFar() {
        return far;
    }

    /** The farthest (metres) from the panorama a camera may be to be projected. */
    public float getViewDistance() {
        return viewDistance;
    }

    public void setViewDistance(float viewDistance) {
        this.viewDistance = viewDistance;
    }

    /** The cameras whose pictures are projected. */
    public List<CameraCanvas> getConstraints() {
        return constraints;
    }
}
