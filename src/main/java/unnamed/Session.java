package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4d;

/**
 * A document of a project: an id and the components it holds; it is opened before it is worked on.
 */
public class Session implements Blueprint, Accessor, Target, ItemEntry {
	/**
	 * Shared by every session, so ids are unique within a run and start at 1.
	 */
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	private final String id;
	private final EventBus bus;
	private final List<GeometricComponent> components = new ArrayList<>();
	private boolean writable = false;
	private AtomicLong progress;
	private int progressSteps;
	private Session parent;
	private final List<Session> children = new ArrayList<>();
	private final java.util.Map<Object, Object> shared = new java.util.HashMap<>();

	public Session(EventBus bus) {
		this.bus = bus;
		// The id is decimal text; getIndex parses it back to a number.
		this.id = Integer.toString(NEXT_ID.getAndIncrement());
	}

	/** A session under another one (its parent's sub-session). */
	public Session(EventBus bus, Session parent) {
		this(bus);
		this.parent = parent;
		if (parent != null) {
			// The children list is guarded by its owner's monitor, the lock forEachSession and
			// isAssembly take on the parent.
			synchronized (parent) {
				parent.children.add(this);
			}
		}
	}

	public String getId() {
		return id;
	}

	/** True for a session under another one: a member of its parent's assembly. */
	public synchronized boolean isConnected() {
		return parent != null;
	}

	/** Keeps what the session shares with its panels under the key (a null value removes it); gives the old value. */
	public synchronized Object put(Object key, Object value) {
		// Removing on null makes get fall back to a cell's default, so setting a switch to null
		// resets it rather than storing null.
		return value == null ? shared.remove(key) : shared.put(key, value);
	}

	/** Opens the session, for writing when writable; gives the session itself. */
	public synchronized Session open(boolean writable) {
		// Once opened for writing the session stays writable; open(false) never makes it read-only
		// again.
		this.writable = this.writable || writable;
		return this;
	}

	public synchronized boolean isReadOnly() {
		return !writable;
	}

	public synchronized void add(GeometricComponent component) {
		// Null and a component already held are ignored, and then the bus is not told.
		if (component != null && !components.contains(component)) {
			components.add(component);
			component.session = this;
			if (bus != null) {
				bus.onChanged(this);
			}
		}
	}

	public synchronized void forEachComponent(Consumer<GeometricComponent> action) {
		// The loop runs over a copy, so the action may add components to this session without
		// breaking the iteration.
		for (GeometricComponent component : new ArrayList<>(components)) {
			action.accept(component);
		}
	}

	/** Runs the action on each sub-session (not on their sub-sessions). */
	public void forEachSession(Consumer<Session> action) {
		List<Session> copy;
		synchronized (this) {
			// Only the copy is taken under the lock; the actions run without it.
			copy = new ArrayList<>(children);
		}
		for (Session child : copy) {
			action.accept(child);
		}
	}

	/** The components of the blueprint: a component itself, or all of a session and its sub-sessions. */
	public static List<GeometricComponent> collectComponents(Blueprint blueprint) {
		List<GeometricComponent> list = new ArrayList<>();
		if (blueprint instanceof GeometricComponent) {
			list.add((GeometricComponent) blueprint);
		} else if (blueprint instanceof Session) {
			Session session = (Session) blueprint;
			session.forEachComponent(list::add);
			// Depth first: the session's own components come before those of each sub-session, in
			// sub-session order.
			session.forEachSession(child -> list.addAll(collectComponents(child)));
		}
		return list;
	}

	/** The names of the sessions from the top one down to this one. */
	public TreePath getTreePath() {
		List<String> names = new ArrayList<>();
		// Names are put at the front, so the top session comes first, e.g. [Session1, Session3]
		// for session 3 under session 1.
		for (Session s = this; s != null; s = s.parent) {
			names.add(0, s.getName());
		}
		return new TreePath(names);
	}

