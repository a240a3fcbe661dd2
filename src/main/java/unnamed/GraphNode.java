package unnamed;

/**
 * A node of a route graph, by its index in the graph.
 */
public class GraphNode {

	private final int index;

	public GraphNode(int index) {
		this.index = index;
	}

	/** The node's index in its graph, -1 for none. */
	public int getIndex() {
		return index;
	}
}
