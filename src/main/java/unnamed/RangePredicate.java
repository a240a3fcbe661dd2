package unnamed;

import java.util.function.Predicate;

/**
 * Passes the points whose signed distance to a component's surface (negative inside) lies
 * between a lower and an upper bound, both included.
 */
public class RangePredicate implements Predicate<Candidate> {
	private final GeometricComponent component;
	private final double min;
	private final double max;

	public RangePredicate(GeometricComponent component, double min, double max) {
		this.component = component;
		this.min = min;
		this.max = max;
	}

	@Override
	public boolean test(Candidate candidate) {
		double distance = component.signedDistance(candidate.getX(), candidate.getY(), candidate.getZ());
		// Both bounds are included. With min above max nothing passes, and a NaN distance never
		// passes.
		return distance >= min && distance <= max;
	}
}
