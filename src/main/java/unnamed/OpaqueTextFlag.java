package unnamed;

/**
 * Obfuscator leftover: an opaque static text that the callers test against null.
 */
public class OpaqueTextFlag {

	private static String content;

	public static String getContent() {
		return content;
	}

	public static String getContents() {
		return getContent();
	}

	public static String currentText() {
		return getContent();
	}
}
