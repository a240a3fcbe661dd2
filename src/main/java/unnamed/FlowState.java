package unnamed;

/**
 * A static state shared by the program's dialogs: null until the first one sets it.
 */
public class FlowState {

    private static String[] state = null;

    public static String[] get() {
        return state;
    }

    public static void set(String[] value) {
        state = value;
    }
}
