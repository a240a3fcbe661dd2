package unnamed;

import org.jogamp.java3d.Node;

/**
 * Finds what a node of the scene stands for: the user data it, or the nearest group above it, carries.
 */
public final class NodeUtils {

	private NodeUtils() {
	}

	/** The target the node or a group above it carries; null where none does. */
	public static Target findTarget(Node node) {
		for (Node n = node; n != null; n = parentOf(n)) {
			if (n.getUserData() instanceof Target) {
				return (Target) n.getUserData();
			}
		}
		return null;
	}

	/** The first user data on the way up from the node; null where none is set. */
	public static Object findPayload(Node node) {
		for (Node n = node; n != null; n = parentOf(n)) {
			if (n.getUserData() != null) {
				return n.getUserData();
			}
		}
		return null;
	}

	private static Node parentOf(Node node) {
		try {
			return node.getParent();
		} catch (org.jogamp.java3d.RestrictedAccessException e) {
			return null;
		}
	}
}
