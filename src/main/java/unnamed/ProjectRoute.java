package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * A route of a project: a numbered, named list of points ({@link RoutePoint}) that a view goes along, each
 * with the angle turned there and the time spent there.
 */
public class ProjectRoute implements ItemSource {

	/** The project the route belongs to. */
	private final SessionProject project;

	/** The number of the route in its project. */
	private final int id;

	private String name;

	/**
	 * The list order is the route order. The points' own indices match it only after commit.
	 */
	final ArrayList<RoutePoint> bodies = new ArrayList<RoutePoint>();

	public ProjectRoute(SessionProject project, int id, String name) {
		this.project = project;
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The route this one is a part of; null for a route of its own. */
	private ProjectRoute parent;

	private final ArrayList<ProjectRoute> children = new ArrayList<ProjectRoute>();

	public SessionProject getProject() {
		return project;
	}

	public int getId() {
		return id;
	}

	public ProjectRoute getParent() {
		return parent;
	}

	/** Makes the route a part of the other one (null: a route of its own). */
	public void setParent(ProjectRoute parent) {
		// The route is taken out of its old parent first, so it sits in at most one children list.
		// Setting the same parent again moves the route to the end of that list.
		if (this.parent != null) {
			this.parent.children.remove(this);
		}
		this.parent = parent;
		if (parent != null && !parent.children.contains(this)) {
			parent.children.add(this);
		}
	}

	/** The routes that are parts of this one. */
	public ArrayList<ProjectRoute> getChildren() {
		// This is the live list, so changes made through it change the route.
		return children;
	}

	/**
	 * Writes the route to the stream: the format and its version, the route's number and name, then its points
	 * (number, position x, y, z, angle, axle, duration, comment).
	 */
	public void write(DataWriter out, String format, String version, Object options, boolean compressed, Object progress)
			throws java.io.IOException {
		// A reader must take the fields in exactly this order. The count comes before the points
		// so the reader knows how many follow.
		out.writeUTF(format);
		out.writeUTF(version);
		out.writeInt(id);
		out.writeUTF(name);
		out.writeInt(bodies.size());
		for (RoutePoint body : bodies) {
			out.writeInt(body.getIndex());
			out.writeDouble(body.getPosition().x);
			out.writeDouble(body.getPosition().y);
			out.writeDouble(body.getPosition().z);
			out.writeFloat(body.getAngle());
			// A null axle or comment is written as "", so it reads back as an empty string.
			out.writeUTF(body.getAxle() == null ? "" : body.getAxle());
			out.writeLong(body.getDuration());
			out.writeUTF(body.getComment() == null ? "" : body.getComment());
		}
		out.flush();
	}

	/** The points of the route, in their order. */
	public ArrayList<RoutePoint> getBodies() {
		return bodies;
	}

	public void addBody(RoutePoint body) {
		bodies.add(body);
	}

	/** Same as addBody. */
	public void addWaypoint(RoutePoint body) {
		addBody(body);
	}

	/** Same as getBodies. */
	public ArrayList<RoutePoint> getWaypoints() {
		return getBodies();
	}

	/** Same as getBodies. */
	public ArrayList<RoutePoint> getBodyList() {
		return getBodies();
	}

	public void removeBody(RoutePoint body) {
		bodies.remove(body);
	}

	/** The point named so (its number as text); null when the route has none. */
	public ShotEntry findItem(String name) {
		for (RoutePoint body : bodies) {
			// A null name never matches, because equals(null) is false.
			if (body.getName().equals(name)) {
				return body;
			}
		}
		return null;
	}

	/** The popup menu of the route: its title, the route's name. */
	@Override
	public Collection<MenuItem> items(Object context) {
		return Collections.<MenuItem>singletonList(new BoldMenuItem(new Messages(getName())));
	}

	/** Ends an edit of the route: the points are numbered again in their order, from 0. */
	public void commit() {
		// Only after this do the indices written by write equal the positions in the list.
		for (int i = 0; i < bodies.size(); i++) {
			bodies.get(i).setIndex(i);
		}
	}

}
