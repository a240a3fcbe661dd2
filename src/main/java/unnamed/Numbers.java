package unnamed;

/**
 * Comparisons of floating point numbers.
 */
public class Numbers {

    /** Relative tolerance of {@link #nearlyEqual}. */
    public static final double TOLERANCE = 1.0E-9;

    private Numbers() {
    }

    /** True when the two values differ by at most a billionth of the larger (or are both zero). */
    public static boolean nearlyEqual(final double a, final double b) {
        if (a == b) {
            return true;
        }
        final double scale = Math.max(Math.abs(a), Math.abs(b));
        return Math.abs(a - b) <= TOLERANCE * Math.max(scale, 1.0E-300);
    }
}