	/** What the names of the blueprint's parts begin with in files: the session's path, joined by '_'. */
	public String namePrefix(Blueprint blueprint, boolean withPrefix) {
		// The blueprint is not used. For the path [Session1, Session3] the prefix is
		// "Session1_Session3_"; without the prefix it is "".
		return withPrefix ? String.join("_", getTreePath().names) + "_" : "";
	}

	/** The path of a session in the tree of sessions. */
	public static final class TreePath {
		private final List<String> names;

		TreePath(List<String> names) {
			this.names = names;
		}

		/** The path below the other one ('/' between names); the whole path when it is not below it. */
		public String relativeTo(TreePath other) {
			// Counts the leading names both paths share.
			int common = 0;
			while (other != null && common < other.names.size() && common < names.size()
					&& names.get(common).equals(other.names.get(common))) {
				common++;
			}
			// Other must be a whole prefix of this path. For this path Session1/Session3/Session4,
			// other Session1/Session3 gives "Session4", but other Session1/Session2 gives the
			// whole path. Equal paths give "".
			if (other != null && common < other.names.size()) {
				common = 0;
			}
			return String.join("/", names.subList(common, names.size()));
		}

		@Override
		public String toString() {
			return String.join("/", names);
		}
	}

	/** Whether the session can be drawn see-through: it holds components that are drawn. */
	public synchronized boolean supportsTransparency() {
		return !components.isEmpty();
	}

	/** How many components the session holds. */
	public synchronized long getCount() {
		return components.size();
	}

	/** The session's name: "Session" and its id (a name fit for files and XML). */
	@Override
	public String getName() {
		return "Session" + id;
	}

	/** Starts counting the work on the session: the counter starts from zero, steps is the work to do. */
	public synchronized void initProgress(AtomicLong counter, int steps) {
		counter.set(0L);
		this.progress = counter;
		this.progressSteps = steps;
	}

	@Override
	public void appendReportLines(List<String> lines, int depth, Blueprint root, List<Color> colors, Transform3D transform) {
		lines.add(getName());
		forEachComponent(c -> c.appendReportLines(lines, depth + 1, root, colors, transform));
	}

	@Override
	public void appendTextLines(List<String> lines, int depth, Blueprint root, Transform3D transform, String indent,
			boolean detailed, boolean withFooter) {
		// E.g. at depth 2 with the indent "  ": "    Session4 (3 components)".
		lines.add(indent.repeat(depth) + getName() + " (" + getCount() + " components)");
		forEachComponent(c -> c.appendTextLines(lines, depth + 1, root, transform, indent, detailed, withFooter));
		// Sub-sessions follow the session's own components, one level deeper.
		forEachSession(child -> child.appendTextLines(lines, depth + 1, root, transform, indent, detailed, withFooter));
	}

	/** The record of the session's data (belonging to no folder), made on first use. */
	private FileRecord model;

	public synchronized FileRecord getModel() {
		if (model == null) {
			// Made once and kept; later calls give the same record.
			model = new FileRecord(null);
		}
		return model;
	}

	/** The record of the session's file: of the folder whose document the session is (see getRootFolder). */
	private FileRecord record;

	public synchronized FileRecord getRecord() {
		// The record is remade whenever the root folder changed, so a record set through
		// setFileRecord for another folder is replaced on the next call.
		if (record == null || record.getFolder() != rootFolder) {
			record = new FileRecord(rootFolder);
			record.setSession(this);
		}
		return record;
	}

	/** Sets the record of the session's file; null leaves it to the session's folder (see getRecord). */
	public synchronized void setFileRecord(FileRecord record) {
		this.record = record;
	}

	/** The box that bounds the components of the session and of its sub-sessions (empty without any). */
	public BoundingBox getBounds() {
		BoundingBox bounds = new BoundingBox();
		for (GeometricComponent component : collectComponents(this)) {
			bounds.extend(component.box);
		}
		return bounds;
	}

	/** The folder whose document the session is; null for a session of no folder. */
	private BaseFolder rootFolder;

