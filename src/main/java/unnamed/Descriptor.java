package unnamed;

/**
 * The description of an item of a set ({@link ItemSet}): its number, its title, flags (bit 2: marked
 * to be changed or removed), whether it is one of a group, and its own values (what an action takes
 * for it, by name).
 */
public class Descriptor {

	/** The flag of an item marked to be changed or removed. */
	public static final byte MARKED = 2;

	/** The tags an item may be given. */
	public static String[] tags;

	private final int id;

	private String title;

	private byte flags;

	private boolean grouped;

	private final PropertyMap properties = new PropertyMap();

	public Descriptor(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Same as getTitle. */
	public String getName() {
		return getTitle();
	}

	public boolean hasFlag(byte flag) {
		// Any of the flag's bits being set counts.
		return (flags & flag) != 0;
	}

	public void setFlag(byte flag, boolean set) {
		// For example, flags 3 with flag 2 cleared gives 1. The result is cast back to byte.
		flags = (byte) (set ? flags | flag : flags & ~flag);
	}

	/** Whether the item is one of a group (it has two dates, the group's and its own). */
	public boolean isGrouped() {
		return grouped;
	}

	public void setGrouped(boolean grouped) {
		this.grouped = grouped;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	/**
	 * The values an action takes for the item: its own values, with what the registry already holds for
	 * it (under its title) as "registered"; null for an item without values.
	 */
	public PropertyMap resolveMap(PropertyMap registry) {
		// Callers get null rather than an empty map, so they must check for it.
		if (properties.isEmpty()) {
			return null;
		}
		// "registered" goes into the new map, not into the item's properties.
		PropertyMap resolved = new PropertyMap(properties);
		if (registry != null && registry.has(title)) {
			resolved.put("registered", registry.get(title));
		}
		return resolved;
	}

	@Override
	public String toString() {
		return title;
	}

	// ---- an item detected in the scans (the scene view, its info panel and its renderer)

	/** The sources a scene view shows an item from: its front and back routes (images and a mesh). */
	public static final String FRONT = "FRONT";
	public static final String BACK = "BACK";

	/** The kind flag of an item that the scene view may edit (add to a group, remove). */
	public static final byte EDITABLE_KIND = 2;

	private String key = "";
	private String type = "";
	private String kind = "";
	private byte kinds;
	/**
	 * The direction starts as (0, 0, 1). getDirection hands out a new vector, so changes to it
	 * leave this one as it is.
	 */
	private final org.jogamp.vecmath.Vector3d direction = new org.jogamp.vecmath.Vector3d(0, 0, 1);
	private SiteCoordinateSystem coordinateSystem;
	/**
	 * Index 0 is the item's own frame, 1 the front and 2 the back, as routeOf gives them.
	 */
	private final RouteData[] routes = new RouteData[3];
	private final Orientation[] orientations = new Orientation[3];
	private final PropertyMap tracks = new PropertyMap();
	private GeometricComponent shape;
	private boolean editable = true;
	private boolean exportable;
	private boolean editing;
	private boolean valid = true;
	private int displayFlag;
	/**
	 * -1 until a state is set.
	 */
	private int modeState = -1;
	private int layerState = -1;
	private String orientationLabel = "";
	private String sizeLabel = "";
	private java.util.function.ToDoubleBiFunction<org.jogamp.vecmath.Point3d, Integer> deviation;

	/** The route of a source: 1 for the front, 2 for the back, 0 for the item's own frame. */
	public static int routeOf(String source) {
		// Any other source, null included, gives 0.
		return FRONT.equals(source) ? 1 : BACK.equals(source) ? 2 : 0;
	}

	/** What the item is, as the info panel shows it (the layout it gets). */
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/** The kind of object the item is (a pipe, a wall...). */
	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	/** The item's type, as its file names it. */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean hasKind(byte flag) {
		return (kinds & flag) != 0;
	}

	public void setKinds(byte kinds) {
		this.kinds = kinds;
	}

	/** The direction the item faces. */
	public org.jogamp.vecmath.Vector3d getDirection() {
		return new org.jogamp.vecmath.Vector3d(direction);
	}

	public void setDirection(org.jogamp.vecmath.Tuple3d d) {
		direction.set(d);
	}

	/** The site the item's coordinates are in; null for the scene's. */
	public SiteCoordinateSystem getCoordinateSystem() {
		return coordinateSystem;
	}

	public SiteCoordinateSystem getConverter() {
		return getCoordinateSystem();
	}

	public void setCoordinateSystem(SiteCoordinateSystem site) {
		this.coordinateSystem = site;
	}

	/** The route of the side (1 front, 2 back): its mesh and the images its deviations are read from. */
	public RouteData getRoute(int route) {
		// Indices outside 0 to 2 give null here. setRoute and setOrientation take the index
		// unchecked, so 3 throws.
		return route >= 0 && route < routes.length ? routes[route] : null;
	}

	public void setRoute(int route, RouteData data) {
		routes[route] = data;
	}

	/** The frame the side (1 front, 2 back, 0 the item itself) is seen in. */
	public Orientation getOrientation(int route) {
		return route >= 0 && route < orientations.length ? orientations[route] : null;
	}

	public void setOrientation(int route, Orientation frame) {
		orientations[route] = frame;
	}

	/**
	 * How far the point lies off the item's surface on the side (see setDeviation); infinite where that
	 * is not known.
	 */
	public double evaluate(org.jogamp.vecmath.Point3d point, int route) {
		// An unknown deviation is infinite, so it never wins a nearest comparison.
		return point == null || deviation == null ? Double.POSITIVE_INFINITY : deviation.applyAsDouble(point, route);
	}

	public void setDeviation(java.util.function.ToDoubleBiFunction<org.jogamp.vecmath.Point3d, Integer> deviation) {
		this.deviation = deviation;
	}

	public String getLabel() {
		return getTitle();
	}

	public String getDisplayName() {
		return getTitle();
	}

	/** The shape around the item (the box a view isolates it with); null where it has none. */
	public GeometricComponent getShape() {
		return shape;
	}

	public void setShape(GeometricComponent shape) {
		this.shape = shape;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isExportable() {
		return exportable;
	}

	public void setExportable(boolean exportable) {
		this.exportable = exportable;
	}

	/** The item's shown data is out of date: the views build it again. */
	public void invalidate() {
		valid = false;
	}

	public boolean isValid() {
		return valid;
	}

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public void finishEditing() {
		// Ending an edit marks the item's data out of date so the views build it again.
		editing = false;
		valid = false;
	}

	/** Puts the item back as detected: its own values go (with all, its tracks too). */
	public void reset(boolean all) {
		// The item's own values always go. The tracks go only with all.
		getProperties().clear();
		if (all) {
			tracks.clear();
		}
		editing = false;
		valid = false;
	}

	/** The value the item keeps under the name (its label, comment...); null for none. */
	public Object getProperty(String name) {
		return getProperties().get(name);
	}

	// the tracks: the item's named values, keyed by their qualified names (see TrackNameParser)

	public PropertyMap getTracks() {
		return tracks;
	}

	/** The name the track of the qualified name holds; empty where the item has no such track. */
	public String resolveName(String qualifiedName) {
		Object value = tracks.get(qualifiedName);
		// Callers get an empty string, never null.
		return value != null ? value.toString() : "";
	}

	/** How many tracks the item has of the variant (their names start with it). */
	public int countOf(String variantName) {
		int n = 0;
		for (Object k : tracks.keys()) {
			// A prefix match also counts tracks of longer names that start with the variant name.
			if (k.toString().startsWith(variantName)) {
				n++;
			}
		}
		return n;
	}

	/** Whether the item has a track of the base name. */
	public boolean hasTrack(String baseName) {
		return TrackNameParser.lookupValue(tracks, baseName, -1, -1, false, false, false, false, true) != null
				|| countOf(TrackNameParser.buildVariantName(baseName, -1, -1)) > 0;
	}

	/** The value of the track of the base name as text; empty where there is none. */
	public String describe(String baseName) {
		Object value = TrackNameParser.lookupValue(tracks, baseName, -1, -1, false, false, false, false, true);
		return value != null ? value.toString() : "";
	}

	/** Whether the item is shown in the view mode (1 the front and back, 2 the clouds): it has its data. */
	public boolean isEnabledFor(int viewMode) {
		// Mode 2 needs a shape. Any other mode needs a front or back route; route 0 does not
		// count.
		return viewMode == 2 ? shape != null : routes[1] != null || routes[2] != null;
	}

	/** Whether the item is drawn in the view mode: 1 yes, 0 no (marked), -1 not known. */
	public int getFlagState(int viewMode) {
		// For example, a marked item with a front route gives 0 in mode 1.
		return isEnabledFor(viewMode) ? (hasFlag(MARKED) ? 0 : 1) : -1;
	}

	/** Whether the item's state of the name (a property holding a boolean) is on: 1, off: 0, not set: -1. */
	public int getStateOf(String name) {
		Object v = getProperty(name);
		// A value that is not a Boolean counts as not set.
		return v instanceof Boolean ? (((Boolean) v) ? 1 : 0) : -1;
	}

	public int getModeState() {
		return modeState;
	}

	public void setModeState(int state) {
		this.modeState = state;
	}

	public int getLayerState() {
		return layerState;
	}

	public void setLayerState(int state) {
		this.layerState = state;
	}

	public int getDisplayFlag() {
		return displayFlag;
	}

	public void setDisplayFlag(int flag) {
		this.displayFlag = flag;
	}

	public String getOrientationLabel() {
		return orientationLabel;
	}

	public void setOrientationLabel(String label) {
		this.orientationLabel = label;
	}

	public String getSizeLabel() {
		return sizeLabel;
	}

	public void setSizeLabel(String label) {
		this.sizeLabel = label;
	}

	// ---- the item in its window's context menu (see ItemMenuProvider)

	private ItemSetsWindow host;
	private String tag = "";
	private boolean active = true;

	/** The window the item is worked on in; null where it is in none. */
	public ItemSetsWindow getHost() {
		return host;
	}

	public void setHost(ItemSetsWindow host) {
		this.host = host;
	}

	/** Whether an item is linked to it (see Checks.link). */
	public boolean isLinked() {
		return Checks.findLinked(this) != null;
	}

	public void unlink() {
		Checks.unlink(this);
	}

	/** Whether the item grants the access: reading always, changing (2, see MARKED) only where it is editable. */
	public boolean hasAccess(byte access) {
		// Any access below MARKED, negatives included, is granted. MARKED and above need editable.
		return access < MARKED || editable;
	}

	/** The tag the item is given (one of tags); empty for none. */
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		// null is stored as empty, so getTag never returns null.
		this.tag = tag == null ? "" : tag;
	}

	public boolean isActive() {
		return active;
	}

	/** Turns the item on or off; with notify its window hears of it. */
	public void setActive(boolean active, boolean notify) {
		this.active = active;
		// Without a host no one is told, even with notify.
		if (notify && host != null) {
			host.updateDescriptor(this);
		}
	}

	/** The item's value of the name as text: its own value, else its track's; empty for none. */
	public Object format(String key, String... args) {
		Object value = getProperty(key);
		// The item's own value wins over its track's value.
		return value != null ? value.toString() : describe(key);
	}
}
