package unnamed;

/**
 * The limits of the pages a view's panorama is cut into: the fewest (false) and the most (true), each
 * between 1 and {@link TileViewBase#maxValue}.
 */
public class PageLimits {

    private static int minPages = 2;
    private static int maxPages = 8;

    /** The most pages (true) or the fewest (false). */
    public static int get(boolean max) {
        return max ? maxPages : minPages;
    }

    /** Sets the most pages (true) or the fewest (false), kept between 1 and TileViewBase.maxValue. */
    public static void set(boolean max, int value) {
        int v = Math.max(1, Math.min(TileViewBase.maxValue, value));
        if (max) {
            maxPages = v;
        } else {
            minPages = v;
        }
    }

    public static int limitFor(boolean max) {
        return get(max);
    }

    public static void setLimit(boolean max, int value) {
        set(max, value);
    }
}
