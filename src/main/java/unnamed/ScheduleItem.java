package unnamed;

import java.util.Calendar;

/**
 * An item of the schedule: it runs from its start to its end, may be moved only between its earliest and
 * latest start and end, remembers where it was planned (the original start and end) and whether it was
 * moved, and has its place (the row position, in pixels) in the time grid.
 */
public interface ScheduleItem {

    Calendar getStart();

    Calendar getEnd();

    Calendar getMinStart();

    Calendar getMinEnd();

    Calendar getMaxStart();

    Calendar getMaxEnd();

    Calendar getOriginalStart();

    Calendar getOriginalEnd();

    /** The length of the item in milliseconds. */
    long getDuration();

    /** The time the item spans, in milliseconds (its duration). */
    long getTimeSpan();

    void setMoved(boolean moved);

    /** The top of the item's row in the time grid, in pixels. */
    int getPosition();
}
