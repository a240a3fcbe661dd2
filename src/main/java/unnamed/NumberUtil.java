package unnamed;

import java.awt.Color;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Checks and texts of numbers, colours and dates.
 */
public class NumberUtil {
    /** The pattern dates are written in: the year, month and day. */
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    private NumberUtil() {
    }

    /** True when the text is a whole number that fits an int. */
    public static boolean isInteger(String text) {
        if (text == null) {
            return false;
        }
        try {
            Integer.parseInt(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** True when the number is of a whole-number type. */
    public static boolean isIntegral(Number number) {
        return number instanceof Integer || number instanceof Long || number instanceof Short || number instanceof Byte
                || number instanceof BigInteger || number instanceof AtomicInteger || number instanceof AtomicLong;
    }

    /** The colour as #RRGGBB, or #AARRGGBB when it is not opaque. */
    public static String toHex(Color color) {
        if (color.getAlpha() != 255) {
            return String.format("#%08X", color.getRGB());
        }
        return String.format("#%06X", color.getRGB() & 0xFFFFFF);
    }

    /** The date as year-month-day; the empty text for no date. */
    public static String format(Date date) {
        return date == null ? "" : new SimpleDateFormat(DATE_PATTERN).format(date);
    }
}
