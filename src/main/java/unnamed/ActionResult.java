package unnamed;

/**
 * The outcome of a step: done, left out because there was nothing to do, or failed.
 */
public enum ActionResult {
    SUCCESS,
    SKIP,
    FAIL
}
