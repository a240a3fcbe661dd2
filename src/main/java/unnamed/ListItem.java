package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * An entry of the program's list of coordinate templates (the systems that imports and exports are
 * given in): a named template whose parameters are read and written through its cells (one cell a
 * parameter, in the order they were set). Lists show it by its name.
 */
public abstract class ListItem implements Accessor {

	private final String name;

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	protected ListItem(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return this.name;
	}

	/** The parameters of the template, by name. */
	public Map<String, Object> getValues() {
		return this.values;
	}

	@Override
	public Stream<Cell> cells() {
		return this.values.keySet().stream().map(key -> (Cell) () -> key);
	}

	@Override
	public Object get(Cell c) {
		return c == null ? null : this.values.get(c.getName());
	}

	/** Sets a parameter the template has; an unknown one is not taken. */
	@Override
	public boolean set(Cell c, Object value, boolean notify) {
		if (c == null || !this.values.containsKey(c.getName())) {
			return false;
		}
		this.values.put(c.getName(), value);
		return true;
	}

	@Override
	public String toString() {
		return getName();
	}

	/** Whether the other item is the same one: it has the same name. */
	public boolean matches(ListItem other) {
		return other != null && java.util.Objects.equals(getName(), other.getName());
	}
}
