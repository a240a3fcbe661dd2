package unnamed;

/**
 * A place taken in a pool (see Pool): closing it gives the place back.
 */
public final class PoolHandle implements AutoCloseable {

	private final java.util.concurrent.Semaphore places;
	private final boolean acquired;

	PoolHandle(java.util.concurrent.Semaphore places, boolean acquired) {
		this.places = places;
		this.acquired = acquired;
	}

	@Override
	public void close() {
		if (acquired) {
			places.release();
		}
	}
}
