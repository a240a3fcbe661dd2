package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A component of a project that holds named entries (title -> value), in the order they were added;
 * forms list them in a table (see FormBuilder.fillEntryTable).
 */
public abstract class EntryContainer extends GeometricComponent implements NodeContainer {

	/**
	 * Putting a title already there replaces its value but keeps its first place in the order.
	 */
	private final Map<String, EntryValue> entries = new LinkedHashMap<String, EntryValue>();

	protected EntryContainer(EventBus bus, BaseFolder folder) {
		super(bus, folder);
	}

	/** The items of the container (scans...), in their order. */
	private final java.util.List<Item> items = new java.util.ArrayList<Item>();

	/** The keys of the items that are shown. */
	private final java.util.List<String> visibleKeys = new java.util.ArrayList<String>();

	/** The key of the item shown now ("" for none) and the tag the container is at. */
	private String currentKey = "";

	private String currentName = "";

	private int selected;

	public EventBus getEventBus() {
		return bus;
	}

	public java.util.List<Item> getItems() {
		return items;
	}

	public java.util.List<String> getVisibleKeys() {
		return visibleKeys;
	}

	public String getCurrentKey() {
		return currentKey;
	}

	public void setCurrentKey(String key) {
		// Null becomes "", so the key is never null.
		this.currentKey = key == null ? "" : key;
	}

	/** The pages of the container's folder (see Formats); null without a folder. */
	public Formats getFormats() {
		// A new Formats on each call; null also where the folder is not a DataFile.
		return getFolder() instanceof DataFile ? new Formats((DataFile) getFolder()) : null;
	}

	/** The tag the container is at. */
	public String getCurrentName() {
		return currentName;
	}

	/** Puts the container at the tag. */
	public void activate(String tag) {
		// Null becomes "", so the tag is never null.
		this.currentName = tag == null ? "" : tag;
		setProperty("tag", currentName, true);
	}

	/** The badge of the container's state (the flag of its access): none where it has no icon for it. */
	public javax.swing.Icon getBadge(byte flag) {
		return null;
	}

	/** Selects the entry of the index (0: the filter cleared, every entry shown). */
	public void setSelected(int index) {
		this.selected = index;
		// Only index 0 clears the filter; any other index is just kept.
		if (index == 0) {
			filter("", true, true);
		}
	}

	public int getSelected() {
		return selected;
	}

	/** The entries by title, in the order they were added (the map itself: adding to it adds an entry). */
	public Map<String, EntryValue> getEntries() {
		return entries;
	}
}