	public BaseFolder getRootFolder() {
		return rootFolder;
	}

	public void setRootFolder(BaseFolder folder) {
		this.rootFolder = folder;
	}

	/** The observers of the session's cells (its panels and views). */
	private final ObserverHub observers = new ObserverHub();

	/**
	 * The value the session shares under the cell (see put): the display switches are on and the session is
	 * unlocked until set otherwise; its name is its NAME.
	 */
	@Override
	public synchronized Object get(Cell c) {
		// A shared value wins over the defaults below; a cell with no default gives null.
		Object value = shared.get(c);
		if (value != null) {
			return value;
		}
		if (c == ShareKey.LOCK || c == LayerOption.CENTER_TRANSLATE) {
			return Boolean.FALSE;
		}
		if (c == LayerOption.DRAWN || c == LayerOption.DRAWN_IN_MAP || c == LayerOption.DRAWN_IN_3D) {
			return Boolean.TRUE;
		}
		if (c == ValueKind.NAME) {
			return getName();
		}
		return null;
	}

	/** Shares the value under the cell and tells the cell's observers when notify is set. */
	@Override
	public boolean set(Cell c, Object value, boolean notify) {
		// A null cell is refused: nothing is stored and no observer is told.
		if (c == null) {
			return false;
		}
		// A null value removes the cell's value, so its default applies again (see get).
		put(c, value);
		if (notify) {
			notifyObservers(c, value);
		}
		return true;
	}

	@Override
	public void addObserver(Cell c, java.util.Observer observer) {
		observers.addObserver(c, observer);
	}

	@Override
	public void removeObserver(Cell c, java.util.Observer observer) {
		observers.removeObserver(c, observer);
	}

	@Override
	public void notifyObservers(Cell c, Object newValue) {
		observers.notifyObservers(c, newValue);
	}

	/** The display switches of the document: drawn, drawn in the map, drawn in the 3D view, centred, locked. */
	public Boolean getFlagA() {
		return (Boolean) get(LayerOption.DRAWN);
	}

	public Boolean getFlagB() {
		return (Boolean) get(LayerOption.DRAWN_IN_MAP);
	}

	public Boolean getFlagC() {
		return (Boolean) get(LayerOption.DRAWN_IN_3D);
	}

	public Boolean getFlagD() {
		return (Boolean) get(LayerOption.CENTER_TRANSLATE);
	}

	public Boolean getFlagE() {
		return (Boolean) get(ShareKey.LOCK);
	}

	/** Sets the display switches (see getFlagA to getFlagE); with notify the observers are told. */
	public void setFlags(Boolean drawn, Boolean inMap, Boolean in3d, Boolean centred, Boolean locked, boolean notify) {
		set(LayerOption.DRAWN, drawn, notify);
		set(LayerOption.DRAWN_IN_MAP, inMap, notify);
		set(LayerOption.DRAWN_IN_3D, in3d, notify);
		set(LayerOption.CENTER_TRANSLATE, centred, notify);
		set(ShareKey.LOCK, locked, notify);
	}

	/** Does the action for each component of the document. */
	public void update(Consumer<GeometricComponent> action) {
		forEachComponent(action);
	}

	/** Where the document comes from: the path of its root folder; null without one. */
	public java.nio.file.Path getSource() {
		BaseFolder root = getRootFolder();
		return root != null ? root.getPath() : null;
	}

	/** Whether the session is locked against changes (its lock switch). */
	public boolean isLocked() {
		return Boolean.TRUE.equals(get(ShareKey.LOCK));
	}

	/** Whether the session is an assembly: it holds sub-sessions, its members. */
	public synchronized boolean isAssembly() {
		return !children.isEmpty();
	}

	/** How many components the session holds. */
	public synchronized int size() {
		return components.size();
	}

	/** The first component of the session; null for a session without any. */
	public synchronized GeometricComponent primary() {
		return components.isEmpty() ? null : components.get(0);
	}

