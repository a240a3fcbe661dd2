package app.text;

/**
 * Content loaded for a holder (see ContentHolder): what it is when loaded.
 *
 * @param <T> the kind of content
 */
public interface Content<T> {

	/** The content; null while it is not loaded. */
	T getContent();

	/**
	 * While false, getContent gives null.
	 */
	boolean isLoaded();
}
