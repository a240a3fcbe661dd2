package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * An entry of a project's data tree (an element, a booking, a shot): a name, the entries under it and
 * the thing it belongs to. (Only the members that build now; the tree's panels add theirs.)
 */
public class Entity3 implements ItemSource {

	private String name;

	private final Object owner;

	private final List<Entity3> children = new ArrayList<Entity3>();

	public Entity3(Object owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** What the entry belongs to (its job, its shot...). */
	public Object getOwner() {
		return owner;
	}

	/** Same as getOwner (an entry's owner is the entity it lies under). */
	public Object getParent() {
		return getOwner();
	}

	/** When the entry stands for: made at its creation. */
	private final Calendar calendar = Calendar.getInstance();

	public Calendar getCalendar() {
		return calendar;
	}

	/** The dated records kept on the entry (see EntryFrame). */
	private final List<Entry> entries = new ArrayList<Entry>();

	public List<Entry> getEntries() {
		return entries;
	}

	/** Who the entry belongs to (users, groups). */
	private final List<Owner> owners = new ArrayList<Owner>();

	public List<Owner> getOwners() {
		return owners;
	}

	/** The item of the scene the entry is about (a component, a document, a view); null for none. */
	private ItemEntry item;

	public ItemEntry getItem() {
		return item;
	}

	/** Same as getItem. */
	public ItemEntry getItemEntry() {
		return getItem();
	}

	public void setItem(ItemEntry item) {
		this.item = item;
	}

	public List<Entity3> getChildren() {
		return children;
	}

	public void addChild(Entity3 child) {
		if (child != null && !children.contains(child)) {
			children.add(child);
		}
	}

	public void removeChild(Entity3 child) {
		children.remove(child);
	}

	/** The popup menu of the entry: its title, the entry's name. */
	@Override
	public Collection<MenuItem> items(Object context) {
		return Collections.<MenuItem>singletonList(new BoldMenuItem(new Messages(getName())));
	}
}
