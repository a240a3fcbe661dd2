package unnamed;

/**
 * Units of time, each with its length in milliseconds.
 */
public enum DurationUnit {
    MILLISECONDS("ms", 1L),
    SECONDS("s", 1000L),
    MINUTES("min", 60L * 1000L),
    HOURS("h", 60L * 60L * 1000L),
    DAY("d", 24L * 60L * 60L * 1000L);

    private final String symbol;
    private final long millis;

    DurationUnit(String symbol, long millis) {
        this.symbol = symbol;
        this.millis = millis;
    }

    public String getSymbol() {
        return symbol;
    }

    /** Milliseconds in one of this unit. */
    public long getMillis() {
        return millis;
    }

    /** A value in the given unit, in milliseconds. */
    public static double toMillis(double value, DurationUnit unit) {
        return value * unit.millis;
    }

    public static double toDuration(double value, DurationUnit unit) {
        return toMillis(value, unit);
    }

    /** Same as toMillis. */
    public static double convert(double value, DurationUnit unit) {
        return toMillis(value, unit);
    }

    /** Same as toMillis: the milliseconds of so many of the unit. */
    public static double getQuotient(Number value, DurationUnit unit) {
        return toMillis(value.doubleValue(), unit);
    }

    public static double ratio(double value, DurationUnit unit) {
        return toMillis(value, unit);
    }
}
