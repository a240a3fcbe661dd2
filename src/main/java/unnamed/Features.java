package unnamed;

/**
 * Questions about the program's features that several places ask (see Feature).
 */
public final class Features {

    private Features() {
    }

    /** Whether the debugging functions are on. */
    public static boolean isDebug() {
        return Feature.DebugMode.isEnabled();
    }
}
