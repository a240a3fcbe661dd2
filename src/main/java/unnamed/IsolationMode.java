package unnamed;

/**
 * What a selection entry does to the points it covers: nothing, keeps only them (isolate), or drops them (exclude).
 */
public enum IsolationMode {
    /**
     * NONE: the entry neither keeps nor drops the points it covers.
     */
    NONE,
    ISOLATE,
    EXCLUDE
}
