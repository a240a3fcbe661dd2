package unnamed;

import java.util.function.Predicate;

/**
 * Passes the points that fall into a cell of a pattern.
 */
public class PatternPredicate implements Predicate<Candidate> {
	private final Pattern2 pattern;

	public PatternPredicate(Pattern2 pattern) {
		this.pattern = pattern;
	}

	@Override
	public boolean test(Candidate candidate) {
		return pattern.contains(candidate.getX(), candidate.getY(), candidate.getZ());
	}
}
