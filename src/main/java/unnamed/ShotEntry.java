package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

/**
 * An entry of a project's data tree (an element, a booking, a shot): a name, the entries under it and
 * the thing it belongs to. (Only the members that build now; the tree's panels add theirs.)
 */
public class ShotEntry implements ItemSource, TimeGridItem {

	private String name;

	private final Object owner;

	private final List<ShotEntry> children = new ArrayList<ShotEntry>();

	public ShotEntry(Object owner, String name) {
		this.owner = owner;
		this.name = name;
		// Numbers come from a counter shared by every entry: the first entry gets 1 and each later
		// one the next number.
		this.id = ++lastId;
	}

	/** A new entry of the shot, in the session (see ShotEditor): named by its number in the shot. */
	public ShotEntry(SessionShot shot, MainWindowSession session) {
		// The entry is named one past the shot's current child count ("4" for a shot with 3
		// children, "1" without a shot). This constructor does not add the entry to the shot.
		this(shot, String.valueOf(shot != null ? shot.getChildren().size() + 1 : 1));
		this.session = session;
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

	/** Same as getOwner (an entry's owner is the entity it lies under). */
	public Object getParent() {
		return getOwner();
	}

	/** When the entry stands for: made at its creation. */
	private final Calendar calendar = Calendar.getInstance();

	public Calendar getCalendar() {
		return calendar;
	}

	/** The dated records kept on the entry (see EntryFrame). */
	private final List<Entry> entries = new ArrayList<Entry>();

	public List<Entry> getEntries() {
		return entries;
	}

	/** Who the entry belongs to (users, groups). */
	private final List<Owner> owners = new ArrayList<Owner>();

	public List<Owner> getOwners() {
		return owners;
	}

	/** The item of the scene the entry is about (a component, a document, a view); null for none. */
	private ItemEntry item;

	public ItemEntry getItem() {
		return item;
	}

	/** Same as getItem. */
	public ItemEntry getItemEntry() {
		return getItem();
	}

	public void setItem(ItemEntry item) {
		this.item = item;
	}

	public List<ShotEntry> getChildren() {
		return children;
	}

	public void addChild(ShotEntry child) {
		// Null and entries already present (by equals) are ignored.
		if (child != null && !children.contains(child)) {
			children.add(child);
		}
	}

	public void removeChild(ShotEntry child) {
		children.remove(child);
	}

	/** The popup menu of the entry: its title, the entry's name. */
	@Override
	public Collection<MenuItem> items(Object context) {
		return Collections.<MenuItem>singletonList(new BoldMenuItem(new Messages(getName())));
	}

	// ------------------------------------------------------------------ an entry of a shot (ShotEditor)

	private static int lastId;

	private final int id;

	private MainWindowSession session;

	/** The route the entry follows; null for none. */
	private ProjectRoute group;

	/** How long the entry lasts (ms). */
	private long duration;

	/** Where the entry is placed in its shot's frame. */
	private final Matrix4d localMatrix = identity();

	private MaterialEntry material;

	/** Where the entry's material puts it from its placement. */
	private final Vector3d offset = new Vector3d();

	/** The state of the item when the entry was made (see ItemEntry.getState). */
	private Object state;

	/** What the entry keeps for its item. */
	private Object itemData;

	private String caption = "";

	private String artist;

	/** The entry of the catalogs the entry plays (its clip); null for none. */
	private CatalogItem clip;

	private boolean scheduled;

	private int top;

	private final List<ShotEntry> parents = new ArrayList<ShotEntry>();

	private ShotEntry linkedTo;

	private final List<ShotEntry> linkedFrom = new ArrayList<ShotEntry>();

	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	private static Matrix4d identity() {
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		return m;
	}

	/** The number of the entry (entries are numbered as they are made). */
	public int getId() {
		return id;
	}

	public MainWindowSession getSession() {
		return session;
	}

	/** The entity the entry lies under (its shot, its period); null when its owner is none. */
	public SessionShot getNode() {
		// An owner of any other type gives null, and getWorldMatrix then returns the local
		// placement alone.
		return owner instanceof SessionShot ? (SessionShot) owner : null;
	}

	/** Same as getNode: an entry is sorted by the entity it lies under. */
	public SessionShot getCategory() {
		return getNode();
	}

	public ProjectRoute getGroup() {
		return group;
	}

	public void setGroup(ProjectRoute group) {
		this.group = group;
	}

	@Override
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/** The length of the entry as text (see FormUtil.formatDuration). */
	public String getLength() {
		return FormUtil.formatDuration(getDuration());
	}

	public Matrix4d getLocalMatrix() {
		return localMatrix;
	}

	public void setLocalMatrix(Matrix4d matrix) {
		// The values are copied into the held matrix, so the reference from getLocalMatrix stays
		// valid; null resets it to identity.
		if (matrix != null) {
			localMatrix.set(matrix);
		} else {
			localMatrix.setIdentity();
		}
	}

	/** Where the entry lies in the world: its placement in its entity's frame, moved by the entity's placement. */
	public Matrix4d getWorldMatrix() {
		Matrix4d world = new Matrix4d(localMatrix);
		SessionShot node = getNode();
		if (node != null && node.getMatrix() != null) {
			// The result is node × local: the local placement applies first, then the node's.
			// Without a node matrix, the copy above is the result.
			world.mul(node.getMatrix(), localMatrix);
		}
		return world;
	}

	public MaterialEntry getMaterial() {
		return material;
	}

	public void setMaterial(MaterialEntry material) {
		this.material = material;
	}

	public Vector3d getOffset() {
		return offset;
	}

	public void setOffset(org.jogamp.vecmath.Tuple3d offset) {
		// The values are copied; getOffset and getPosition return this same live vector.
		this.offset.set(offset);
	}

	/** Where the entry's end lies from its start (its offset). */
	public org.jogamp.vecmath.Tuple3d getPosition() {
		return offset;
	}

	/** Same as getItem: the item the entry places. */
	public ItemEntry getElement() {
		return getItem();
	}

	/** Same as setItem. */
	public void setElement(ItemEntry element) {
		setItem(element);
	}

	/** The entry's placement in floats (see getLocalMatrix). */
	public org.jogamp.vecmath.Matrix4f getMatrix() {
		// This is a float copy; setMatrix converts back to doubles, so precision lost here is not
		// restored.
		return new org.jogamp.vecmath.Matrix4f(localMatrix);
	}

	public void setMatrix(org.jogamp.vecmath.Matrix4f matrix) {
		setLocalMatrix(matrix == null ? null : new Matrix4d(matrix));
	}

	/** Same as getGroup: the route chosen for the entry. */
	public ProjectRoute getSelectedGroup() {
		return getGroup();
	}

	/** The values of the option rows of the entry's placement. */
	private final RowValues rowValues = new RowValues();

	public RowValues getRowValues() {
		return rowValues;
	}

	public Object getState() {
		return state;
	}

	public void setState(Object state) {
		this.state = state;
	}

	public Object getItemData() {
		return itemData;
	}

	public void setItemData(Object itemData) {
		this.itemData = itemData;
	}

	/** The item the entry shows (a view, a component...); null for none. */
	public ItemEntry getTarget() {
		return getItem();
	}

	/** What kind of item the entry shows, as text ("" without one). */
	public String getType() {
		if (item == null) {
			return "";
		}
		// Session is tested first, then GeometricComponent; any other item counts as a view.
		return Messages2.get(item instanceof Session ? "Document" : item instanceof GeometricComponent ? "Component" : "View");
	}

	/** The name of what the entry shows. */
	public Object getValue() {
		return item != null ? item.getName() : "";
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		// Null is stored as "", so getCaption never returns null.
		this.caption = caption == null ? "" : caption;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	/**
	 * What the entry plays: the entry of the catalogs it is booked for, else (not booked) a clip of its own,
	 * unnamed, from its own time for its duration.
	 */
	public CatalogItem getClip() {
		if (clip != null) {
			return clip;
		}
		// An unbooked entry gets a new clip on every call, and changes to that clip are not kept.
		CatalogItem own = new CatalogItem("");
		// Cloning keeps the entry's own calendar unchanged. End = start + duration: 10:00:00 with
		// 90000 ms ends at 10:01:30.
		Calendar end = (Calendar) calendar.clone();
		end.setTimeInMillis(calendar.getTimeInMillis() + duration);
		own.setTimes(calendar, end);
		return own;
	}

	public void setClip(CatalogItem clip) {
		this.clip = clip;
	}

	/** When the entry starts: its clip's start, else its own day. */
	@Override
	public Calendar getStart() {
		// The entry's own calendar is returned live, not copied.
		return clip != null && clip.getStart() != null ? clip.getStart() : calendar;
	}

	@Override
	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	/** The booked clip's value of the key; null without one. */
	public String getSetting(String key) {
		return clip != null ? clip.get(key) : null;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	/** What the entry is booked for in the schedule: its clip (null while it is not booked). */
	public CatalogItem getSchedule() {
		return clip;
	}

	/** Puts the entry back as it was booked: not run yet, its clip at its planned times. */
	public void reset() {
		scheduled = false;
		// Without a clip, only the scheduled flag changes.
		if (clip != null) {
			clip.setMoved(false);
		}
	}

	/** Whether the entry waits in the schedule to be run. */
	public boolean isScheduled() {
		return scheduled;
	}

	public void setScheduled(boolean scheduled) {
		this.scheduled = scheduled;
	}

	/** Whether the entry is scheduled, as text. */
	public String getStatus() {
		return Messages2.get(scheduled ? "scheduled" : "not scheduled");
	}

	/** The entries this one is under (beside its owner). */
	public List<ShotEntry> getParents() {
		return parents;
	}

	public void addParent(ShotEntry parent) {
		// Null and parents already present are ignored, so repeated calls are harmless.
		if (parent != null && !parents.contains(parent)) {
			parents.add(parent);
		}
	}

	public void removeParent(ShotEntry parent) {
		parents.remove(parent);
	}

	/** The entries below this one take it as their parent. */
	public void updateChildren() {
		// Only the children's parent lists change; calling this again adds no duplicates.
		for (ShotEntry child : children) {
			child.addParent(this);
		}
	}

	/** Links the entry to another one it is switched with (see SwapFrame); null unlinks it. */
	public void linkTo(ShotEntry other) {
		// Only the old target's linkedFrom is changed here.
		if (linkedTo != null) {
			linkedTo.linkedFrom.remove(this);
		}
		linkedTo = other;
	}

	public ShotEntry getLinkedTo() {
		return linkedTo;
	}

	/** The entries that are linked to this one. */
	public List<ShotEntry> getLinkedFrom() {
		return linkedFrom;
	}

	/** Takes the placement of the item it shows: the entry is placed where its item lies in the world. */
	public void update() {
		if (item != null) {
			Matrix4d world = item.getWorldMatrix();
			// An item without a world matrix leaves the placement as it was.
			if (world != null) {
				setLocalMatrix(world);
			}
		}
	}

	/** Ends an edit of the entry: the item's state is kept as the entry's state. */
	public void commit() {
		if (item != null) {
			// Without an item, the previous state is kept.
			state = item.getState();
		}
	}
}
