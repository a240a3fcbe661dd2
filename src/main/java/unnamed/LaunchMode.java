package unnamed;

/**
 * A way of running the program without its windows, chosen on the command line (see
 * {@link CommandLineFlag}): where the mode is supported the host runs on the console, its messages
 * go to the log and nothing waits for an answer.
 */
public abstract class LaunchMode extends ApplicationContext {

    /** Whether this mode can run here. */
    public abstract boolean isSupported();

    @Override
    public boolean useConsole() {
        return isSupported();
    }

    @Override
    public boolean hasWindow() {
        return false;
    }
}
