package unnamed;

import java.util.stream.Stream;

/**
 * Something whose values are read and written through its {@link Cell cells}.
 */
public interface Accessor {

	/** The cell of no property: an accessor holds no value under it. */
	Cell NO_PROPERTY = () -> "";

	/** @return what identifies this accessor in a description: its name by default */
	default String getIdentifier() {
		// getIdentifier, getName and getTitle all end at the simple class name, which is empty for
		// an anonymous class.
		return getName();
	}

	/** @return the name of this accessor */
	default String getName() {
		return getClass().getSimpleName();
	}

	/** @return the cells this accessor holds; none by default (see keys) */
	default Stream<Cell> cells() {
		// cells and getParameterKeys both end at keys. Overriding keys is seen through all three;
		// overriding cells alone is not seen through keys.
		return keys();
	}

	/** @return the cells this accessor holds; none by default */
	default Stream<Cell> keys() {
		return Stream.empty();
	}

	/** @return the elements of the accessor's settings form; none by default */
	default SettingItem[] createItems() {
		return new SettingItem[0];
	}

	/** @return the value of the cell, <code>null</code> for a cell this accessor does not hold */
	default Object get(Cell c) {
		// get, set and getAvailability carry the behaviour. getValue, setValue and getStatus only
		// forward to them.
		return null;
	}

	/**
	 * Sets the value of the cell.
	 *
	 * @return <code>false</code> if the value was not taken (by default no cell is held)
	 */
	default boolean set(Cell c, Object value, boolean notify) {
		return false;
	}

	/** @return the title the accessor is shown under; its name by default */
	default String getTitle() {
		return getName();
	}

	/** Same as cells. */
	default Stream<Cell> getParameterKeys() {
		return cells();
	}

	/** Same as get. */
	default Object getValue(Cell c) {
		return get(c);
	}

	/** Same as set. */
	default boolean setValue(Cell c, Object value, boolean notify) {
		return set(c, value, notify);
	}

	/** @return how the cell is offered for the value; editable by default (see getAvailability) */
	default Access getStatus(Cell c, Object value) {
		return getAvailability(c, value);
	}

	/** @return how the cell is offered for the value; editable by default */
	default Access getAvailability(Cell c, Object value) {
		return Access.ENABLED;
	}

	/** Lets the observer hear of changes of the cell; an accessor without observers ignores it. */
	default void addObserver(Cell c, java.util.Observer observer) {
	}

	default void removeObserver(Cell c, java.util.Observer observer) {
	}

	/** Tells the observers of the cell of its new value. */
	default void notifyObservers(Cell c, Object newValue) {
	}

	/**
	 * A property of the given type and name that is read from an accessor with the getter, written to it
	 * with the setter and offered there as the access function tells.
	 */
	static PropertyRef create(MeasureField type, String name, java.util.function.Function<Accessor, Object> getter,
			java.util.function.BiConsumer<Accessor, Object> setter, java.util.function.Function<Accessor, Access> access) {
		return new PropertyRef(type, name, getter, setter, access);
	}
}
