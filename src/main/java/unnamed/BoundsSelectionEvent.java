package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Tells who listens which item's bounds were selected last (a scene view shows it).
 */
public final class BoundsSelectionEvent {

	private static final BoundsSelectionEvent INSTANCE = new BoundsSelectionEvent();

	private final List<Consumer<Descriptor>> listeners = new CopyOnWriteArrayList<>();
	private Descriptor last;

	private BoundsSelectionEvent() {
	}

	public static BoundsSelectionEvent getInstance() {
		return INSTANCE;
	}

	public void addListener(Consumer<Descriptor> listener) {
		listeners.add(listener);
	}

	public void removeListener(Consumer<Descriptor> listener) {
		listeners.remove(listener);
	}

	public void fire(Descriptor selected) {
		last = selected;
		for (Consumer<Descriptor> listener : listeners) {
			listener.accept(selected);
		}
	}

	/** The item selected last; null before any. */
	public Descriptor getLast() {
		return last;
	}
}
