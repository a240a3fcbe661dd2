package unnamed;

/**
 * The value of one entry of an {@link EntryContainer}: the data it holds (null while it holds none).
 */
public class EntryValue {

	private final Object data;

	public EntryValue(Object data) {
		this.data = data;
	}

	/** The data of the entry; null for an entry without data. */
	public Object getData() {
		return data;
	}
}
