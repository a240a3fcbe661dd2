package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;

/**
 * A dated entity of a session (a period, a shot): an id, a name, the day it stands for, where it is
 * placed, and the entries ({@link Entity3}) that belong to it.
 */
public class Entity2 {

	private final Session2 session;

	private final String id;

	private String name;

	private final Calendar calendar = Calendar.getInstance();

	private Matrix4d transform;

	private final List<Entity3> children = new ArrayList<Entity3>();

	/**
	 * @param time when the entity stands for (ms since 1970)
	 * @param transform where it is placed; null for the identity
	 */
	public Entity2(Session2 session, String id, String name, long time, Matrix4d transform) {
		this.session = session;
		this.id = id;
		this.name = name;
		this.calendar.setTimeInMillis(time);
		setTransform(transform);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The day (and time) the entity stands for. */
	public Calendar getCalendar() {
		return calendar;
	}

	/** The entries that belong to the entity. */
	public List<Entity3> getChildren() {
		return children;
	}

	/** Where the entity is placed. */
	public Matrix4d getMatrix() {
		return transform;
	}

	public void setTransform(Matrix4d transform) {
		this.transform = new Matrix4d();
		if (transform != null) {
			this.transform.set(transform);
		} else {
			this.transform.setIdentity();
		}
	}

}
