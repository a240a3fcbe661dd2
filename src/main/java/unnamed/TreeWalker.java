package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Walks the trees of nodes registered with it, depth first, and finds the event and action
 * references their nodes hold.
 */
public class TreeWalker {
	private static final TreeWalker instance = new TreeWalker();

	/**
	 * Copy-on-write, so roots can be added or removed while a walk goes over them.
	 */
	private final List<WalkableNode> roots = new CopyOnWriteArrayList<>();

	public static TreeWalker getInstance() {
		return instance;
	}

	public void addRoot(WalkableNode root) {
		// Null and duplicate roots are ignored, so no tree is walked twice.
		if (root != null && !roots.contains(root)) {
			roots.add(root);
		}
	}

	public void removeRoot(WalkableNode root) {
		roots.remove(root);
	}

	/** Gives every node to the visitor; true when there was one. */
	public boolean walk(Consumer<? super WalkableNode> visitor, Accessor accessor) {
		boolean visited = false;
		for (WalkableNode root : roots) {
			// |= rather than || so every root is walked even after one was visited.
			visited |= visit(root, visitor);
		}
		return visited;
	}

	private static boolean visit(WalkableNode node, Consumer<? super WalkableNode> visitor) {
		if (node == null) {
			return false;
		}
		visitor.accept(node);
		for (WalkableNode child : node.getNodes()) {
			// The children's results are not needed: the node itself was visited, so true already
			// holds.
			visit(child, visitor);
		}
		return true;
	}

	/** How much the walks are logged: 0 not at all; above 1 each walk. */
	private int logLevel;

	public int getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(int level) {
		logLevel = level;
	}

	/** The event reference a node of the trees holds for the accessor; null for something that is no node. */
	public static NamedRef lookup(Object node, Accessor accessor) {
		return node instanceof WalkableNode ? ((WalkableNode) node).getEvent(accessor) : null;
	}

	/** How many trees are registered. */
	public int count() {
		return roots.size();
	}

	/**
	 * The cell a node's argument names for the accessor: the argument itself where it is a cell, else the
	 * accessor's cell of that name (or of that name upper-cased, as option keys are); null where there is none.
	 */
	public Cell resolve(Object name, Accessor accessor) {
		// A Cell is given back as it is, even with a null accessor.
		if (name instanceof Cell) {
			return (Cell) name;
		}
		if (name == null || accessor == null) {
			return null;
		}
		// Trimmed, so " width " finds width. The upper-cased name is tried too: "width" finds a
		// cell named WIDTH, but "WIDTH" never finds width. The first match in the accessor's order
		// wins.
		String text = name.toString().trim();
		return accessor.cells()
				.filter(cell -> text.equals(cell.getName()) || text.toUpperCase().equals(cell.getName()))
				.findFirst().orElse(null);
	}

	public static Object findEvent(WalkableNode node, Accessor accessor) {
		return node == null ? null : node.getEvent(accessor);
	}

	public static Object findAction(WalkableNode node, Accessor accessor) {
		return node == null ? null : node.getAction(accessor);
	}
}
