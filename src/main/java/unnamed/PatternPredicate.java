package unnamed;

import java.util.function.Predicate;

/**
 * Passes the points that fall into a cell of a pattern.
 */
public class PatternPredicate implements Predicate<Candidate> {
	private final CellPattern pattern;

	public PatternPredicate(CellPattern pattern) {
		this.pattern = pattern;
	}

	@Override
	public boolean test(Candidate candidate) {
		return pattern.contains(candidate.getX(), candidate.getY(), candidate.getZ());
	}
}
