package unnamed;

/** A row value that holds an indexed item (see TreeSelectionHandler). */
public interface ItemHolder extends NodeValue {

	/**
	 * The point index node this row value stands for.
	 */
	PointIndexNode getItem();
}
