package unnamed;

/**
 * Units of volume, each with its size in cubic metres. PIVOT is the unit volumes are kept in.
 */
public enum VolumeUnit implements Unit {
    PIVOT("m\u00b3", 1.0),
    LITRE("l", 1.0e-3),
    METRE3("m\u00b3", 1.0);

    private final String symbol;
    private final double factor;

    VolumeUnit(String symbol, double factor) {
        this.symbol = symbol;
        this.factor = factor;
    }

    public String getSymbol() {
        return symbol;
    }

    /** Cubic metres in one of this unit. */
    public double getFactor() {
        return factor;
    }
}
