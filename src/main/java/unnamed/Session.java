package unnamed;

import java.awt.Color;
import java.util.ArrayList;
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
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	private final String id;
	private final EventBus bus;
	private final List<Component2> components = new ArrayList<>();
	private boolean writable = false;
	private AtomicLong progress;
	private int progressSteps;
	private Session parent;
	private final List<Session> children = new ArrayList<>();
	private final java.util.Map<Object, Object> shared = new java.util.HashMap<>();

	public Session(EventBus bus) {
		this.bus = bus;
		this.id = Integer.toString(NEXT_ID.getAndIncrement());
	}

	/** A session under another one (its parent's sub-session). */
	public Session(EventBus bus, Session parent) {
		this(bus);
		this.parent = parent;
		if (parent != null) {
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
		return value == null ? shared.remove(key) : shared.put(key, value);
	}

	/** Opens the session, for writing when writable; gives the session itself. */
	public synchronized Session open(boolean writable) {
		this.writable = this.writable || writable;
		return this;
	}

	public synchronized boolean isReadOnly() {
		return !writable;
	}

	public synchronized void add(Component2 component) {
		if (component != null && !components.contains(component)) {
			components.add(component);
			component.session = this;
			if (bus != null) {
				bus.onChanged(this);
			}
		}
	}

	public synchronized void forEachComponent(Consumer<Component2> action) {
		for (Component2 component : new ArrayList<>(components)) {
			action.accept(component);
		}
	}

	/** Runs the action on each sub-session (not on their sub-sessions). */
	public void forEachSession(Consumer<Session> action) {
		List<Session> copy;
		synchronized (this) {
			copy = new ArrayList<>(children);
		}
		for (Session child : copy) {
			action.accept(child);
		}
	}

	/** The components of the blueprint: a component itself, or all of a session and its sub-sessions. */
	public static List<Component2> collectComponents(Blueprint blueprint) {
		List<Component2> list = new ArrayList<>();
		if (blueprint instanceof Component2) {
			list.add((Component2) blueprint);
		} else if (blueprint instanceof Session) {
			Session session = (Session) blueprint;
			session.forEachComponent(list::add);
			session.forEachSession(child -> list.addAll(collectComponents(child)));
		}
		return list;
	}

	/** The names of the sessions from the top one down to this one. */
	public TreePath getTreePath() {
		List<String> names = new ArrayList<>();
		for (Session s = this; s != null; s = s.parent) {
			names.add(0, s.getName());
		}
		return new TreePath(names);
	}

	/** What the names of the blueprint's parts begin with in files: the session's path, joined by '_'. */
	public String namePrefix(Blueprint blueprint, boolean withPrefix) {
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
			int common = 0;
			while (other != null && common < other.names.size() && common < names.size()
					&& names.get(common).equals(other.names.get(common))) {
				common++;
			}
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
		lines.add(indent.repeat(depth) + getName() + " (" + getCount() + " components)");
		forEachComponent(c -> c.appendTextLines(lines, depth + 1, root, transform, indent, detailed, withFooter));
	}

	/** The record of the session's data (belonging to no folder), made on first use. */
	private FileRecord model;

	public synchronized FileRecord getModel() {
		if (model == null) {
			model = new FileRecord(null);
		}
		return model;
	}

	/** The record of the session's file: of the folder whose document the session is (see getRootFolder). */
	private FileRecord record;

	public synchronized FileRecord getRecord() {
		if (record == null || record.getFolder() != rootFolder) {
			record = new FileRecord(rootFolder);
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
		for (Component2 component : collectComponents(this)) {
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
		if (c == null) {
			return false;
		}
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
	public void update(Consumer<Component2> action) {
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
	public synchronized Component2 primary() {
		return components.isEmpty() ? null : components.get(0);
	}

	/**
	 * The editor of sessions: applies a face (a component) to a session that holds it, which then shows it
	 * first (its primary component); true where it did.
	 */
	public java.util.function.BiFunction<Component2, Session, Boolean> getEditor() {
		return (face, target) -> {
			if (face == null || target == null) {
				return false;
			}
			synchronized (target) {
				if (!target.components.remove(face)) {
					return false;
				}
				target.components.add(0, face);
			}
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
		for (Component2 component : collectComponents(this)) {
			PropertyMap part = new PropertyMap();
			part.put("transform", component.getLocalMatrix());
			state.put(component.getId(), part);
		}
		return state;
	}

	/** Sets the node matrix of each component the state holds back to the saved one, moved by the transform. */
	@Override
	public void restoreState(Transform3D transform, Object state, boolean reflect, boolean refine, boolean noDownstream, boolean noVolume) {
		if (!(state instanceof PropertyMap)) {
			return;
		}
		for (Component2 component : collectComponents(this)) {
			Object part = ((PropertyMap) state).get(component.getId());
			if (part instanceof PropertyMap) {
				PropertyMap saved = new PropertyMap();
				saved.put("matrix", ((PropertyMap) part).get("transform"));
				component.restoreState(transform, saved, reflect, refine, noDownstream, noVolume);
			}
		}
	}

	/** Whether the session may be shared: the edition offers sharing. */
	public boolean canShare() {
		return Feature.Sharing.isEnabled();
	}
}
