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

    /** The enumeration of the units of this kind; Void for a kind without units. */
    public Class<?> getEnumClass() {
        switch (this) {
            case LENGTH:
                return LengthUnit.class;
            case SURFACE:
                return AreaUnit.class;
            case VOLUME:
                return VolumeUnit.class;
            case ANGLE:
                return AngleUnit.class;
            case TIME:
                return DurationUnit.class;
            default:
                return Void.class;
        }
    }

    /** The settings of the values of this kind, each shown in a unit of it (see ValueKind2). */
    public java.util.List<ValueKind2> getSettings() {
        java.util.List<ValueKind2> list = new java.util.ArrayList<>();
        for (ValueKind2 kind : ValueKind2.values()) {
            if (kind.getDataType().getUnitType() == this) {
                list.add(kind);
            }
        }
        return list;
    }
}
