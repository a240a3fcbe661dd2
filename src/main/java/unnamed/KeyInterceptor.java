package unnamed;

import java.awt.event.KeyEvent;

/** A view that takes the keys typed while it searches (type-ahead); true where it used the key. */
public interface KeyInterceptor {

	/**
	 * Returns false for a key it leaves to other handling.
	 */
	boolean handleTypeahead(KeyEvent event);
}
