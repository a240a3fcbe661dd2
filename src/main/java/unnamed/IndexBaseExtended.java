package unnamed;

import annotations.Nullable;

public abstract class IndexBaseExtended extends IndexBase {
	@Nullable
	protected Settings attributes;

	/**
	 * Get the attributes associated to this structure, or null if none were set
	 * @return The attributes
	 */
	@Nullable
	public Settings getAttributes() {
		return this.attributes;
	}
	
	protected long startTime = 0L;
	
	@Nullable
	protected DataFileNaming context;
	
	private static boolean ready = false;
	
	
	public long getStartTime() {
		return startTime;
	}
	
	@Nullable
	public DataFileNaming getContext() {
		return context;
	}
	
	
	
	/**
	 * Sets an attribute associated to the given index structure, creating the attributes on first use
	 * @param name -- Label of the attribute
	 * @param item -- Associated attribute
	 * @param ignore1 -- Ignored property
	 */
	public void setAttribute(String name, Object item, boolean ignore1) {
		if (this.attributes == null) {
			this.attributes = new Settings();
		}
		this.attributes.put(name, item);
	}
	
	public static void setReady(boolean ready) {
		IndexBaseExtended.ready = ready;
	}
	public static boolean isReady() {
		return IndexBaseExtended.ready;
	}
	public static boolean isNotReady() {
		return !isReady();
	}
	static {
		if(!isReady()) {
			IndexBaseExtended.setReady(true);
		}
	}
}
