package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a tool keeps while it is in use (between its initialize and release): values it found,
 * under keys, in a store named after the tool's mode. Out of use the store is empty and keeps nothing.
 */
public class ToolCache {

	private final AbstractTool tool;
	private final String name;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private boolean enabled;

	public ToolCache(AbstractTool tool, String name) {
		this.tool = tool;
		this.name = name;
	}

	public AbstractTool getTool() {
		return tool;
	}

	public String getName() {
		return name;
	}

	/** Starts keeping values (the tool came into use); the store starts empty. */
	public synchronized void enable() {
		values.clear();
		enabled = true;
	}

	/** Stops keeping values and drops those kept. */
	public synchronized void disable() {
		enabled = false;
		values.clear();
	}

	public synchronized boolean isEnabled() {
		return enabled;
	}

	/** Keeps the value while in use (ignored out of use). */
	public synchronized void put(String key, Object value) {
		if (enabled) {
			values.put(key, value);
		}
	}

	public synchronized Object get(String key) {
		return values.get(key);
	}
}
