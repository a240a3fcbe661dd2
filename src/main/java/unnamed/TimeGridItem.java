package unnamed;

import java.util.Calendar;

/**
 * Something dated that lies in the time grid of the main window: an entity or one of its entries. It
 * starts at a time, lasts so long (ms) and has its row's top in the grid (pixels).
 */
public interface TimeGridItem {

    /**
     * May be null: the grid then draws no line for the item.
     */
    Calendar getStart();

    /**
     * In milliseconds.
     */
    long getDuration();

    /** The top of the row in the time grid, in pixels. */
    int getTop();
}
