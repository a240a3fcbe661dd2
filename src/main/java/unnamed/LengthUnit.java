package unnamed;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Units of length, each with its length in metres.
 */
public enum LengthUnit implements Unit {
    MILLIMETER("mm", 0.001),
    CENTIMETER("cm", 0.01),
    DECIMETER("dm", 0.1),
    METRE("m", 1.0);

    /** The unit lengths are shown in (the settings' unit). */
    private static LengthUnit current = METRE;

    private final String symbol;
    private final double factor;

    LengthUnit(String symbol, double factor) {
        this.symbol = symbol;
        this.factor = factor;
    }

    public String getSymbol() {
        return symbol;
    }

    /** Metres in one of this unit. */
    public double getFactor() {
        return factor;
    }

    public double getScale() {
        return getFactor();
    }

    public static LengthUnit current() {
        return current;
    }

    public static void setCurrent(LengthUnit unit) {
        current = unit == null ? METRE : unit;
    }

    /** A value given in unit from, in unit to. */
    public static double convert(double value, LengthUnit to, LengthUnit from) {
        return value * from.factor / to.factor;
    }

    /** A value in this unit as text with the given number of decimals and the unit's symbol. */
    public String format(double value, int digits) {
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault(Locale.Category.FORMAT));
        nf.setGroupingUsed(false);
        nf.setMinimumFractionDigits(Math.max(digits, 0));
        nf.setMaximumFractionDigits(Math.max(digits, 0));
        return nf.format(value) + " " + symbol;
    }

    /** The number a text field holds (point or the locale's decimal sign), or null if it holds none. */
    public static Double a(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.isEmpty()) {
            return null;
        }
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            ParsePosition pos = new ParsePosition(0);
            Number n = NumberFormat.getNumberInstance(Locale.getDefault(Locale.Category.FORMAT)).parse(s, pos);
            if (n == null || pos.getIndex() != s.length()) {
                return null;
            }
            return n.doubleValue();
        }
    }
}
