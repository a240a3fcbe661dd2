package unnamed;

/**
 * A window whose contents follow a target view: the view it shows now (null for none).
 */
public interface Refreshable {
    /**
     * Null when the window follows no view, so callers must check before use.
     */
    Object getTarget();
}
