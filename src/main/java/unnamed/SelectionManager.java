package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** The item selected in the program's trees (see TreeSelectionHandler): its listeners are told of each new one. */
public class SelectionManager {

	private Item4 selected;

	private final List<Consumer<Item4>> listeners = new CopyOnWriteArrayList<Consumer<Item4>>();

	public Item4 getSelected() {
		return selected;
	}

	/** Selects the item (null: none); the listeners are told where it changed. */
	public void select(Item4 item) {
		if (item == selected) {
			return;
		}
		selected = item;
		for (Consumer<Item4> listener : listeners) {
			listener.accept(item);
		}
	}

	public void addListener(Consumer<Item4> listener) {
		listeners.add(listener);
	}

	public void removeListener(Consumer<Item4> listener) {
		listeners.remove(listener);
	}
}
