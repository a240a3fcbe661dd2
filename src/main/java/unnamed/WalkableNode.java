package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * A node of a tree that the {@link TreeWalker} visits: the nodes under it, and the event and
 * action references it holds for an accessor.
 */
public interface WalkableNode {

	/**
	 * Returns no children by default, so a walker treats the node as a leaf.
	 */
	default List<? extends WalkableNode> getNodes() {
		return Collections.emptyList();
	}

	/**
	 * null when the node holds no event for the accessor; getAction works the same way.
	 */
	default NamedRef getEvent(Accessor accessor) {
		return null;
	}

	default NamedRef getAction(Accessor accessor) {
		return null;
	}

	/** the kind of the entry the node stands for; null for a node of no kind */
	default DefinitionEntryKind getKind() {
		return null;
	}

	/** the arguments of the node's entry; none by default */
	default List<Expression> getArguments() {
		return Collections.emptyList();
	}
}
