package unnamed;

/**
 * What a unit measures; each kind has the preference key its display unit is kept under.
 */
public enum UnitType {
    LENGTH,
    SURFACE,
    VOLUME,
    ANGLE,
    TIME,
    NONE;

    /** The symbol of the unit the values of the kind are shown in now (none for a count). */
    public String getSymbol() {
        switch (this) {
        case LENGTH:
            return LengthUnit.current().getSymbol();
        case SURFACE:
            return AreaUnit.values()[0].getSymbol();
        case VOLUME:
            return VolumeUnit.values()[0].getSymbol();
        case ANGLE:
            return AngleUnit.values()[0].getSymbol();
        case TIME:
            return DurationUnit.values()[0].getSymbol();
        default:
            return "";
        }
    }

    public String getPreferenceKey() {
        return "unit." + name().toLowerCase();
    }
}
