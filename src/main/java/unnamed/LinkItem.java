package unnamed;

/** A tree row that links to a container shown elsewhere: it is not searched in its own tree. */
public class LinkItem implements NodeContainer, NodeValue {

	private final NodeContainer target;

	public LinkItem(NodeContainer target) {
		this.target = target;
	}

	public NodeContainer getTarget() {
		return target;
	}
}
