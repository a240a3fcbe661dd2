package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What the program works with when no site is open: a coordinate system without conversion (the
 * scene's) and the selection of the shapes made.
 */
public final class DefaultContext {

	private static final DefaultContext INSTANCE = new DefaultContext();

	private final SiteCoordinateSystem converter = new SiteCoordinateSystem();
	private final List<GeometricComponent> selection = new ArrayList<>();

	private DefaultContext() {
	}

	public static DefaultContext getInstance() {
		return INSTANCE;
	}

	/** The scene's coordinate system, used where a record has no site. */
	public static SiteCoordinateSystem getDefaultConverter() {
		return INSTANCE.converter;
	}

	/** Makes the shape the selection; the bus (when there is one) hears of it. */
	public synchronized void select(GeometricComponent item) {
		// The selection holds at most one shape; null clears it.
		selection.clear();
		if (item != null) {
			selection.add(item);
		}
		EventBus bus = EventBus.getInstance();
		if (bus != null) {
			// The bus also hears of a cleared selection, in which case item is null.
			bus.onChanged(item);
		}
	}

	public synchronized List<GeometricComponent> getSelection() {
		// Callers get a copy, so they can iterate it without holding the lock.
		return new ArrayList<>(selection);
	}
}
