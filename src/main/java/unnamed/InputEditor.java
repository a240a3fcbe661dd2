package unnamed;

/** The switches of the route editor's input; none are set in a normal run. */
public class InputEditor {

	private static int[] flags;

	private InputEditor() {
	}

	public static int[] getFlags() {
		return flags;
	}

	public static void setFlags(int[] value) {
		flags = value;
	}
}
