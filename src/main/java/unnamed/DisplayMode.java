package unnamed;

/**
 * What the views show of the site's data: the first level of detail (the default), the next level, or
 * the local areas of the site (those the data is attached to, or the nearest ones). The index is the
 * place of the mode's choice in the settings dialog, counted from 1.
 */
public enum DisplayMode {
    DEFAULT(1),
    DISPLAY_LOD1(2),
    DISPLAY_ATTACHED_SITE_LOCAL_AREAS(3),
    DISPLAY_NEAREST_SITE_LOCAL_AREAS(4);

    private final int index;

    DisplayMode(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
