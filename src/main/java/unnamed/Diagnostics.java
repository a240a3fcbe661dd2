package unnamed;

import org.apache.logging.log4j.Level;

/**
 * The diagnostics switch of the start (-diagnostics): with it the program logs at debug level.
 */
public class Diagnostics {

    private static boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
        System.setProperty("log.level", on ? Level.DEBUG.name() : Level.INFO.name());
        Log.configure(null, Log.defaultLevel());
    }
}
