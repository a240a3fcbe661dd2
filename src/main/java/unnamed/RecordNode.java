package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * A node of the record tree of a record store: holds one {@link BaseRecord} and the child nodes.
 */
public class RecordNode {

	@Nullable
	private RecordNode parent;

	@NotNull
	private final List<RecordNode> children = new ArrayList<>();

	@Nullable
	private BaseRecord record;

	/**
	 * Creates a node holding the record and adds it to the children of the parent.
	 *
	 * @param parent
	 *            the parent node (may be <code>null</code>)
	 * @param record
	 *            the record of this node
	 */
	public RecordNode(@Nullable RecordNode parent, @Nullable BaseRecord record) {
		this.record = record;
		// This is the back link, so the record can reach its node.
		if (record != null)
			record.node = this;
		if (parent != null) {
			this.parent = parent;
			parent.children.add(this);
		}
	}

	@Nullable
	public BaseRecord getRecord() {
		return record;
	}

	@Nullable
	public BaseRecord getContent() {
		return getRecord();
	}

	/** @return the record if it is of the given class, else <code>null</code> */
	@Nullable
	public <C> C getContentAs(Class<C> type) {
		// A null record is an instance of no class, so this gives null.
		return type.isInstance(record) ? type.cast(record) : null;
	}

	@Nullable
	public RecordNode getParent() {
		return parent;
	}

	@NotNull
	public List<RecordNode> getChildren() {
		return children;
	}

	/** @return the kind of the record, {@link RecordNodeType#UNDEFINED} without record */
	@NotNull
	public RecordNodeType getKind() {
		return record == null ? RecordNodeType.UNDEFINED : record.getKind();
	}

	/** Adds the node (taken from its former parent) to the children. */
	public void addChild(RecordNode child) {
		// The child is taken from its former parent first, so it is in only one children list. A
		// child of this node is moved to the end.
		if (child.parent != null)
			child.parent.removeChild(child);
		child.parent = this;
		children.add(child);
	}

	/**
	 * Finds the first node of the given kind among the children, or in the whole subtree below this
	 * node (depth first).
	 */
	@Nullable
	public RecordNode findNode(RecordNodeType type, TraversalMode mode) {
		// Each child is checked before its subtree, so the nearest match along the first branch
		// wins. Any mode other than DFS looks at direct children only.
		for (RecordNode child : children) {
			if (child.getKind() == type)
				return child;
			if (mode == TraversalMode.DFS) {
				RecordNode found = child.findNode(type, mode);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	@Nullable
	public RecordNode findChild(RecordNodeType type, TraversalMode mode) {
		return findNode(type, mode);
	}

	public boolean contains(RecordNodeType type, TraversalMode mode) {
		return findNode(type, mode) != null;
	}

	/** @return the data position of the first record of the kind below this node, <code>-1</code> if there is none */
	public long positionOf(RecordNodeType type) {
		RecordNode found = findNode(type, TraversalMode.DFS);
		// A found node can lack a record only when looking for UNDEFINED, which is the kind of a
		// node without a record.
		return found == null || found.record == null ? -1 : found.record.getPosition();
	}

	/** @return the data range of the first record of the kind below this node, <code>null</code> if there is none */
	@Nullable
	public LongRange rangeOf(RecordNodeType type) {
		RecordNode found = findNode(type, TraversalMode.DFS);
		return found == null || found.record == null ? null : found.record.getRange();
	}

	/**
	 * Counts the nodes of the kind below this node.
	 *
	 * @param directOnly
	 *            count among the direct children only
	 */
	public long countOf(RecordNodeType type, boolean directOnly) {
		return countMatching(n -> n.getKind() == type, directOnly);
	}

	/**
	 * Counts the nodes below this node the test accepts.
	 *
	 * @param directOnly
	 *            count among the direct children only
	 */
	public long countMatching(Predicate<RecordNode> test, boolean directOnly) {
		long count = 0;
		for (RecordNode child : children) {
			if (test.test(child))
				count++;
			// This node itself is never counted, only the nodes below it.
			if (!directOnly)
				count += child.countMatching(test, false);
		}
		return count;
	}

	/** Hands every node of the subtree, this one included, to the handler (children first). */
	public void forEachNode(Consumer<RecordNode> handler) {
		// Iterating a copy lets the handler remove nodes. Children are handled before their
		// parent.
		for (RecordNode child : new ArrayList<>(children))
			child.forEachNode(handler);
		handler.accept(this);
	}

	/** Removes every node of the kind (with its subtree) below this node. */
	public void removeType(RecordNodeType type) {
		// Iterating a copy allows removal during the loop. The subtree of a removed match is not
		// searched any further.
		for (RecordNode child : new ArrayList<>(children)) {
			if (child.getKind() == type)
				removeChild(child);
			else
				child.removeType(type);
		}
	}

	public void removeChild(RecordNode child) {
		if (children.remove(child))
			child.parent = null;
	}

	/** Removes all children. */
	public void clear() {
		// The records keep their links to these nodes.
		for (RecordNode child : children)
			child.parent = null;
		children.clear();
	}

	/** Replaces the children by copies of the children (and their subtrees) of the other node. */
	public void copyFrom(RecordNode other) {
		// Without the this-check, clear would empty the source before anything was copied.
		if (other == null || other == this)
			return;
		clear();
		for (RecordNode child : other.children)
			copyInto(this, child);
	}

	private static void copyInto(RecordNode target, RecordNode source) {
		// Each new node holds a copy of the record, never the original. A null record stays null.
		RecordNode copy = new RecordNode(target, source.record == null ? null : source.record.copy());
		for (RecordNode child : source.children)
			copyInto(copy, child);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		append(b, 0);
		return b.toString();
	}

	private void append(StringBuilder b, int depth) {
		// Two spaces per level of depth.
		for (int i = 0; i < depth; i++)
			b.append("  ");
		b.append(record == null ? getKind().name() : record.toString()).append('\n');
		for (RecordNode child : children)
			child.append(b, depth + 1);
	}
}
