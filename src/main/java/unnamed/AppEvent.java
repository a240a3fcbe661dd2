package unnamed;

/**
 * The events of the program's life that its host is told of.
 */
public enum AppEvent {
    /** The project is open and the program is ready for work. */
    APP_READY;
}
