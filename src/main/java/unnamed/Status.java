package unnamed;

/**
 * State of a reported run: not started, running, finished with a result, or finished without one.
 */
public enum Status {
    NONE,
    ONGOING,
    DONE_SUCCESS,
    DONE_FAIL
}
