package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** The item selected in the program's trees (see TreeSelectionHandler): its listeners are told of each new one. */
public class SelectionManager {

	private PointIndexNode selected;

	/**
	 * A copy-on-write list lets a listener add or remove listeners while it is being told; the
	 * loop in select goes on over the list as it was when the loop began.
	 */
	private final List<Consumer<PointIndexNode>> listeners = new CopyOnWriteArrayList<Consumer<PointIndexNode>>();

	public PointIndexNode getSelected() {
		return selected;
	}

	/** Selects the item (null: none); the listeners are told where it changed. */
	public void select(PointIndexNode item) {
		// Only a different item is passed on, compared by identity: selecting the same item again,
		// or null when nothing is selected, tells no one.
		if (item == selected) {
			return;
		}
		selected = item;
		for (Consumer<PointIndexNode> listener : listeners) {
			listener.accept(item);
		}
	}

	public void addListener(Consumer<PointIndexNode> listener) {
		listeners.add(listener);
	}

	public void removeListener(Consumer<PointIndexNode> listener) {
		listeners.remove(listener);
	}
}
