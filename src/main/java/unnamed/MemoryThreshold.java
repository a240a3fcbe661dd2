package unnamed;

/**
 * The amounts of memory (the Java heap, in gigabytes) below which the program lowers its graphics
 * settings (see {@link GraphicsSettings#adjustForMemory()}).
 */
public enum MemoryThreshold {
    VERYLOW(1.0f),
    LOW(2.0f),
    MEDIUM(4.0f),
    HIGH(8.0f);

    private final float threshold;

    MemoryThreshold(float threshold) {
        this.threshold = threshold;
    }

    /** The amount in gigabytes. */
    public float getThreshold() {
        return threshold;
    }
}
