package unnamed;

/**
 * The limits of the pages a view's panorama is cut into: the fewest (false) and the most (true), each
 * between 1 and {@link TileViewBase#maxValue}.
 */
public class PageLimits {

    /** The texture a tile shows while the views debug its place: a grey and white checker. */
    public static final app.text.TextureHandle DEBUG_TEXTURE;

    static {
        java.awt.image.BufferedImage checker = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                checker.setRGB(x, y, ((x / 4 + y / 4) % 2 == 0) ? 0xffffffff : 0xff808080);
            }
        }
        DEBUG_TEXTURE = new app.text.TextureHandle(checker);
    }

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
