package unnamed;

/**
 * A change fired by the node builder of a session: its kind, whether it is already consumed, and the
 * object it carries. Its payload is the change about that object.
 */
public class ItemsChangeEvent {

	private final ChangeType type;
	private final boolean consumed;
	private Object payload;

	public ItemsChangeEvent(ChangeType type, boolean consumed) {
		this.type = type;
		this.consumed = consumed;
	}

	private ChangeKind kind;
	private java.util.List<Object> items = java.util.Collections.emptyList();

	/** A change of the selection (or of the items) with the items concerned (components, detected items...). */
	public ItemsChangeEvent(ChangeKind kind, java.util.Collection<?> items) {
		// A selection event has no change type and is never consumed. Its payload stays unset, so
		// getPayload gives null.
		this(null, false);
		this.kind = kind;
		// The items are copied, so later changes to the caller's collection don't reach the event.
		this.items = new java.util.ArrayList<Object>(items);
	}

	/** What changed, for a selection event; null for a change of the node builder. */
	public ChangeKind getKind() {
		return kind;
	}

	/** The items the event is about (the selected ones for SELECTION_CHANGED), as the kind the caller takes them as. */
	@SuppressWarnings("unchecked")
	public <T> java.util.List<T> getItems() {
		// Unchecked: a caller that asks for the wrong element type gets a ClassCastException only
		// on reading an element.
		return (java.util.List<T>) items;
	}

	/** sets the object the change carries; gives the event */
	public ItemsChangeEvent withPayload(Object payload) {
		this.payload = payload;
		return this;
	}

	/** the change about the carried object, null where the event carries none */
	public ModelChangeEvent getPayload() {
		if (payload == null) {
			return null;
		}
		// A new change is made on each call and carries the event's consumed flag.
		ModelChangeEvent change = new ModelChangeEvent(type, payload);
		if (consumed) {
			change.consume();
		}
		return change;
	}

	public ChangeType getType() {
		return type;
	}
}
