package unnamed;

/**
 * The debug switches, read once from the system properties:
 * -Ddebug=true (debug checks and warnings, debug native libraries),
 * -Ddevelopment=true (run from a development tree: build settings from the
 * resources, no export of the projects),
 * -DrelativePaths=true (resource folders relative to the working folder).
 */
public class DebugFlags {

    private static final boolean debug = Boolean.getBoolean("debug");

    private static final boolean development = Boolean.getBoolean("development");

    private static final boolean relativePaths = Boolean.getBoolean("relativePaths");

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isEnabled() {
        return isDebug();
    }

    public static boolean isDevelopment() {
        return development;
    }

    public static boolean isRelativePaths() {
        return relativePaths;
    }
}
