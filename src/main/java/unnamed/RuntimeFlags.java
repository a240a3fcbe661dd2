package unnamed;

/**
 * Static flags of the run.
 */
public class RuntimeFlags {

    private static boolean active = false;

    public static boolean isActive() {
        return active;
    }

    /** Same as isActive. */
    public static boolean isSet() {
        return isActive();
    }

    private static boolean testMode = false;

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean value) {
        testMode = value;
    }

    private static int mode = 0;

    /** The run mode flag (0 by default). */
    public static int mode() {
        return mode;
    }

    /** The switches of the run's tree nodes; none are set in a normal run. */
    private static int[] flags;

    public static int[] getFlags() {
        return flags;
    }
}
