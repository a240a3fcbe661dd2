package unnamed;

/** The scale of the time grid: the time one column of the grid stands for. */
public enum ZoomLevel {
    SECOND(DurationUnit.SECONDS),
    MINUTE(DurationUnit.MINUTES),
    HOUR(DurationUnit.HOURS),
    DAY(DurationUnit.DAY);

    private final DurationUnit unit;

    ZoomLevel(DurationUnit unit) {
        this.unit = unit;
    }

    public DurationUnit getUnit() {
        return unit;
    }

    /** The time of one column, in milliseconds. */
    public long getMillis() {
        return unit.getMillis();
    }

    /** The scale whose column is one of the unit (milliseconds are shown in seconds). */
    public static ZoomLevel forUnit(DurationUnit unit) {
        for (ZoomLevel level : values()) {
            if (level.unit == unit) {
                return level;
            }
        }
        return SECOND;
    }
}
