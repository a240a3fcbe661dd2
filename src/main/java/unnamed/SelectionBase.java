package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of selection entries (one per shape) with listeners that hear when entries are added,
 * removed or changed.
 */
public abstract class SelectionBase {

	/** Hears the changes of a selection list. */
	public interface Listener {
		void selectionChanged(List<SelectionEntry> items, ListChangeType type);

		default void itemChanged(SelectionEntry item, List<SelectionEntry> items) {
		}
	}

	protected List<SelectionEntry> items = new ArrayList<>();
	/**
	 * Copy-on-write, so a listener may add or remove listeners while a change is being fired
	 * without disturbing the loop.
	 */
	private final List<Listener> listeners = new CopyOnWriteArrayList<>();

	protected void initialize() {
		// This replaces the list rather than clearing it, so references to the old list keep their
		// entries.
		items = new ArrayList<>();
	}

	public void addListener(Listener listener) {
		// Null and duplicate listeners are ignored, so each listener hears a change once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public abstract List<SelectionEntry> getItems();

	public abstract String getLabel();

	public abstract String getHint();

	public abstract String getDescription();

	public abstract String getKey();

	public abstract Parent getOwner();

	/** Whether the list takes these entries as they stand. */
	public abstract boolean accepts(List<SelectionEntry> elems);

	protected abstract boolean matchesRow(PovPanel handler, boolean elem);

	/** Adds the entry for a component (its shape in its coordinates). */
	public abstract boolean addItem(GeometricComponent component);

	/** Called when an entry of the list changed. */
	protected void onItemChanged(SelectionEntry elem, ModelChangeEvent e) {
	}

	/** Passes a change of an entry to onItemChanged, when the entry is in the list. */
	public void itemChanged(SelectionEntry elem, ModelChangeEvent e) {
		// Changes for entries not in this list are dropped.
		if (elem != null && items.contains(elem)) {
			onItemChanged(elem, e);
		}
	}

	protected void fireChange(List<SelectionEntry> changed, ListChangeType type) {
		for (Listener listener : listeners) {
			listener.selectionChanged(changed, type);
		}
	}

	protected void notifyItemChanged(SelectionEntry item, List<SelectionEntry> all) {
		for (Listener listener : listeners) {
			listener.itemChanged(item, all);
		}
	}

	/** Components that can stand in the list: valid ones. */
	public boolean isSupported(GeometricComponent component) {
		return component != null && component.isValid();
	}

	/** The entry that stands for the shape, or null. */
	public SelectionEntry findEntry(Shape shape) {
		if (shape == null) {
			return null;
		}
		for (SelectionEntry entry : items) {
			// Shapes are matched by identity, not by equals.
			if (entry.getShape() == shape) {
				return entry;
			}
		}
		return null;
	}

	public boolean contains(Shape shape) {
		return findEntry(shape) != null;
	}

	/** Adds an entry whose shape is not in the list yet, and tells the listeners. */
	public boolean add(SelectionEntry entry) {
		return insert(entry, true);
	}

	protected boolean insert(SelectionEntry entry, boolean notify) {
		// Entries with a null shape skip the duplicate check, so several of them can be added.
		if (entry == null || (entry.getShape() != null && contains(entry.getShape()))) {
			return false;
		}
		items.add(entry);
		if (notify) {
			fireChange(CollectionUtil.listOf(entry), ListChangeType.ADD);
		}
		return true;
	}

	/** True when the entry is in the list (the caller changed it in place). */
	protected boolean update(SelectionEntry entry) {
		// No listener is told here.
		return entry != null && items.contains(entry);
	}

	/** Removes the entry of the shape, and tells the listeners. */
	public boolean remove(Shape shape) {
		SelectionEntry entry = findEntry(shape);
		if (entry == null) {
			return false;
		}
		// Listeners hear of the removal after the entry has left the list.
		items.remove(entry);
		fireChange(CollectionUtil.listOf(entry), ListChangeType.REMOVE);
		return true;
	}
}