	/**
	 * The editor of sessions: applies a face (a component) to a session that holds it, which then shows it
	 * first (its primary component); true where it did.
	 */
	public java.util.function.BiFunction<GeometricComponent, Session, Boolean> getEditor() {
		return (face, target) -> {
			if (face == null || target == null) {
				return false;
			}
			synchronized (target) {
				// The face must already be in the target; otherwise nothing changes.
				if (!target.components.remove(face)) {
					return false;
				}
				// Moved to the front, so it becomes the primary: [a, b, c] with c gives [c, a, b].
				// The target's monitor is the lock add takes.
				target.components.add(0, face);
			}
			// The bus is told only after the target's lock is let go.
			if (bus != null) {
				bus.onChanged(target);
			}
			return true;
		};
	}

	/** The folder the session is placed by (its root folder); null for a session of no folder. */
	public BaseFolder getBase() {
		return getRootFolder();
	}

	/** The placement of the session's folder in its parent folder (the identity without a folder). */
	@Override
	public Matrix4d getLocalMatrix() {
		Matrix4d m = new Matrix4d();
		if (rootFolder != null) {
			rootFolder.getPlacement().get(m);
		} else {
			m.setIdentity();
		}
		return m;
	}

	/** The placement of the session's folder in the world (the identity without a folder). */
	@Override
	public Matrix4d getWorldMatrix() {
		Matrix4d m = new Matrix4d();
		if (rootFolder != null) {
			rootFolder.getWorldPlacement().get(m);
		} else {
			m.setIdentity();
		}
		return m;
	}

	/** The state of the session: for each of its components (by id), the component's node matrix under "transform". */
	@Override
	public PropertyMap getState() {
		PropertyMap state = new PropertyMap();
		for (GeometricComponent component : collectComponents(this)) {
			PropertyMap part = new PropertyMap();
			part.put("transform", component.getLocalMatrix());
			// Keyed by component id; the components of all sub-sessions are included.
			state.put(component.getId(), part);
		}
		return state;
	}

	/** Sets the node matrix of each component the state holds back to the saved one, moved by the transform. */
	@Override
	public void restoreState(Transform3D transform, Object state, boolean reflect, boolean refine, boolean noDownstream, boolean noVolume) {
		// Any state that is not a PropertyMap is ignored. Components the state does not name keep
		// their matrix.
		if (!(state instanceof PropertyMap)) {
			return;
		}
		for (GeometricComponent component : collectComponents(this)) {
			Object part = ((PropertyMap) state).get(component.getId());
			if (part instanceof PropertyMap) {
				PropertyMap saved = new PropertyMap();
				// The component is given its matrix under "matrix", where getState keeps it under
				// "transform".
				saved.put("matrix", ((PropertyMap) part).get("transform"));
				component.restoreState(transform, saved, reflect, refine, noDownstream, noVolume);
			}
		}
	}

	/** Whether the session may be shared: the edition offers sharing. */
	public boolean canShare() {
		return Feature.Sharing.isEnabled();
	}

	// ------------------------------------------------------------------ a model's sessions

	/** The keys of a session's record (see write and readProps). */
	public static final String INDEX = "index", NAME = "name", PARENT = "parent", COLOR = "color", CREATED = "created",
			MODIFIED = "modified", HIDDEN = "hidden";

	/** The records of a converted model's stream (see SceneExporter and create). */
	public static final String MODEL = "MODEL", NODE = "NODE", NODE_END = "/NODE", ITEM = "ITEM", ITEM_END = "/ITEM", END = "END";

	private Color color;
	private Date modified;
	private EntryMeta meta;
	private final List<EntryMeta> entries = new ArrayList<>();

	/** The session this one is under; null for a top session. */
	public Session getParent() {
		return parent;
	}

	/** The session's number (its id). */
	public long getIndex() {
		// The id comes from the int counter, so it always parses.
		return Long.parseLong(id);
	}

