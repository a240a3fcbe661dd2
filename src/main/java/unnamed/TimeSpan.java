package unnamed;

/** What a time grid shows: its scale and how many columns it shows. */
public class TimeSpan {
    public ZoomLevel zoom;
    public int columnCount;

    public TimeSpan(ZoomLevel zoom, int columnCount) {
        this.zoom = zoom;
        this.columnCount = columnCount;
    }

    /** The time the grid shows, in milliseconds. */
    public long getMillis() {
        return zoom.getMillis() * columnCount;
    }
}
