package unnamed;

/**
 * Who owns an element of a project (a user or a group under a parent group): an id, a name, the
 * source it came from, when it was made and last changed, and whether it is locked against changes.
 */
public class Owner {

	private final String id;

	private String name;

	private final Owner parent;

	private Object source;

	private final long createdAt;

	private long modifiedAt;

	private boolean locked;

	public Owner(String id, String name, Owner parent) {
		this.id = id;
		this.name = name;
		this.parent = parent;
		this.createdAt = System.currentTimeMillis();
		this.modifiedAt = createdAt;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		this.modifiedAt = System.currentTimeMillis();
	}

	/** The group the owner belongs to; null for a top one. */
	public Owner getParent() {
		return parent;
	}

	/** Where the owner came from (a server, a file...); null when made here. */
	public Object getSource() {
		return source;
	}

	public void setSource(Object source) {
		this.source = source;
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
		this.modifiedAt = System.currentTimeMillis();
	}
}
