package unnamed;

/**
 * The key the ListenerRegistry keeps its listeners under: one key, one list of listeners.
 */
public final class EventKey {
}
