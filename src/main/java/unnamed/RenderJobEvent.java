package unnamed;

/**
 * The events of a view's render job: before and after a frame is drawn. Also a static holder of
 * the job's flags.
 */
public enum RenderJobEvent {
    PRE_RENDER,
    POST_RENDER;

    /**
     * Shared by the whole program, set and read without synchronisation; null until setFlags.
     */
    private static String[] flags;

    public static String[] getFlags() {
        return flags;
    }

    public static void setFlags(String[] value) {
        flags = value;
    }
}
