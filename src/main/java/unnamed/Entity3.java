package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of a project's data tree (an element, a booking, a shot): a name, the entries under it and
 * the thing it belongs to. (Only the members that build now; the tree's panels add theirs.)
 */
public class Entity3 {

	private String name;

	private final Object owner;

	private final List<Entity3> children = new ArrayList<Entity3>();

	public Entity3(Object owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** What the entry belongs to (its job, its shot...). */
	public Object getOwner() {
		return owner;
	}

	public List<Entity3> getChildren() {
		return children;
	}

	public void addChild(Entity3 child) {
		if (child != null && !children.contains(child)) {
			children.add(child);
		}
	}

	public void removeChild(Entity3 child) {
		children.remove(child);
	}
}
