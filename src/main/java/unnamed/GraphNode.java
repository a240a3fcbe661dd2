package unnamed;

/**
 * A node of a route graph: its index in the graph and its place in the plane of the graph's frame.
 */
public class GraphNode {

	private final int index;

	public final double x;

	public final double y;

	public GraphNode(int index, double x, double y) {
		this.index = index;
		this.x = x;
		this.y = y;
	}

	/** The node's index in its graph, -1 for none. */
	public int getIndex() {
		return index;
	}
}
