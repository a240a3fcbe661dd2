package unnamed;

/**
 * Units of area, each with its size in square metres. PIVOT is the unit areas are kept in.
 */
public enum AreaUnit implements Unit {
    PIVOT("m\u00b2", 1.0),
    CENTIMETRE2("cm\u00b2", 1.0e-4),
    METRE2("m\u00b2", 1.0),
    HECTARE("ha", 1.0e4);

    private final String symbol;
    private final double factor;

    AreaUnit(String symbol, double factor) {
        this.symbol = symbol;
        this.factor = factor;
    }

    public String getSymbol() {
        return symbol;
    }

    /** Square metres in one of this unit. */
    public double getFactor() {
        return factor;
    }
}
