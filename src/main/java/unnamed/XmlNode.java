package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the trees the program shows and writes out: it carries the info of the tree node it
 * stands for (see {@link NodeInfo}) and its child nodes. The root of a document carries the XML
 * declaration.
 */
public class XmlNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	private boolean declaration;

	public void setInfo(NodeInfo info) {
		setUserObject(info);
	}

	public void addChild(XmlNode child) {
		add(child);
	}

	/** Makes the node the root of a document: written out, it begins with the XML declaration. */
	public void addDeclaration() {
		declaration = true;
	}

	public boolean hasDeclaration() {
		return declaration;
	}

	/** Marks the node and all nodes below it to be shown expanded (their "expanded" flag). */
	public void expandAll() {
		// The enumeration includes this node itself, and every node below it must be an XmlNode or
		// the cast fails.
		java.util.Enumeration<javax.swing.tree.TreeNode> nodes = depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			((XmlNode) nodes.nextElement()).expanded = true;
		}
	}

	private String rewritePath;

	/** The path the node is written under: the names of the nodes' values from the root down, split by "/". */
	public String getRewritePath() {
		return rewritePath;
	}

	/** Sets the path of this node and of every node below it (see getRewritePath). */
	public void updateRewritePaths() {
		// Recomputes this node before its children, since each child's path is built from its
		// parent's.
		Object info = getUserObject();
		Object name = info instanceof NodeInfo ? ((NodeInfo) info).get(CatalogItem.NAME) : null;
		// The name is the node's NAME value, or else its index among its siblings (0 for a root).
		// For example, an unnamed third child of a root named "a" gets "a/2".
		String own = name != null ? name.toString() : String.valueOf(getParent() != null ? getParent().getIndex(this) : 0);
		// When the parent has no path yet or is not an XmlNode, the path starts at this node.
		rewritePath = getParent() instanceof XmlNode && ((XmlNode) getParent()).rewritePath != null
				? ((XmlNode) getParent()).rewritePath + "/" + own : own;
		for (int i = 0; i < getChildCount(); i++) {
			((XmlNode) getChildAt(i)).updateRewritePaths();
		}
	}

	private boolean expanded;

	public boolean isExpanded() {
		return expanded;
	}
}
