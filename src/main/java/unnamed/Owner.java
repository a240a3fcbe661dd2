package unnamed;

/**
 * Who owns an element of a project (a user or a group under a parent group): an id, a name, the
 * source it came from, when it was made and last changed, and whether it is locked against changes.
 */
public class Owner {

	private final String id;

	private final String name;

	private final Owner parent;

	private final Object source;

	private final long createdAt;

	private final long modifiedAt;

	private boolean locked;

	public Owner(String id, String name, Owner parent, Object source, long createdAt, long modifiedAt, boolean locked) {
		this.id = id;
		this.name = name;
		this.parent = parent;
		this.source = source;
		this.createdAt = createdAt;
		this.modifiedAt = modifiedAt;
		this.locked = locked;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The group the owner belongs to; null for a top one. */
	public Owner getParent() {
		return parent;
	}

	/** Where the owner came from (a server, a file...); null when made here. */
	public Object getSource() {
		return source;
	}

	/** When the owner was made (ms since 1970). */
	public long getCreatedAt() {
		return createdAt;
	}

	/** When the owner was last changed (ms since 1970). */
	public long getModifiedAt() {
		return modifiedAt;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
