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

    public String getPreferenceKey() {
        return "unit." + name().toLowerCase();
    }
}
