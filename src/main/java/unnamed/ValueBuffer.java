package unnamed;

import java.util.function.Supplier;

/**
 * The decoded values of one channel of a scan, handed out one after the other.
 */
class ValueBuffer {

	private final Supplier<Number> factory;

	/** how many values the buffer holds */
	final int capacity;

	/** how many values were taken */
	int position;

	ValueBuffer(Supplier<Number> factory, int capacity) {
		this.factory = factory;
		this.capacity = capacity;
	}

	/** for buffers that make their values themselves, see {@link #next()} */
	protected ValueBuffer(int capacity) {
		this(null, capacity);
	}

	/** @return the next value */
	public Number get() {
		Number value = next();
		position++;
		return value;
	}

	protected Number next() {
		return factory.get();
	}

	public boolean hasRemaining() {
		return position < capacity;
	}
}
