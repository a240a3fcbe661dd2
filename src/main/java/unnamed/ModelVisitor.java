package unnamed;

/**
 * Takes the entries of a model's description into a model node: each becomes a property of the
 * node, under its name (begun with the prefix, where one is given).
 */
public class ModelVisitor {
	private final ModelNode node;
	private final String prefix;

	public ModelVisitor(ModelNode node, String prefix) {
		this.node = node;
		this.prefix = prefix;
	}

	public void visit(ModelItem item) {
		if (item == null || item.getName() == null) {
			return;
		}
		node.setProperty(prefix == null ? item.getName() : prefix + item.getName(), item.getValue());
	}
}
