package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

/**
 * A node of a tree of T: a leaf by default (no children; adding one fails), placed under a parent. A node
 * that holds children is a {@link ContainerNode}. A node is moved among its siblings by its index.
 */
public abstract class NodeVisitor<T> {

	private NodeVisitor<T> parent;

	/** A node to be placed under the parent (it takes its place when the parent adds it). */
	public NodeVisitor(NodeVisitor<T> parent) {
		this.parent = parent;
	}

	public NodeVisitor() {
		this(null);
	}

	public Stream<NodeVisitor<T>> streamChildren() {
		return getChildren().stream();
	}

	public int childCount() {
		return getChildren().size();
	}

	public void clearChildren() {
	}

	protected int indexOfChild(NodeVisitor<T> child) {
		return getChildren().indexOf(child);
	}

	public List<NodeVisitor<T>> getChildren() {
		return Collections.emptyList();
	}

	public NodeVisitor<T> getParent() {
		return parent;
	}

	/** Places the node under the next parent (none: null); with detachPrevious it leaves the one before. */
	protected ActionResult setParent(NodeVisitor<T> next, boolean detachPrevious) {
		if (parent == next) {
			return ActionResult.SKIP;
		}
		if (detachPrevious && parent != null) {
			parent.removeChild(this);
		}
		parent = next;
		if (parent != null) {
			parent.acceptChild(this);
		}
		return ActionResult.SUCCESS;
	}

	/** Places the node under the next parent, out of the one before. */
	public ActionResult changeParent(NodeVisitor<T> next) {
		return setParent(next, true);
	}

	/** Takes the child that names this node its parent (once). */
	protected void acceptChild(NodeVisitor<T> child) {
		if (!hasChild(child)) {
			addChild(child, -1);
		}
	}

	public boolean removeChild(NodeVisitor<T> child) {
		return false;
	}

	/** A leaf holds no children. */
	public ActionResult addChild(NodeVisitor<T> child, int index) {
		return ActionResult.FAIL;
	}

	/** Adds the child after the others. */
	public ActionResult addChild(NodeVisitor<T> child) {
		return addChild(child, -1);
	}

	public boolean canAcceptChild(NodeVisitor<T> child) {
		return true;
	}

	public boolean canAcceptParent(NodeVisitor<T> parent) {
		return true;
	}

	public boolean hasChild(NodeVisitor<T> child) {
		return getChildren().contains(child);
	}

	public boolean isRoot() {
		return getParent() == null;
	}

	/** The node that holds this one: its parent. */
	public NodeVisitor<T> getContainer() {
		return getParent();
	}

	/** The place of the node among its siblings (0 for the root). */
	public int getIndex() {
		return isRoot() ? 0 : getParent().indexOfChild(this);
	}

	/** Takes the node out of its parent. */
	public void detach() {
		if (getParent() != null) {
			getParent().removeChild(this);
		}
	}

	public int moveToLast() {
		return moveTo(countSiblings() - 1);
	}

	public int countSiblings() {
		return isRoot() ? 1 : getContainer().childCount();
	}

	/** Moves the node to the place among its siblings; the place it took, -1 where it could not. */
	public int moveTo(int destination) {
		if (isRoot()) {
			return 0;
		}
		return getParent().rotate(getIndex(), destination) ? destination : -1;
	}

	/** Moves the child at first to last (the ones between move up one); a leaf has none. */
	public boolean rotate(int first, int last) {
		return false;
	}

	public boolean swap(int first, int last) {
		return false;
	}

	public NodeVisitor<T> getChild(int index) {
		List<NodeVisitor<T>> children = getChildren();
		return index < 0 || index >= children.size() ? null : children.get(index);
	}
}
