/*
 * An immutable four-part version: major, minor, patch and build. A table of strings, decoded once
 * at class load, supplies the output format, the parsing regular expression and its group names.
 * parse marks a failure with -1 in every part, which isInvalid detects. isGreaterThan compares the
 * parts field by field.
 */
package unnamed;

import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Version {
	public final int major;
	public final int minor;
	public final int patch;
	public final int build;

	@Override
	public String toString() {
		return String.format(templates[0], major, minor, patch, build);
	}

	public Version(int major, int minor) {
		this(major, minor, 0, 0);
	}

	public Version(int major, int minor, int patch) {
		this(major, minor, patch, 0);
	}

	public Version(int major, int minor, int patch, int build) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
		this.build = build;
	}

	/**
	 * Ten entries: the first decodeSegments call fills the leading ones, and the second call
	 * starts at the count the first returned.
	 */
	private static final String[] templates;

	static {
		String[] decoded = new String[10];
		int count = decodeSegments("n\\n[\015\037;/\026e\032\007=]2\015\000^p\005)M)\022\015u=\007hAUG{9K)\021\007\0176t\004-\037\003^lud$U@\031!wU)\020\006CN*J4@5\0376t\004-\027\007^lud$U@\030!c\007|\016\010E}#h!\014\035\017Be\020\u007fB\031Pj(P~\"\015\0327b\007hAUSk\"T$.\010CjudnVV\015|>Q,\032Wmz`\021iA@\011&Q.\021\033a\u007f9L", 11, 95, decoded, 0);
		decodeSegments("@\"Ofz\032\004B7\005]\"Qj`\005@\"Ofz\011R6Riv\032\004B7\005]*Uj`", 9, 36, decoded, count);
		templates = decoded;
	}

	// decodes a table of length-prefixed segments; the first segment's length is given
	private static int decodeSegments(String blob, int firstLength, int key, String[] out, int count) {
		int position = 0;
		int length = firstLength;
		while (true) {
			out[count++] = decode(blob.substring(position, position + length), key);
			position += length;
			if (position >= blob.length()) {
				return count;
			}
			length = blob.charAt(position);
			position++;
		}
	}

	// XOR-decodes one segment; position-dependent mask combined with the key
	private static String decode(String encoded, int key) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static int mask(int index) {
		switch (index % 7) {
			case 0:
				return 20;
			case 1:
				return 103;
			case 2:
				return 31;
			case 3:
				return 33;
			case 4:
				return 54;
			case 5:
				return 110;
			default:
				return 65;
		}
	}

	/**
	 * Matches the whole string against the decoded pattern and reads the numbers from named
	 * groups. A string that does not match, or an IllegalStateException while reading, gives
	 * Version(-1, -1, -1, -1).
	 */
	public static Version parse(String version) {
		Matcher validator = Pattern.compile(templates[3]).matcher(version);
		if (validator.matches()) {
			try {
				String[] groups = {
						validator.group(templates[1]),
						validator.group(templates[4]),
						validator.group(templates[5]),
						validator.group(templates[8])};

				// An optional group that took no part in the match yields 0.
				final Function<String, Integer> parseOrZero = input -> {
					Integer val = 0;
					if (input != null) {
						val = Integer.parseInt(input);
					}
					return val;
				};

				int major = parseOrZero.apply(validator.group(templates[6]));
				int minor = parseOrZero.apply(validator.group(templates[9]));
				int build = parseOrZero.apply(validator.group(templates[7]));
				int patch = parseOrZero.apply(validator.group(templates[2]));

				return new Version(major, minor, build, patch);
			} catch (IllegalStateException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}
		return new Version(-1, -1, -1, -1);

	}

	public boolean isInvalid() {
		return major < 0 || minor < 0 || patch < 0 || build < 0;
	}

	public boolean isValid() {
		return !isInvalid();
	}

	public static boolean isGreaterThan(Version lhs, Version rhs) {
		if (lhs == null && rhs == null) {
			return false;
		}
		if ((lhs.major > rhs.major)
				|| ((lhs.major == rhs.major) && (lhs.minor > rhs.minor))
				|| ((lhs.major == rhs.major) && (lhs.minor == rhs.minor) && (lhs.patch > rhs.patch))
				|| ((lhs.major == rhs.major) && (lhs.minor == rhs.minor) && (lhs.patch == rhs.patch) && (lhs.build > rhs.build))) {
			return true;
		} else {
			return false;
		}
	}
}
