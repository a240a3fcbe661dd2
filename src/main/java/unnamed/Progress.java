package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.LongConsumer;

/** How far a job running in the background has got (a count, such as the objects a view has loaded); its listeners hear of each change. */
public class Progress {

	private volatile long value;
	private final List<LongConsumer> listeners = new CopyOnWriteArrayList<>();

	public long getValue() {
		return value;
	}

	public void setValue(final long value) {
		this.value = value;
		for (final LongConsumer listener : listeners) {
			listener.accept(value);
		}
	}

	public void addListener(final LongConsumer listener) {
		listeners.add(listener);
	}

	public void removeListener(final LongConsumer listener) {
		listeners.remove(listener);
	}
}
