package unnamed;

/**
 * The stages a host of the program (an EventBus) goes through: made, started (running, its main
 * window not there yet), initialized (running with its main window) and stopped.
 */
public enum LifecycleState {
    CREATED,
    STARTING,
    INITIALIZED,
    STOPPED;

    /** True when this is the given state. */
    public boolean matches(LifecycleState state) {
        return this == state;
    }
}