	/** The name the session is shown under: its NAME where one was given, else its name. */
	@Override
	public String getTitle() {
		// Never null: without a NAME of its own, get gives the session's name, e.g. "Session5".
		return String.valueOf(get(ValueKind.NAME));
	}

	/** Sets the name the session is shown under (its NAME). */
	public void setName(String name, boolean notify) {
		set(ValueKind.NAME, name, notify);
	}

	public void setCreated(Date date) {
		put(ValueKind.DATE_CREATED, date);
	}

	@Override
	public Date getCreatedDate() {
		Object date = get(ValueKind.DATE_CREATED);
		return date instanceof Date ? (Date) date : null;
	}

	public synchronized void setModified(Date date, boolean notify) {
		this.modified = date;
		if (notify && bus != null) {
			bus.onChanged(this);
		}
	}

	// ---- shared and imported sessions ----

	private NodeKind kind;
	/**
	 * Set when the session is made, until importFile gives the import time.
	 */
	private long timestamp = System.currentTimeMillis();
	private final PropertyMap settings = new PropertyMap();

	/** A property of the session (see put), as text; null where it is not set. */
	public synchronized String getProperty(String key) {
		Object value = shared.get(key);
		return value == null ? null : value.toString();
	}

	/** Sets a property of the session; with notify, the session's views are told. */
	public void setProperty(String key, Object value, boolean notify) {
		put(key, value);
		if (notify && bus != null) {
			bus.onChanged(this);
		}
	}

	/** Same as setModified, without telling the bus. */
	public void setUpdated(Date date) {
		setModified(date, false);
	}

	@Override
	public synchronized Date getModifiedDate() {
		return modified;
	}

	public synchronized Color getColor() {
		return color;
	}

	public synchronized void setColor(Color color) {
		this.color = color;
	}

	/** Takes the component in and makes it the session's (its parent id is the session's id). */
	public void attach(GeometricComponent component) {
		add(component);
		// The parent id is set even when add ignored the component as already held.
		component.setParentId(getId(), false);
	}

	/** The entry of the session's file (its last entry). */
	public synchronized EntryMeta getMeta() {
		return meta;
	}

	public synchronized void setMeta(EntryMeta meta) {
		this.meta = meta;
	}

	/** Adds an entry of a file of the session; it becomes the session's entry. */
	public synchronized void addEntry(EntryMeta entry) {
		entries.add(entry);
		// The last entry added becomes the session's entry, replacing one set through setMeta.
		meta = entry;
	}

	public synchronized List<EntryMeta> getEntries() {
		// A copy: changing the list does not change the session's entries.
		return new ArrayList<>(entries);
	}

	/** Adds the records of the session and of all the sessions under it. */
	public void collect(List<Object> records) {
		records.add(getRecord());
		// The session's record comes before those of its sub-sessions, depth first.
		forEachSession(child -> child.collect(records));
	}

	/** Tells the bus that the session changed. */
	public void refresh() {
		if (bus != null) {
			bus.onChanged(this);
		}
	}

	/** The coordinate system of the session's record. */
	public SiteCoordinateSystem getConverter() {
		return Application.getConverter(getRecord());
	}

	/** The folder of the project's tree the session stands for; null for any other session. */
	public NodeKind getKind() {
		return kind;
	}

	public void setKind(NodeKind kind) {
		this.kind = kind;
	}

	/** When the session's content was last brought in (milliseconds since 1970). */
	public long getTimestamp() {
		return timestamp;
	}

	/** The settings the session was made with. */
	public PropertyMap getSettings() {
		return settings;
	}

	/** The sub-session of the session named so (its NAME); null where there is none or no session. */
	public static Session child(Session parent, String name) {
		if (parent == null || name == null) {
			return null;
		}
		Session[] found = new Session[1];
		parent.forEachSession(s -> {
			// Only direct sub-sessions are searched, and the first match in their order is kept.
			// An unnamed sub-session answers to its default name, so "Session5" finds sub-session
			// 5.
			if (found[0] == null && name.equals(s.get(ValueKind.NAME))) {
				found[0] = s;
			}
		});
		return found[0];
	}

