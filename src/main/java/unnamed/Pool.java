package unnamed;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Lets one caller at a time into a piece of work (the pick of a view): a caller waits for its turn up
 * to the pool's time-out, then goes in anyway and the wait is logged.
 */
public final class Pool {

	private final String name;
	private final long timeoutMs;
	private final Semaphore places;

	private Pool(String name, long timeoutMs, boolean fair) {
		this.name = name;
		this.timeoutMs = timeoutMs;
		this.places = new Semaphore(1, fair);
	}

	public static Pool create(String name, long timeoutMs, boolean fair) {
		return new Pool(name, timeoutMs, fair);
	}

	/** Waits for the turn (at most the time-out); close the handle when done. */
	public PoolHandle acquire() {
		boolean acquired;
		try {
			acquired = places.tryAcquire(timeoutMs, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			acquired = false;
		}
		if (!acquired) {
			Log.logger.warn(name + ": waited " + timeoutMs + " ms, going on");
		}
		return new PoolHandle(places, acquired);
	}
}
