package unnamed;

/**
 * The sizes the views' panoramas are rendered at: NONE keeps the original size, MEDIUM renders
 * 2048 x 1024, HIGH 4096 x 2048 (see {@link Resolution}); ESON is the scene view's own rendering (at the
 * original size). The first three are offered in this order by index.
 */
public enum RenderMode {
    NONE("Original size", Resolution.ORIG),
    MEDIUM("Medium (2048 x 1024)", Resolution.Z2),
    HIGH("High (4096 x 2048)", Resolution.Z),
    ESON("Scene view", Resolution.ORIG);

    private final String label;
    private final Resolution resolution;

    RenderMode(String label, Resolution resolution) {
        this.label = label;
        this.resolution = resolution;
    }

    /** The name of the mode shown to the user. */
    public Messages getLabel() {
        return new Messages(label);
    }

    /** The size rendered at. */
    public Resolution getResolution() {
        return resolution;
    }

    public Resolution getAxisMode() {
        return getResolution();
    }

    public boolean matches(RenderMode other) {
        return this == other;
    }

    /** The mode at the index (0 NONE, 1 MEDIUM, 2 HIGH); an index out of range gives the nearest one. */
    public static RenderMode fromIndex(int index) {
        RenderMode[] offered = { NONE, MEDIUM, HIGH };
        return offered[Math.max(0, Math.min(offered.length - 1, index))];
    }

    /** Whether the mode reaches the other one (in the order offered), so that the other (a cap) can stand for it. */
    public boolean isCompatibleWith(RenderMode other) {
        return other != null && ordinal() >= other.ordinal();
    }
}
