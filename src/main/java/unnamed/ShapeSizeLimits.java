package unnamed;

/**
 * The size limits of a searched shape: whether they apply, and the lower and upper size.
 */
public class ShapeSizeLimits {

    private boolean enabled;

    private double lower;

    private double upper;

    public ShapeSizeLimits(boolean enabled, double lower, double upper) {
        configure(enabled, lower, upper);
    }

    /**
     * Values are stored as given; nothing here checks that lower is below upper.
     */
    public void configure(boolean enabled, double lower, double upper) {
        this.enabled = enabled;
        this.lower = lower;
        this.upper = upper;
    }

    /** The upper size; without limits there is none (infinity). */
    public double getLimit() {
        // Disabled limits give infinity, so a size compared against it always passes.
        return enabled ? upper : Double.POSITIVE_INFINITY;
    }
}
