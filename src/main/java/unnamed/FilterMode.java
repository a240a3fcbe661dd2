package unnamed;

import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * How a filter of the scan parameters works; for a text search, how a text matches the search
 * (STANDARD: contains it, ignoring case).
 */
public enum FilterMode {
	STANDARD,
	STARTS_WITH,
	EXACT,
	REGEX;

	/** true where the text matches the search in this mode; an empty search matches every text */
	public boolean matches(String text, String search) {
		if (search == null || search.isEmpty()) {
			return true;
		}
		if (text == null) {
			return false;
		}
		String t = text.toLowerCase(Locale.ROOT);
		String s = search.toLowerCase(Locale.ROOT);
		switch (this) {
			case STARTS_WITH:
				return t.startsWith(s);
			case EXACT:
				return t.equals(s);
			case REGEX:
				try {
					return Pattern.compile(search, Pattern.CASE_INSENSITIVE).matcher(text).find();
				} catch (PatternSyntaxException e) {
					return t.contains(s);
				}
			default:
				return t.contains(s);
		}
	}
}
