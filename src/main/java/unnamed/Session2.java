package unnamed;

/**
 * The session of the main window: the project its windows work on, on the host it runs in. The
 * windows in front take the keys through the project's observers (see {@link Project3}).
 */
public class Session2 extends Project3 {

    private static String[] flags;

    private final ApplicationContext settings;

    public Session2(ApplicationContext settings) {
        this.settings = settings;
    }

    /** The host the session runs in. */
    public ApplicationContext getSettings() {
        return settings;
    }

    public static String[] getFlags() {
        return flags;
    }

    public static String[] getNames() {
        return getFlags();
    }
}
