package unnamed;

/** The panorama viewer: the book of the panorama it shows (none at first). */
public final class Viewer {

	private static final Viewer instance = new Viewer();
	private volatile Book book;

	private Viewer() {
	}

	public static Viewer getInstance() {
		return instance;
	}

	public void setBook(Book book) {
		this.book = book;
	}

	public Book getBook() {
		return book;
	}

	/** What the book shown tells of its panorama; null where none is shown. */
	public Metadata getMetadata() {
		Book b = book;
		return b != null ? b.getMetadata() : null;
	}
}
