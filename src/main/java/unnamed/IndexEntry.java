package unnamed;

/**
 * One named entry of an index structure: the id it is stored under and its key.
 */
public class IndexEntry {
	public final int id;
	public final String key;

	public IndexEntry(int id, String key) {
		this.id = id;
		this.key = key;
	}
}
