package unnamed;

import org.jogamp.java3d.Node;

/** Something shown in a 3D view by a scene node of its own: the node is made once and brought up to date after. */
public interface NodeProvider<T extends Node> {

	Class<? extends Node> getNodeClass();

	T createNode();

	/**
	 * Gets a node made by createNode and brings it up to the provider's current state.
	 */
	void updateNode(T node);
}
