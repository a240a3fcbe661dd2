package unnamed;

/** What runs once a view's tiles are loaded (or their loading failed): the caller's follow-up. */
@FunctionalInterface
public interface Hook extends Runnable {
}
