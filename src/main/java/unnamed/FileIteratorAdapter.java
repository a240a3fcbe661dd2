/*
 * Exposes a list's iterator as a plain Iterator; remove is not overridden, so it keeps the
 * interface's default behaviour.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

class FileIteratorAdapter implements Iterator<SelectionEntry> {

	Iterator<SelectionEntry> delegate;

	FileIteratorAdapter(final List<SelectionEntry> list) {
		this.delegate = list.listIterator();
	}

	@Override
	public boolean hasNext() {
		return delegate.hasNext();
	}

	@Override
	public SelectionEntry next() {
		return delegate.next();
	}
}
