package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A named set of items, each described by a {@link Descriptor}. The sets are registered in
 * {@link Checks#items} under their category, which the cleanup, purge and apply actions go through.
 */
public class ItemSet {

	private final String name;

	private final List<Descriptor> items = new ArrayList<Descriptor>();

	public ItemSet(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Descriptor> getItems() {
		// The live list: adding through it skips the null and duplicate checks of add.
		return items;
	}

	/** Same as getItems: the items are the pages of the set. */
	public List<Descriptor> getPages() {
		return getItems();
	}

	public void add(Descriptor item) {
		// Nulls and duplicates are ignored, and insertion order is kept.
		if (item != null && !items.contains(item)) {
			items.add(item);
		}
	}

	public boolean remove(Descriptor item) {
		return items.remove(item);
	}

	/** Registers the set in Checks.items under the category (the key "category"; the set under "set"). */
	public PropertyMap register(String category) {
		PropertyMap entry = new PropertyMap();
		entry.put(ItemSetsWindow.CATEGORY_KEY, category);
		entry.put(ItemSetsWindow.SET_KEY, this);
		// Each call adds a new entry, so registering twice lists the set twice.
		Checks.items.add(entry);
		return entry;
	}

	private ItemSetsWindow context;

	/** The window the set is worked on in; null while it is in none. */
	public ItemSetsWindow getContext() {
		return context;
	}

	public void setContext(ItemSetsWindow context) {
		this.context = context;
	}

	/** What applies the changes of the set's items: its window. */
	public ItemSetsWindow getActions() {
		return context;
	}

	/** The item changed: its window works on it now. */
	public void update(Descriptor item) {
		// Without a window, the change goes nowhere.
		if (context != null) {
			context.updateDescriptor(item);
		}
	}
}
