package unnamed;

/**
 * Small text helpers.
 */
public class TextUtil {

	private TextUtil() {
	}

	/** @return the text of the value, an empty text for <code>null</code> */
	public static String toText(Object value) {
		return value == null ? "" : value.toString();
	}

	/** The number with at most maxDecimals and at least minDecimals decimals (a point before them). */
	public static String formatNumber(double value, int maxDecimals, int minDecimals) {
		return DataType.format(value, maxDecimals, minDecimals, java.util.Locale.US);
	}

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}
}
