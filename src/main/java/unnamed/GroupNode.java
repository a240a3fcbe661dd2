package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree of a project's routes (see TreeModel): the route it stands for (none at the root) and
 * the nodes of the routes below it.
 */
public class GroupNode implements NodeValue, NamedPropertySource {

	private final TreeModel model;

	private ProjectRoute group;

	private final List<GroupNode> children = new ArrayList<GroupNode>();

	public GroupNode(TreeModel model) {
		this.model = model;
	}

	public TreeModel getModel() {
		return model;
	}

	public ProjectRoute getGroup() {
		return group;
	}

	/** Sets the route of the node; its sub-routes become the node's children. */
	public void setGroup(ProjectRoute group) {
		this.group = group;
		// The children are rebuilt from scratch; nodes added before by addChild or addGroup are
		// dropped.
		children.clear();
		if (group != null) {
			for (ProjectRoute child : group.getChildren()) {
				GroupNode node = new GroupNode(model);
				// The recursion builds the route's whole subtree.
				node.setGroup(child);
				children.add(node);
			}
		}
	}

	public List<GroupNode> getChildren() {
		return children;
	}

	public void addChild(GroupNode child) {
		children.add(child);
	}

	/** Adds a node for the route below this one (where it is not there yet). */
	public void addGroup(ProjectRoute route) {
		// find searches the whole subtree, so a route that already has a node deeper down gets no
		// second one here.
		if (find(route) == null) {
			GroupNode node = new GroupNode(model);
			node.setGroup(route);
			children.add(node);
		}
	}

	/** The node of the route in this node's subtree; null where it has none. */
	public GroupNode find(ProjectRoute route) {
		// Routes match by identity, and a null route never matches, so find(null) always returns
		// null.
		if (group == route && route != null) {
			return this;
		}
		for (GroupNode child : children) {
			GroupNode found = child.find(route);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Takes the route's sub-routes again into its node. */
	public void refreshGroup(ProjectRoute route) {
		GroupNode node = find(route);
		if (node != null) {
			node.setGroup(route);
		}
	}

	/** The node with its children as a tree node; the root begins a document. */
	public XmlNode toXml(boolean root) {
		XmlNode node = toXmlNode(root);
		for (GroupNode child : children) {
			// Only the top call passes root, so only it begins a document.
			node.addChild(child.toXml(false));
		}
		return node;
	}

	@Override
	public Object getProperty(String key, String... args) {
		return CatalogItem.NAME.equals(key) || CatalogItem.LABEL.equals(key) ? toString() : null;
	}

	@Override
	public String toString() {
		return group != null ? group.getName() : "";
	}
}
