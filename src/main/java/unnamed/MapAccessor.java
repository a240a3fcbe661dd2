package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An object whose values are kept by key (a text) in a map; it may be read-only. A cell's value is the
 * value kept under the cell's name.
 */
public abstract class MapAccessor implements Accessor {

	private final Map<String, Object> values = new LinkedHashMap<>();
	private boolean readOnly;

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/** the value kept under the key; null where there is none */
	public synchronized Object getValue(String key) {
		return values.get(key);
	}

	/** keeps the value under the key (a null value removes it); false where the object is read-only */
	public boolean setValue(String key, Object value, boolean notify) {
		if (readOnly || key == null) {
			return false;
		}
		synchronized (this) {
			if (value == null) {
				values.remove(key);
			} else {
				values.put(key, value);
			}
		}
		return true;
	}

	@Override
	public Object get(Cell c) {
		return c == null ? null : getValue(c.getName());
	}

	@Override
	public boolean set(Cell c, Object value, boolean notify) {
		return c != null && setValue(c.getName(), value, notify);
	}
}
