package unnamed;

/**
 * Base of the views that show a scene in tiles: the tiles' settings, the same for all such views
 * (whether the views draw in tiles, how many tiles a side, the most of them, whether a tile is
 * drawn opaque).
 */
public abstract class TileViewBase {

    /** The most tiles (and pages) a side. */
    public static final int maxValue = 16;

    /** Whether the views draw in tiles (high precision). */
    public static boolean tileEnabled = false;

    /** How many tiles a side the views draw. */
    public static int tileCount = 4;

    /** Whether a tile is drawn opaque unless told otherwise. */
    public static boolean defaultOpaque = true;

    /** Whether this view draws a tile opaque unless told otherwise: the views' common setting. */
    public boolean getDefaultOpaque() {
        return defaultOpaque;
    }
}
