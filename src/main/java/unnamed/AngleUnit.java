package unnamed;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Units of angle, each with its size in radians.
 */
public enum AngleUnit implements Unit {
    RADIAN("rad", 1.0),
    DEGREE("\u00b0", Math.PI / 180.0);

    private final String symbol;
    private final double factor;

    AngleUnit(String symbol, double factor) {
        this.symbol = symbol;
        this.factor = factor;
    }

    public String getSymbol() {
        return symbol;
    }

    /** Radians in one of this unit. */
    public double getFactor() {
        return factor;
    }

    /**
     * The angle a text gives in this unit (its symbol may follow the number); with lenient, a point
     * or the locale's decimal sign is taken. Null when the text holds no number.
     */
    public Measure<AngleUnit> parse(String text, boolean lenient) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.endsWith(symbol)) {
            s = s.substring(0, s.length() - symbol.length()).trim();
        }
        if (s.isEmpty()) {
            return null;
        }
        try {
            return new Measure<AngleUnit>(this, Double.valueOf(s));
        } catch (NumberFormatException e) {
            if (!lenient) {
                return null;
            }
            ParsePosition pos = new ParsePosition(0);
            Number n = NumberFormat.getNumberInstance(Locale.getDefault(Locale.Category.FORMAT)).parse(s, pos);
            return n == null || pos.getIndex() != s.length() ? null : new Measure<AngleUnit>(this, n);
        }
    }
}
