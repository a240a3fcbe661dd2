package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the shapes being made in the views: the units lengths are shown in and the shapes
 * made so far in this run.
 */
public final class LoaderState {

	private static final LoaderState INSTANCE = new LoaderState();

	/**
	 * Lengths are shown in metres until setUnits is called.
	 */
	private String units = "m";
	private final List<GeometricComponent> items = new ArrayList<>();

	private LoaderState() {
	}

	public static LoaderState getInstance() {
		return INSTANCE;
	}

	/** The units lengths are shown in. */
	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	/** Keeps the shape made. */
	public synchronized void registerItem(GeometricComponent item) {
		// Nulls and items already kept (by equals) are skipped.
		if (item != null && !items.contains(item)) {
			items.add(item);
		}
	}

	public synchronized List<GeometricComponent> getItems() {
		// A copy, so callers can go through it while shapes are added.
		return new ArrayList<>(items);
	}
}
