package unnamed;

/**
 * How the points of a data file are filtered as they are imported: only those inside the clip box
 * (none: all of them).
 */
public class FilterSettings {

    private BoundingBox clip;

    public BoundingBox getClip() {
        return clip;
    }

    public void setClip(BoundingBox clip) {
        this.clip = clip;
    }

    /** Whether the point passes the filter. */
    public boolean accepts(double x, double y, double z) {
        return clip == null || clip.contains(x, y, z);
    }
}
