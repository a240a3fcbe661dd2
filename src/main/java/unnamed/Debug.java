package unnamed;

/**
 * The state flag of the model conversion: 0 until a {@link ModelConverter} is made, which raises it;
 * the converter's exporter and importer read it under the names below.
 */
public class Debug {

	private static int state;

	private Debug() {
	}

	public static int getState() {
		return state;
	}

	public static void setState(int value) {
		state = value;
	}

	/** Same as getState. */
	public static int mode() {
		return getState();
	}

	/** Same as getState. */
	public static int level() {
		return getState();
	}

	/** Same as getState. */
	public static int getMode() {
		return getState();
	}

	/** Same as getState. */
	public static int getLevel() {
		return getState();
	}
}
