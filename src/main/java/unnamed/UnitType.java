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
        // Only LENGTH follows the current unit; each other kind shows the first constant of its
        // enumeration.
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
        // E.g. SURFACE gives "unit.surface".
        return "unit." + name().toLowerCase();
    }

    /** The enumeration of the units of this kind; Void for a kind without units. */
    public Class<?> getEnumClass() {
        // NONE falls to the default and gives Void.class.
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

    /** The settings of the values of this kind, each shown in a unit of it (see QuantityKind). */
    public java.util.List<QuantityKind> getSettings() {
        // A new list on each call, in QuantityKind declaration order; empty where no kind has this
        // unit type.
        java.util.List<QuantityKind> list = new java.util.ArrayList<>();
        for (QuantityKind kind : QuantityKind.values()) {
            if (kind.getDataType().getUnitType() == this) {
                list.add(kind);
            }
        }
        return list;
    }
}
