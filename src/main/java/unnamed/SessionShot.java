package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;

/**
 * A dated entity of a session (a period, a shot): an id, a name, the day it stands for, where it is
 * placed, and the entries ({@link ShotEntry}) that belong to it.
 */
public class SessionShot implements TimeGridItem {

	private final MainWindowSession session;

	private final String id;

	private String name;

	/**
	 * The calendar uses the default time zone. getCalendar and getStart hand out this same object,
	 * so changing it moves the entity in time.
	 */
	private final Calendar calendar = Calendar.getInstance();

	private Matrix4d transform;

	private final List<ShotEntry> children = new ArrayList<ShotEntry>();

	/**
	 * @param time when the entity stands for (ms since 1970)
	 * @param transform where it is placed; null for the identity
	 */
	public SessionShot(MainWindowSession session, String id, String name, long time, Matrix4d transform) {
		this.session = session;
		this.id = id;
		this.name = name;
		this.calendar.setTimeInMillis(time);
		// Through setTransform the entity always holds a matrix of its own, never null.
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
	public List<ShotEntry> getChildren() {
		return children;
	}

	/** Where the entity is placed. */
	public Matrix4d getMatrix() {
		// This is the held matrix, not a copy; writing to it changes the placement.
		return transform;
	}

	public void setTransform(Matrix4d transform) {
		// A fresh matrix each time, so later changes to the caller's matrix do not reach the
		// entity.
		this.transform = new Matrix4d();
		if (transform != null) {
			this.transform.set(transform);
		} else {
			this.transform.setIdentity();
		}
	}

	// ------------------------------------------------------------------ a shot, a period (ShotEditor, MenuActions)

	private ShotMode mode = ShotMode.Timeline;

	private boolean readOnly;

	private boolean active;

	private int top;

	/** The reminders of the entity (see EntryEditorFrame). */
	private final List<TimeEntry> timeEntries = new ArrayList<TimeEntry>();

	public MainWindowSession getSession() {
		return session;
	}

	public String getId() {
		return id;
	}

	/** The title the entity is shown by: its name. */
	public String getTitle() {
		return name;
	}

	/** The entries of the entity, in their order. */
	public List<TimeGridItem> getEntries() {
		// A read-only view, but it follows later changes to the children.
		return Collections.<TimeGridItem>unmodifiableList(children);
	}

	/** Same as getEntries. */
	public List<TimeGridItem> getMembers() {
		return getEntries();
	}

	/** Adds the entries the entity does not hold yet. */
	public void addEntries(List<ShotEntry> entries) {
		for (ShotEntry entry : entries) {
			// Duplicates are found with equals, so an entry listed twice is added only once. A
			// null list throws.
			if (!children.contains(entry)) {
				children.add(entry);
			}
		}
	}

	/** The entry named so; null when the entity has none. */
	public ShotEntry findEntity(String name) {
		for (ShotEntry entry : children) {
			// The first entry with the name wins. A null name argument matches no entry.
			if (entry.getName().equals(name)) {
				return entry;
			}
		}
		return null;
	}

	public void removeEntity(ShotEntry entry) {
		children.remove(entry);
	}

	/** Same as getMatrix. */
	public Matrix4d getTransform() {
		return getMatrix();
	}

	public ShotMode getMode() {
		return mode;
	}

	public void setMode(ShotMode mode) {
		this.mode = mode;
	}

	/** When the entity starts: its day. */
	@Override
	public Calendar getStart() {
		return calendar;
	}

	/** How long the entity lasts: its entries one after the other (ms). */
	@Override
	public long getDuration() {
		// The durations are summed, so an entity without entries lasts 0 ms.
		long duration = 0;
		for (ShotEntry entry : children) {
			duration += entry.getDuration();
		}
		return duration;
	}

	@Override
	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	/** A read-only entity is shown, not edited. */
	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/** Whether the entity runs in the schedule (its entries are scheduled). */
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** Tells the session's windows that the entity changed. */
	public void notifyChanged() {
		// Without a session no window is told.
		if (session != null) {
			session.updateNode(this);
		}
	}

	/** The number of reminders of the entity. */
	public int getEntryCount() {
		return timeEntries.size();
	}

	/** The first reminder of the entity; null without one. */
	public TimeEntry getEntry() {
		return timeEntries.isEmpty() ? null : timeEntries.get(0);
	}

	public List<TimeEntry> getTimeEntries() {
		return timeEntries;
	}

	/** Keeps the reminder (one the entity does not hold yet is added) and tells the session's windows. */
	public void saveEntry(TimeEntry entry) {
		// A null or already held reminder is not added, but the windows are still told.
		if (entry != null && !timeEntries.contains(entry)) {
			timeEntries.add(entry);
		}
		notifyChanged();
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Writes the entity to the stream: the format and its version, the entity's id, name, time and placement
	 * (16 numbers, row by row), then its entries (name, duration, clip label or "") and its reminders (subject,
	 * start, end).
	 */
	public void write(DataWriter out, String format, String version, Object options, boolean compressed, Object progress)
			throws java.io.IOException {
		out.writeUTF(format);
		out.writeUTF(version);
		out.writeUTF(id);
		out.writeUTF(name);
		// The time is written as ms since 1970.
		out.writeLong(calendar.getTimeInMillis());
		// The 16 elements go row by row, m00 to m33, and are read back in the same order.
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				out.writeDouble(transform.getElement(row, column));
			}
		}
		// Each count comes before its items so that a reader knows how many follow.
		out.writeInt(children.size());
		for (ShotEntry entry : children) {
			out.writeUTF(entry.getName());
			out.writeLong(entry.getDuration());
			// An entry without a schedule writes "", so every entry always has three fields.
			out.writeUTF(entry.getSchedule() != null ? entry.getSchedule().getLabel() : "");
		}
		out.writeInt(timeEntries.size());
		for (TimeEntry entry : timeEntries) {
			out.writeUTF(entry.getSubject());
			out.writeLong(entry.getStartTime().getTimeInMillis());
			out.writeLong(entry.getEndTime().getTimeInMillis());
		}
		// Flushing pushes the written bytes on before the method returns.
		out.flush();
	}

}
