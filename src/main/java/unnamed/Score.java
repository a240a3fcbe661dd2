package unnamed;

/** How much a budget wants an item drawn (0: not at all, 1: in full detail). */
public class Score {

	public final SpatialTreeNode item;
	/**
	 * Read as a rating from 0 to 1; the constructor checks no range.
	 */
	public final double value;

	public Score(final SpatialTreeNode item, final double value) {
		this.item = item;
		this.value = value;
	}
}
