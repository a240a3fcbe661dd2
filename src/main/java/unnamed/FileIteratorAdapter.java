package unnamed;

import java.util.Iterator;
import java.util.List;

class FileIteratorAdapter implements Iterator<Column> {

	Iterator<Column> delegate;

	FileIteratorAdapter(final List<Column> list) {
		this.delegate = list.listIterator();
	}

	@Override
	public boolean hasNext() {
		return delegate.hasNext();
	}

	@Override
	public Column next() {
		return delegate.next();
	}
}
