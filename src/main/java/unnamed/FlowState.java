package unnamed;

/**
 * A static state shared by the program's dialogs: null until the first one sets it.
 */
public class FlowState {

    private static String[] state = null;

    private static int flag;
    private static int counter;

    /** Obfuscator leftovers: an opaque flag (0 unless set) and counter the transform panel reads and counts. */
    public static int getFlag() {
        return flag;
    }

    public static void setFlag(int value) {
        flag = value;
    }

    public static int getCounter() {
        return counter;
    }

    public static void setCounter(int value) {
        counter = value;
    }

    public static String[] get() {
        return state;
    }

    public static void set(String[] value) {
        state = value;
    }
}
