package unnamed;

/**
 * One channel of a packed ARGB colour, with the bit shift that reaches it.
 */
public enum ColorChannel {
    ALPHA(24),
    RED(16),
    GREEN(8),
    BLUE(0);

    private final int shift;

    ColorChannel(int shift) {
        this.shift = shift;
    }

    public int getShift() {
        return shift;
    }
}
