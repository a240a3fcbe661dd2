package unnamed;

import java.util.function.Predicate;

import org.jogamp.vecmath.Point3f;

/**
 * A model found by a search, as an entry of the result list: the component and its bounds;
 * a point passes it when it lies in the component.
 */
public class ModelResult extends SelectionEntry {
	private final GeometricComponent component;
	private final Point3f bounds;

	public ModelResult(GeometricComponent component, Point3f bounds) {
		// The component is also handed to the entry itself.
		super(component);
		this.component = component;
		this.bounds = bounds;
	}

	public GeometricComponent getComponent() {
		return component;
	}

	public Point3f getBounds() {
		return bounds;
	}

	@Override
	public Predicate<Candidate> toPredicate() {
		// Only the component decides; the stored bounds play no part in the test.
		return candidate -> component.contains(candidate.getX(), candidate.getY(), candidate.getZ());
	}
}
