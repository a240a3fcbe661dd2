package unnamed;

import java.awt.Color;

/**
 * A node of a graph: of a route graph, by its index in the graph; of a model's scene graph, by the
 * session it stands for.
 */
public class GraphNode {

	private final int index;
	private final Session session;

	public GraphNode(int index) {
		this.index = index;
		this.session = null;
	}

	/** The node of the session in a scene graph (its index is -1). */
	public GraphNode(Session session) {
		this.index = -1;
		this.session = session;
	}

	/** The node's index in its graph, -1 for none. */
	public int getIndex() {
		return index;
	}

	/** What the node stands for: its session, else its index. */
	public Object getKey() {
		return session != null ? session : index;
	}

	public Session getSession() {
		return session;
	}

	/** The colour of the node's session; null for none. */
	public Color getColor() {
		return session != null ? session.getColor() : null;
	}
}
