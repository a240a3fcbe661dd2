package unnamed;

/**
 * The description of an item of a set ({@link ItemSet}): its number, its title, flags (bit 2: marked
 * to be changed or removed), whether it is one of a group, and its own values (what an action takes
 * for it, by name).
 */
public class Descriptor {

	/** The flag of an item marked to be changed or removed. */
	public static final byte MARKED = 2;

	/** The tags an item may be given. */
	public static String[] tags;

	private final int id;

	private String title;

	private byte flags;

	private boolean grouped;

	private final PropertyMap properties = new PropertyMap();

	public Descriptor(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Same as getTitle. */
	public String getName() {
		return getTitle();
	}

	public boolean hasFlag(byte flag) {
		return (flags & flag) != 0;
	}

	public void setFlag(byte flag, boolean set) {
		flags = (byte) (set ? flags | flag : flags & ~flag);
	}

	/** Whether the item is one of a group (it has two dates, the group's and its own). */
	public boolean isGrouped() {
		return grouped;
	}

	public void setGrouped(boolean grouped) {
		this.grouped = grouped;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	/**
	 * The values an action takes for the item: its own values, with what the registry already holds for
	 * it (under its title) as "registered"; null for an item without values.
	 */
	public PropertyMap resolveMap(PropertyMap registry) {
		if (properties.isEmpty()) {
			return null;
		}
		PropertyMap resolved = new PropertyMap(properties);
		if (registry != null && registry.has(title)) {
			resolved.put("registered", registry.get(title));
		}
		return resolved;
	}

	@Override
	public String toString() {
		return title;
	}
}
