package unnamed;

/**
 * A static state switch.
 */
public class Guard {

	private static int state;

	public static int state() {
		return state;
	}

	public static void setState(int value) {
		state = value;
	}
}
