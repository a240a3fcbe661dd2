package unnamed;

/**
 * Hands the changes of a tree on (see SelectionTreeTable); a popup menu asked for from a tree is built for it
 * (see SceneGroup, ContentSource).
 */
public class TreeEventDispatcher {

	/**
	 * Copy-on-write lets a listener add or remove listeners during dispatch without breaking the
	 * loop.
	 */
	private static final java.util.List<TreeEventListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<TreeEventListener>();

	public static void addListener(TreeEventListener listener) {
		// A listener added twice would be told of each change twice.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeListener(TreeEventListener listener) {
		listeners.remove(listener);
	}

	/** Hands the change to the listeners of the trees but the one it came from (and those left out). */
	public static void dispatch(ItemsChangeEvent event, Object from, Object skipped, Object alsoSkipped) {
		for (TreeEventListener listener : listeners) {
			// Listeners are compared by identity; a null argument leaves out none.
			if (listener != from && listener != skipped && listener != alsoSkipped) {
				listener.onTreeEvent(event);
			}
		}
	}
}
