package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point3d;

import javafx.util.Pair;

/**
 * The part of a view's scene that shows one folder or one site: the isolation nodes added to it, the
 * components it shows alone while it isolates some (none: all), and the scene groups of the components
 * a render task loaded into it (see RenderTask), by the components' ids. The groups added and removed
 * between beginUpdate and endUpdate reach the scene at once at endUpdate.
 */
public class SceneLayer {

	private final BaseFolder folder;
	private final List<IsolationNode> nodes = new ArrayList<>();
	private Set<GeometricComponent> isolated;
	/**
	 * Kept in the order the groups were loaded; getGroups returns its copy in that order.
	 */
	private final Map<String, IdentifiedBranchGroup> groups = new LinkedHashMap<>();
	private final BranchGroup branch = new BranchGroup();
	private final List<IdentifiedBranchGroup> added = new ArrayList<>();
	private final List<IdentifiedBranchGroup> removed = new ArrayList<>();
	/**
	 * The nesting depth of beginUpdate. While it is above zero, additions and removals wait in
	 * added and removed.
	 */
	private int updating;

	SceneLayer(BaseFolder folder) {
		this.folder = folder;
		branch.setCapability(BranchGroup.ALLOW_DETACH);
		branch.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		branch.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		branch.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
	}

	/** The branch the layer's groups hang under. */
	public BranchGroup getBranch() {
		return branch;
	}

	/** The groups of the components loaded, by the components' ids. */
	public synchronized Map<String, IdentifiedBranchGroup> getGroups() {
		// Returns a copy, so callers can iterate while another thread adds or removes groups.
		return new LinkedHashMap<>(groups);
	}

	public synchronized void beginUpdate() {
		updating++;
	}

	/** Brings the scene up to date with the groups added and removed since beginUpdate. */
	public synchronized void endUpdate() {
		// An unmatched endUpdate never takes the depth below zero, and it still flushes at zero.
		if (updating > 0) {
			updating--;
		}
		if (updating == 0) {
			flush();
		}
	}

	private void flush() {
		// Detaches come before additions; both lists are emptied only after the scene is up to
		// date.
		for (IdentifiedBranchGroup group : removed) {
			group.detach();
		}
		for (IdentifiedBranchGroup group : added) {
			branch.addChild(group);
		}
		removed.clear();
		added.clear();
	}

	/** Takes the groups of the components out; the number of objects they held. */
	public synchronized int removeGroups(List<Pair<GeometricComponent, IdentifiedBranchGroup>> list, boolean verbose) {
		int count = 0;
		for (Pair<GeometricComponent, IdentifiedBranchGroup> entry : list) {
			IdentifiedBranchGroup group = entry.getValue();
			if (groups.values().remove(group)) {
				// A group added and removed within one update never reaches the scene: it is
				// dropped from the pending additions instead of being detached.
				if (!added.remove(group)) {
					removed.add(group);
				}
				// An entry with no component counts as zero objects.
				count += entry.getKey() != null ? entry.getKey().getObjectCount() : 0;
				if (verbose) {
					Log.logger.debug("Removed " + entry.getKey());
				}
			}
		}
		if (updating == 0) {
			flush();
		}
		return count;
	}

	/** Adds the component's group (its box's edges, the component as its user data); the count of objects with it. */
	public synchronized int addComponent(GeometricComponent component, int total, boolean verbose) {
		// For an id that is already loaded, nothing is added and the total comes back unchanged.
		if (groups.containsKey(component.getId())) {
			return total;
		}
		// The group's number is the number of groups at that moment, so once groups have been
		// removed a later group can get a number already in use.
		IdentifiedBranchGroup group = new IdentifiedBranchGroup(groups.size());
		group.setCapability(BranchGroup.ALLOW_DETACH);
		group.setUserData(component);
		group.setUserObject(component);
		Shape3D edges = edges(component.box);
		if (edges != null) {
			group.addChild(edges);
		}
		groups.put(component.getId(), group);
		added.add(group);
		if (verbose) {
			Log.logger.debug("Added " + component);
		}
		if (updating == 0) {
			flush();
		}
		// For example, a total of 10 and a component of 3 objects give 13.
		return total + component.getObjectCount();
	}

	private static Shape3D edges(BoundingBox box) {
		List<Point3d> c = box.corners(new Point3d(), false);
		// A box with no corners gives no edges, and the group is added empty.
		if (c.isEmpty()) {
			return null;
		}
		// 24 indices make 12 edges: a ring over corners 0 to 3, a ring over corners 4 to 7, and
		// four edges joining corner i to corner i+4.
		int[] pairs = { 0, 1, 1, 3, 3, 2, 2, 0, 4, 5, 5, 7, 7, 6, 6, 4, 0, 4, 1, 5, 2, 6, 3, 7 };
		LineArray lines = new LineArray(pairs.length, LineArray.COORDINATES);
		for (int i = 0; i < pairs.length; i++) {
			lines.setCoordinate(i, c.get(pairs[i]));
		}
		return new Shape3D(lines);
	}

	public BaseFolder getFolder() {
		return folder;
	}

	/**
	 * Only the isolation nodes are dropped; the groups and the isolated set stay.
	 */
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

	void setIsolated(Set<GeometricComponent> components) {
		this.isolated = components;
	}

	/** Whether the layer shows the component: all do unless some are isolated. */
	public boolean shows(GeometricComponent component) {
		// A null set means no isolation, so every component is shown; an empty set shows none.
		return isolated == null || isolated.contains(component);
	}
}
