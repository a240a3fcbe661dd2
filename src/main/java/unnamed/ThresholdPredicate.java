package unnamed;

import java.util.function.Predicate;

/**
 * Passes the points no farther than a distance from a component's surface.
 */
public class ThresholdPredicate implements Predicate<Candidate> {
	private final GeometricComponent component;
	private final double threshold;

	public ThresholdPredicate(GeometricComponent component, double threshold) {
		this.component = component;
		this.threshold = threshold;
	}

	@Override
	public boolean test(Candidate candidate) {
		// The bound is inclusive, and the distance unsigned, so points on either side of the
		// surface pass alike.
		return component.unsignedDistance(candidate.getX(), candidate.getY(), candidate.getZ()) <= threshold;
	}
}
