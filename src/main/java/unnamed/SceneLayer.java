package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The part of a view's scene that shows one folder: the isolation nodes added to it, and the components
 * it shows alone while it isolates some (none: all).
 */
public class SceneLayer {

	private final BaseFolder folder;
	private final List<IsolationNode> nodes = new ArrayList<>();
	private Set<Component2> isolated;

	SceneLayer(BaseFolder folder) {
		this.folder = folder;
	}

	public BaseFolder getFolder() {
		return folder;
	}

	public void clear() {
		nodes.clear();
	}

	/** Adds the node; with show it is made visible. */
	public void addNode(IsolationNode node, boolean show) {
		if (show) {
			node.setVisible(true);
		}
		nodes.add(node);
	}

	public List<IsolationNode> getNodes() {
		return Collections.unmodifiableList(nodes);
	}

	void setIsolated(Set<Component2> components) {
		this.isolated = components;
	}

	/** Whether the layer shows the component: all do unless some are isolated. */
	public boolean shows(Component2 component) {
		return isolated == null || isolated.contains(component);
	}
}