	/**
	 * Notes that a file was imported into the session: the file's path (FILE_PATH), its format, the name it
	 * was imported under and how (mode; null for a plain import), the folder it was unpacked in, and when.
	 */
	public void importFile(String mode, String path, String format, String name, String folder, long time) {
		put(SessionKeys.FILE_PATH, path);
		put(SessionKeys.FORMAT, format);
		put(SessionKeys.IMPORT_NAME, name);
		// A null argument removes its key (see put), so a plain import leaves no IMPORT_MODE.
		put(SessionKeys.IMPORT_MODE, mode);
		put(SessionKeys.FOLDER, folder);
		timestamp = time;
		if (bus != null) {
			bus.onChanged(this);
		}
	}

	/** Makes the session the one worked on: it is opened, for writing where active. */
	public void setActive(boolean active) {
		// Making a session inactive does not make it read-only again (see open).
		open(active);
	}

	/** Turns the session's display switch (DRAWN) on or off. */
	public void setEnabled(boolean enabled) {
		set(LayerOption.DRAWN, enabled, false);
	}

	/** What tells of changes to the session's items, and lays its components out in cells. */
	public NodeBuilder getNodeBuilder() {
		return new NodeBuilder(bus, this);
	}

	/** The session was read by the loader: without a name of its own it takes the model's. */
	public void bind(TreeLoader loader) {
		// Checked on the shared map and not through get, which always gives a String, the default
		// name.
		if (!(shared.get(ValueKind.NAME) instanceof String) && loader.getName() != null && !loader.getName().isEmpty()) {
			setName(loader.getName(), false);
		}
	}

	/**
	 * Writes the session's record: its number, name, colour, dates, whether it is hidden, and the
	 * number of the session it is under.
	 */
	public void write(FormatOptions options) {
		PropertyMap props = new PropertyMap();
		// Ids come from an int counter, so the cast keeps them.
		props.put(INDEX, (int) getIndex());
		// Without a name of its own the default name, e.g. "Session5", is written.
		props.put(NAME, getTitle());
		if (parent != null) {
			props.put(PARENT, (int) parent.getIndex());
		}
		if (getColor() != null) {
			props.put(COLOR, getColor().getRGB());
		}
		if (getCreatedDate() != null) {
			props.put(CREATED, getCreatedDate().getTime());
		}
		if (getModifiedDate() != null) {
			props.put(MODIFIED, getModifiedDate().getTime());
		}
		// HIDDEN is written only when DRAWN was set false; unset, DRAWN counts as on.
		if (Boolean.FALSE.equals(get(LayerOption.DRAWN))) {
			props.put(HIDDEN, true);
		}
		try {
			Helpers.writeProps(options.getOutput(), props);
		} catch (IOException e) {
			// Wrapped because write declares no IOException.
			throw new UncheckedIOException(e);
		}
	}

	/** Reads a session's record (see write); without a name it takes the model's, and the model's description. */
	public static PropertyMap readProps(BinaryStream input, String name, String description) throws IOException {
		PropertyMap props = Helpers.readProps(input);
		// A name in the record wins over the model's.
		if (!props.containsKey(NAME) && name != null) {
			props.put(NAME, name);
		}
		if (!props.containsKey("description") && description != null) {
			props.put("description", description);
		}
		return props;
	}

