package unnamed;

/**
 * A counter that a walk over a tree keeps: the steps taken (count, read and set by get and set) and
 * the depth it has reached, which gives the indentation of what it prints.
 */
public class DepthCounter {
	public int count;
	public int depth;

	/** A counter that starts from the value (as its count and its depth). */
	public DepthCounter(int start) {
		this.count = start;
		// Both count and depth start at the value. reset clears only the count.
		this.depth = start;
	}

	public int get() {
		return count;
	}

	public void set(int value) {
		count = value;
	}

	public void reset() {
		count = 0;
	}

	/** Counts a step. */
	public void update() {
		count++;
	}

	/** Two spaces a level of depth. */
	public String indent() {
		// A negative depth gives no indentation; depth 3 gives six spaces.
		return "  ".repeat(Math.max(0, depth));
	}
}
