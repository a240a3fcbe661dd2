package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A component of a project that holds named entries (title -> value), in the order they were added;
 * forms list them in a table (see FormBuilder.fillEntryTable).
 */
public abstract class EntryContainer extends Component2 {

	private final Map<String, EntryValue> entries = new LinkedHashMap<String, EntryValue>();

	protected EntryContainer(EventBus bus, BaseFolder folder) {
		super(bus, folder);
	}

	/** The entries by title, in the order they were added (the map itself: adding to it adds an entry). */
	public Map<String, EntryValue> getEntries() {
		return entries;
	}
}