	/**
	 * Reads a converted model's stream (after its MODEL and first NODE record): the record of its top
	 * session, then NODE records that open a session under the open one, ITEM records of a component
	 * of the open session (read by TreeLoader.loadEntry), /NODE records that close it, up to the END
	 * record. The top session goes under the source session, else under the record's session; a legacy
	 * model keeps all its components in its top session.
	 *
	 * @return the top session
	 */
	public static Session create(BinaryStream input, String name, String description, Session source, String targetName,
			Settings attributes, Color defaultColor, FileRecord fileInfo, boolean includeHidden, boolean rootHidden, boolean legacy,
			boolean restoreLayers, Transform3D owner, Layout allowedTypes, File cacheFolder, ImportReport errorLog, long[] timing,
			PropertyMap cacheMap, AtomicInteger matchCount, AtomicInteger processedCount) throws IOException {
		EventBus bus = EventBus.getInstance();
		PropertyMap rootProps = readProps(input, name, description);
		// The target name wins over the record's name, which wins over the model's name.
		String rootName = targetName != null ? targetName : rootProps.getString(NAME, name);
		FileRecord root = FileRecord.create(source, rootProps, bus, rootName, attributes, defaultColor, fileInfo, includeHidden,
				rootHidden, errorLog);
		Deque<FileRecord> open = new ArrayDeque<>();
		open.push(root);
		// Reading stops at END or when the stream has no more bytes; an unknown record ends it
		// with an IOException.
		while (input.available() > 0) {
			String record = input.readUTF();
			// A legacy model puts everything in the top record. If extra /NODE records emptied the
			// stack, the top record is used too.
			FileRecord current = open.isEmpty() || legacy ? root : open.peek();
			if (NODE.equals(record)) {
				PropertyMap props = readProps(input, name, description);
				// Pushed, so the ITEM and NODE records that follow go into it until its /NODE.
				open.push(FileRecord.create(null, props, bus, props.getString(NAME, name), null, defaultColor, current,
						includeHidden, false, errorLog));
			} else if (ITEM.equals(record)) {
				// an invalid component is reported and left out; a broken one leaves no ITEM_END after it
				TreeLoader.loadEntry(input, name, description, restoreLayers, owner, allowedTypes, cacheFolder, includeHidden,
						rootHidden, current, null, null, null, null, errorLog, timing, cacheMap, matchCount, processedCount);
				// Every ITEM must end with ITEM_END; the message counts the component as one past
				// the matched ones.
				if (!ITEM_END.equals(input.readUTF())) {
					throw new IOException("The component " + (matchCount.get() + 1) + " of the model cannot be read");
				}
			} else if (NODE_END.equals(record)) {
				// A /NODE with nothing open is ignored.
				if (!open.isEmpty()) {
					open.pop();
				}
			} else if (END.equals(record)) {
				break;
			} else {
				throw new IOException("Not a record of a model: " + record);
			}
		}
		return root.getSession();
	}

	/** Whether the session holds anything to draw. */
	public synchronized boolean isActive() {
		return size() > 0;
	}

	public boolean isDrawnIn3D() {
		return Boolean.TRUE.equals(get(LayerOption.DRAWN_IN_3D));
	}

	public boolean isDrawnInMap() {
		return Boolean.TRUE.equals(get(LayerOption.DRAWN_IN_MAP));
	}

	/** Whether the session is drawn in the view: a map (a site editor's) or a 3D view. */
	public boolean isDrawnIn(AudioDevice view) {
		// Only an EditorDialog uses the map switch; every other view, null included, uses the 3D
		// switch.
		return view instanceof EditorDialog ? isDrawnInMap() : isDrawnIn3D();
	}

	/** Turns the display switch on or off (see set). */
	public void setOption(LayerOption option, boolean on, boolean notify) {
		set(option, Boolean.valueOf(on), notify);
	}

	/** How the session is best looked at: 1 from above (it is flat, a hundredth as high as wide), else 0. */
	public int getMode() {
		BoundingBox b = getBounds();
		// A session with no valid bounds, e.g. without components, gives 0.
		if (!BoundingBox.isValid(b)) {
			return 0;
		}
		org.jogamp.vecmath.Vector3d size = b.getSize();
		// y is taken as the height: a box 100 wide and 0.5 high gives 1, since 0.5 < 1; 2 high
		// gives 0.
		return size.y < 0.01 * Math.max(size.x, size.z) ? 1 : 0;
	}

	/** Runs the action on each component of the session. */
	public void forEach(Consumer<Object> action) {
		forEachComponent(action::accept);
	}
}
