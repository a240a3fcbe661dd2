package unnamed;

import java.util.function.Predicate;

/**
 * One entry of a selection list: a shape it stands for, whether it is on, whether it isolates
 * (is locked to its shape), and the filter it puts on candidate points.
 */
public abstract class SelectionEntry {
	protected Shape shape;
	/**
	 * New entries start enabled.
	 */
	protected boolean enabled = true;

	protected SelectionEntry(Shape shape) {
		this.shape = shape;
	}

	public Shape getShape() {
		return shape;
	}

	/** The shape the entry is about (same as getShape). */
	public Shape getTarget() {
		return getShape();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** True for an entry that keeps only the points of its shape. */
	public boolean isLocked() {
		// The base entry never isolates; an override may return true to keep only its shape's
		// points.
		return false;
	}

	/** The filter the entry puts on candidate points. */
	public abstract Predicate<Candidate> toPredicate();
}
