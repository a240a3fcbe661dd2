package unnamed;

/**
 * A named, typed property of the objects that hold it: its kind of value, its description, how an object
 * offers it and how its value is written to an object. As a {@link Cell} its name is its key.
 */
public interface Property extends Cell {

	/** the key of the property */
	@Override
	String name();

	@Override
	default String getName() {
		// The cell's name and the property's key are the same string.
		return name();
	}

	MeasureField getType();

	Messages asDescription();

	/** how the object offers the property */
	Access resolveAccess(Accessor accessor);

	/** writes the value of the property to the object; false where it was not taken */
	boolean writeValue(Accessor accessor, Object object, boolean load);

	Access accessFor(IndexBuildRun context);

	Object valueFor(IndexBuildRun context);
}
