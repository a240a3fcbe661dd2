package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The kinds of value a setting holds; a value of a kind is given in the base unit of its unit type
 * (metres, square metres, cubic metres, radians, seconds; a plain number for NUMBER).
 */
public enum DataType {
    NUMBER(UnitType.NONE),
    LENGTH(UnitType.LENGTH),
    SURFACE(UnitType.SURFACE),
    VOLUME(UnitType.VOLUME),
    ANGLE(UnitType.ANGLE),
    TIME(UnitType.TIME);

    private final UnitType unitType;

    DataType(UnitType unitType) {
        this.unitType = unitType;
    }

    public UnitType getUnitType() {
        return unitType;
    }

    /** The number with at most maxDigits and at least minDigits decimals, without grouping. */
    public static String format(Number number, int maxDigits, int minDigits, Locale locale) {
        NumberFormat nf = NumberFormat.getNumberInstance(locale);
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(Math.max(0, maxDigits));
        nf.setMinimumFractionDigits(Math.max(0, Math.min(minDigits, maxDigits)));
        return nf.format(number);
    }
}
