package unnamed;

import org.jogamp.java3d.BranchGroup;

/**
 * The branch of a view's scene that shows an object (see Nodes.findNode).
 */
public class NodeRef {

	public final Object object;
	public final BranchGroup node;

	/**
	 * Both fields are final; the pairing never changes after construction.
	 */
	public NodeRef(Object object, BranchGroup node) {
		this.object = object;
		this.node = node;
	}
}
