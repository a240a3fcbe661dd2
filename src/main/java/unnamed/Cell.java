package unnamed;

/**
 * A slot of an {@link Accessor}: one value it holds (a property, a parameter, an attribute).
 */
public interface Cell {

	/** @return the name of the slot */
	String getName();

	/** Same as getName. */
	default String name() {
		return getName();
	}

	/** @return this cell as the given type, <code>null</code> where it is not one */
	default <T> T unwrap(Class<T> type) {
		// Gives null rather than throwing when the cell is not of the type.
		return type.isInstance(this) ? type.cast(this) : null;
	}

	/** Same as unwrap. */
	default <T> T a(Class<T> type) {
		return unwrap(type);
	}

	/** @return what describes the cell's value: the cell itself */
	default Cell getDescriptor() {
		return this;
	}

	/** @return the kind of value the cell holds, <code>null</code> where it has none */
	default QuantityKind getValueKind() {
		// Cells without a kind keep this null; callers must allow for it.
		return null;
	}
}
