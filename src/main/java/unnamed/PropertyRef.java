package unnamed;

import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * A property defined outside the accessors it is read from: its type and name, and the functions that
 * read it from an accessor, write it to one and tell how it is offered there (see {@link Accessor#create}).
 * A setting item bound to such a cell reads and writes its value through these functions.
 */
public class PropertyRef implements Cell {

	private final MeasureField type;
	private final String name;
	private final Function<Accessor, Object> getter;
	private final BiConsumer<Accessor, Object> setter;
	private final Function<Accessor, Access> access;

	public PropertyRef(MeasureField type, String name, Function<Accessor, Object> getter, BiConsumer<Accessor, Object> setter,
			Function<Accessor, Access> access) {
		this.type = type;
		this.name = Objects.requireNonNull(name);
		this.getter = getter;
		this.setter = setter;
		this.access = access;
	}

	@Override
	public String getName() {
		return name;
	}

	public MeasureField getType() {
		return type;
	}

	/** the value of the property in the accessor; null where the property has no getter */
	public Object read(Accessor accessor) {
		return getter == null ? null : getter.apply(accessor);
	}

	/** writes the value of the property to the accessor; false where the property cannot be written */
	public boolean write(Accessor accessor, Object value) {
		if (setter == null || getAccess(accessor) != Access.ENABLED) {
			return false;
		}
		setter.accept(accessor, value);
		return true;
	}

	/** how the property is offered in the accessor: read-only where it has no setter */
	public Access getAccess(Accessor accessor) {
		if (access != null) {
			return access.apply(accessor);
		}
		return setter == null ? Access.READ_ONLY : Access.ENABLED;
	}

	@Override
	public String toString() {
		return name;
	}
}
