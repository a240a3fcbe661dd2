package unnamed;

import java.util.function.Consumer;

/** A tree of the program's values (a source and its groups, see ContentSource): each node holds one. */
public class NodeTree extends ContainerNode<Object> {

	private Object content;

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	/** Does the action for each child, in their order. */
	public void forEachChild(Consumer<NodeVisitor<Object>> action) {
		getChildren().forEach(action);
	}

	/** The node's value with the children's values below it as a tree node; the root begins a document. */
	public XmlNode build(boolean root) {
		XmlNode node = content instanceof NodeValue ? ((NodeValue) content).toXmlNode(root) : new XmlNode();
		for (NodeVisitor<Object> child : getChildren()) {
			if (child instanceof NodeTree) {
				node.addChild(((NodeTree) child).build(false));
			}
		}
		return node;
	}
}
