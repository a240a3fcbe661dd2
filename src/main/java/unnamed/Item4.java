package unnamed;

/**
 * An index a query read from: refreshing it lets the index drop what it holds in memory, so that the
 * next query reads it again; disposing it does that for the last time.
 */
public class Item4 {

	/** The user data of a scene node that stands for an entity rather than a pickable item. */
	public static final String ENTITY_TAG = "entity";

	/** No index: points that were not read from one. */
	public static final Item4 DEFAULT = new Item4(null);

	private final IndexBase index;

	private boolean disposed;

	public Item4(IndexBase index) {
		this.index = index;
	}

	/** Lets the index drop its caches (nothing once disposed). */
	public void refresh() {
		if (!disposed && index != null) {
			index.flush();
		}
	}

	/** Lets the index drop its caches for good. */
	public void dispose() {
		refresh();
		disposed = true;
	}
}
