package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;

/**
 * An object placed in the scene (an imported model, a marker): its name, its values, and where its
 * transform puts it; its box is its own box moved by the transform. A placed object has its centre in
 * its folder's coordinates, the parameters of its kind (see ObjectDefinition, by its type code), and the
 * nodes that show it in the canvases it was shown in (see show); it is read and written as its centre.
 */
public abstract class SceneObject {

	/** The key the matrix of the transform is kept under in an object's values. */
	public static final String MATRIX_KEY = "matrix";

	protected String name = "";
	private final PropertyMap properties = new PropertyMap();
	private final Transform3D transform = new Transform3D();
	private BoundingBox ownBox = new BoundingBox();

	private EventBus server;
	private BaseFolder folder;
	/**
	 * Kept as floats: setCenter narrows doubles, so far from the origin the centre keeps only
	 * about seven significant digits.
	 */
	private final Point3f center = new Point3f();
	private boolean resizable = true;
	private boolean pickable = true;
	private boolean persistent;
	private boolean locked;
	private boolean hovered;
	private boolean visible = true;
	private Scope scope = Scope.GLOBAL;
	private long timestamp;
	private Date modifiedDate;
	private Color baseColor = Color.ORANGE;
	private final List<ObjectNode> nodes = new ArrayList<>();
	/**
	 * The last node createNode made. After a rebuild it is the node of the last canvas in nodes.
	 */
	private ObjectNode state;
	/** Whether the object was placed (see init): until then it is not drawn. */
	protected boolean initialized;
	/** The box from the origin of the folder, and the one of the centre (see refresh). */
	protected BoundingBox boundsMin = new BoundingBox();
	protected BoundingBox boundsMax = new BoundingBox();
	/** The system of the formats (see Formats#get) the object's lines give its points in. */
	protected int formatKey;

	protected SceneObject() {
	}

	/** A new object of the kind (its type code) placed in the folder; null for a kind that is not placed by a click. */
	public static SceneObject create(int typeCode, EventBus server, BaseFolder folder) {
		// Only BillboardMarker is made here; every other code gives null.
		switch (typeCode) {
		case BillboardMarker.TYPE_CODE:
			return new BillboardMarker(server, folder);
		default:
			return null;
		}
	}

	/** An object placed in the folder, told to the bus. */
	protected SceneObject(EventBus server, BaseFolder folder) {
		init(server, folder);
	}

	/** Places the object in the folder; the bus hears of its changes. */
	public void init(EventBus server, BaseFolder folder) {
		this.server = server;
		this.folder = folder;
		this.initialized = true;
	}

	public String getName() {
		return name;
	}

	/** Renames the object; false where the name stays. */
	public boolean setName(String value, boolean ctrlPressed, boolean skipConfirmation) {
		// A null or unchanged name changes nothing and posts no event.
		if (value == null || value.equals(name)) {
			return false;
		}
		name = value;
		fireChange(ChangeType.STRUCTURE_MODIFIED, true);
		return true;
	}

	public String getTitle() {
		return name;
	}

	public String getLabel() {
		return getTitle();
	}

	/** The kind of the object (see ObjectDefinition); 0 for an object of no kind. */
	public int getTypeCode() {
		return 0;
	}

	/** The parameters of the object's kind. */
	public ObjectDefinition getDefinition() {
		return ObjectDefinition.of(getTypeCode());
	}

	public BaseFolder getFolder() {
		return folder;
	}

	public EventBus getServer() {
		return server;
	}

	/** The centre, in the folder's coordinates. */
	public Point3f getCenter() {
		// Returns a copy; changing it does not move the object.
		return new Point3f(center);
	}

	/** Moves the centre; with notify the bus hears of it. */
	public void setCenter(Tuple3d p, boolean notify) {
		// moveTo, transform and read pass notify false, so they move the centre without posting an
		// event.
		center.set((float) p.x, (float) p.y, (float) p.z);
		if (notify) {
			fireChange(ChangeType.STRUCTURE_MODIFIED, true);
		}
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	public boolean isResizable() {
		return resizable;
	}

	public void setPickable(boolean pickable) {
		this.pickable = pickable;
	}

	public boolean isPickable() {
		return pickable;
	}

	public void setScope(Scope scope) {
		this.scope = scope;
	}

	public Scope getScope() {
		return scope;
	}

	/** The time the object stands for (0: none); with notify the bus hears of it. */
	public void setTimestamp(long timestamp, boolean notify) {
		this.timestamp = timestamp;
		if (notify) {
			fireChange(ChangeType.STRUCTURE_MODIFIED, true);
		}
	}

	public long getTimestamp() {
		return timestamp;
	}

	/** Whether the object is kept with the project (else it goes with the session). */
	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public boolean isPersistent() {
		return persistent;
	}

	/** A locked object is not moved nor edited; with notify the bus hears of it. */
	public void setLocked(boolean locked, boolean notify) {
		this.locked = locked;
		if (notify) {
			fireChange(ChangeType.STRUCTURE_MODIFIED, true);
		}
	}

	public boolean isLocked() {
		return locked;
	}

	public void setModifiedDate(Date date) {
		this.modifiedDate = date;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public Color getBaseColor() {
		return baseColor;
	}

	public void setBaseColor(Color color) {
		this.baseColor = color;
	}

	public boolean isHovered() {
		return hovered;
	}

	public void setHovered(boolean hovered) {
		this.hovered = hovered;
	}

	/** Whether the object can be moved: not while it is locked. */
	public boolean isFixed() {
		// isFixed is exactly locked, and isEditable is its negation.
		return locked;
	}

	/** Whether the object can be edited: not while it is locked. */
	public boolean isEditable() {
		return !locked;
	}

	/** Whether the object may be edited in the canvas while the overlay measures: where it is not locked. */
	public boolean canEdit(MeasureOverlay overlay, CameraCanvas canvas) {
		return !locked;
	}

	/** The radius of the object: half its box's diagonal. */
	public double getRadius() {
		// For example, a box diagonal of 10 gives a radius of 5.
		return 0.5 * getBounds().getDiagonal();
	}

	/** The least and the most points the object is made of, its flags and its depth among the objects. */
	public int getMinCount() {
		return 1;
	}

	public int getMaxCount() {
		return 1;
	}

	public int getFlags() {
		return 0;
	}

	public int getDepth() {
		return 0;
	}

	/** The kinds of moves the object takes. */
	public ShapeTransformMode[] getSupportedAttributes() {
		return EventHost.DEFAULT_ATTRIBUTES;
	}

	/** The node that shows the object in the canvas; it holds no shapes of its own here. */
	public ObjectNode createNode(CameraCanvas canvas, Object selected) {
		ObjectNode node = new ObjectNode(this, canvas);
		// Every node made here becomes the state, including nodes made by a rebuild.
		state = node;
		return node;
	}

	/** Shows the object in the canvas (its node is added to the canvas's scene). */
	public ObjectNode show(CameraCanvas canvas) {
		ObjectNode node = createNode(canvas, null);
		// The node is kept even while the object is hidden, so that setVisible(true) can add it
		// later.
		nodes.add(node);
		if (visible) {
			canvas.addToScene(node.branchGroup);
		}
		return node;
	}

	/** The node the object was last made in; null before it is shown. */
	public ObjectNode getState() {
		return state;
	}

	/** The nodes that show the object. */
	public List<ObjectNode> getNodes() {
		return new ArrayList<>(nodes);
	}

	/** Brings the node up to date with the object; true where it was (a node of no shapes of its own is). */
	public boolean update(ObjectNode node) {
		return node != null;
	}

	/** The object changed: with rebuild its nodes are made anew in their canvases; then onUpdate. */
	public void update(boolean rebuild) {
		if (rebuild) {
			// Replaces each node in place by index. The old branch is detached first, so the
			// canvas never holds both the old and the new branch.
			for (int i = 0; i < nodes.size(); i++) {
				ObjectNode old = nodes.get(i);
				old.branchGroup.detach();
				ObjectNode node = createNode(old.constraint, null);
				nodes.set(i, node);
				if (visible) {
					old.constraint.addToScene(node.branchGroup);
				}
			}
		}
		onUpdate();
	}

	/** Told after the object was updated. */
	public void onUpdate() {
	}

	/** The canvases that show the object draw it anew. */
	public void invalidate() {
		for (ObjectNode node : nodes) {
			node.constraint.setDirty(true);
			node.constraint.repaint();
		}
	}

	/** Brings the object's last node up to date (once it is placed). */
	public void refresh() {
		if (initialized) {
			update(getState());
		}
	}

	/** Shows or hides the object in the canvases that show it. */
	public void setVisible(boolean visible) {
		// Returning on an unchanged value keeps a branch from being added to a scene twice.
		if (this.visible == visible) {
			return;
		}
		this.visible = visible;
		for (ObjectNode node : nodes) {
			if (visible) {
				node.constraint.addToScene(node.branchGroup);
			} else {
				node.branchGroup.detach();
			}
		}
	}

	public boolean isVisible() {
		return visible;
	}

	/** Highlights the point of the node at the index; false where the object has no such point. */
	public boolean highlight(ObjectNode node, int index) {
		return false;
	}

	/** Lets go of the points chosen. */
	public void clearSelection() {
		hovered = false;
	}

	/** Moves the object's centre to the world point. */
	public void moveTo(MeasureOverlay overlay, CameraCanvas canvas, Point3d newPos, int scenario, Item contextItem, boolean ctrlKey) {
		// newPos is in world coordinates and is turned into the folder's. No event is posted here;
		// finishMove posts one.
		setCenter(SiteCoordinateSystem.toLocal(newPos, folder), false);
		invalidate();
	}

	/** Ends a move in the canvas: with vertexMoved the object is at the new point; whether it could be edited. */
	public boolean finishMove(boolean selected, CameraCanvas canvas, ViewMouseEvent event, int xScreen, int yScreen, Point3d newClickPos,
			boolean vertexMoved, boolean startMovingFromVertex) {
		boolean move = canEdit(MeasureOverlay.getInstance(), canvas);
		// Only when the object can be edited and a vertex moved does it move, take a new date, and
		// post a single event.
		if (move && vertexMoved) {
			moveTo(MeasureOverlay.getInstance(), canvas, newClickPos, 0, null, false);
			setModifiedDate(new Date());
			fireChange(ChangeType.STRUCTURE_MODIFIED, true);
		}
		return move;
	}

	/** The points next to the point (the ends of the edges it is on); none here. */
	public ArrayList<Point3d> getNeighbors(Point3d start) {
		return new ArrayList<>();
	}

	/** Moves the object by the rigid transform (the matrix is the whole change). */
	public void transform(Matrix4d matrix, Transform3D rigidTransform) {
		// The centre is moved by the rigid transform, and the rigid transform is applied after the
		// existing one (rigid times current). The new matrix is stored in the values, but no one
		// is notified.
		Point3d c = new Point3d(center);
		rigidTransform.transform(c);
		setCenter(c, false);
		Transform3D t = new Transform3D(rigidTransform);
		t.mul(transform);
		setTransform(t, properties, true, false, false, false);
	}

	/** Whether the whole object lies in the region. */
	public boolean isInside(ClipRegion region) {
		BoundingBox box = getBounds();
		// Each corner is turned into world coordinates before it is tested; one corner outside
		// makes the result false, and a box with no corners counts as inside.
		for (Point3d c : box.corners(new Point3d(), false)) {
			if (!region.contains(SiteCoordinateSystem.toWorld(c, folder))) {
				return false;
			}
		}
		return true;
	}

	/** The lines that describe the object: its title and name. */
	public List<String> getDescriptionLines() {
		List<String> lines = new ArrayList<>();
		lines.add(getTitle());
		lines.add(name);
		return lines;
	}

	/** Draws the object's label beside its centre in the canvas while it is hovered. */
	public void draw(CameraCanvas canvas, Graphics2D g) {
		if (hovered) {
			// The centre is in the folder's coordinates, so it is turned into world coordinates
			// before the label is placed.
			Point3d p = SiteCoordinateSystem.toWorld(new Point3d(center), folder);
			ValueFormatter.drawLabel(p, getLabel(), true, true, Color.WHITE, Color.DARK_GRAY, 8, 8, 2, g.getFont(), canvas, g, true);
		}
	}

	/** The labels of the columns the object shows in the tables of placed objects; none of its own here. */
	public Map<Cell, String> getLabels() {
		return new LinkedHashMap<>();
	}

	public Map<Cell, String> getExtraLabels() {
		return new LinkedHashMap<>();
	}

	/** Adds the columns of the centre's coordinates. */
	protected void addPositionLabels(Map<Cell, String> labels) {
		labels.put(PositionColumn.CENTER_X, "X");
		labels.put(PositionColumn.CENTER_Y, "Y");
		labels.put(PositionColumn.CENTER_Z, "Z");
	}

	/** Forgets what was read (the centre and bounds with position, the hover with hover) before the object is read again; with nodes it leaves its canvases. */
	public void resetState(boolean position, boolean hover, boolean dropNodes) {
		if (position) {
			center.set(0f, 0f, 0f);
			boundsMin = new BoundingBox();
			boundsMax = new BoundingBox();
		}
		if (hover) {
			hovered = false;
		}
		if (dropNodes) {
			// Branches are detached before the list is cleared, so no canvas keeps showing a node
			// the object has forgotten.
			for (ObjectNode node : nodes) {
				node.branchGroup.detach();
			}
			nodes.clear();
		}
	}

	/** Reads the object from the lines (a list of text lines) or the stream. */
	@SuppressWarnings("unchecked")
	public void readFrom(Object source, Formats formats) {
		// A source of any other type is ignored.
		if (source instanceof List) {
			readLines((List<String>) source, formats);
		} else if (source instanceof DataInputStream) {
			// The object's name stands in for the file name in read's messages.
			read((DataInputStream) source, getName(), null);
		}
	}

	/** Reads the object from its text lines; here it has none of its own, it is only brought up to date. */
	public void readLines(List<String> lines, Formats formats) {
		refresh();
	}

	/** Writes the object: its centre. */
	public void write(FormatOptions options) {
		try {
			Helpers.writePoint(getCenter(), null, options.getOutput());
		} catch (java.io.IOException e) {
			// Write errors are logged, not thrown.
			Log.logger.error("Cannot write " + name + ": " + e.getMessage());
		}
	}

	/** Reads the object written by write: its centre. */
	public boolean read(DataInputStream stream, String fileName, String fileAbsolutePath) {
		try {
			Point3f p = new Point3f();
			Helpers.readPoint(stream, fileName, null, p);
			// The centre is set without an event.
			setCenter(new Point3d(p), false);
			return true;
		} catch (java.io.IOException e) {
			Log.logger.error("Cannot read " + fileName + ": " + e.getMessage());
			return false;
		}
	}

	/** Tells the bus of the change to the object (with notify). */
	public void fireChange(ChangeType type, boolean notify) {
		if (notify) {
			// An object that was never placed falls back to the global bus; with no bus at all,
			// nothing is posted.
			EventBus bus = server != null ? server : EventBus.getInstance();
			if (bus != null) {
				bus.post(new ItemsChangeEvent(type, false).withPayload(this));
			}
		}
	}

	public PropertyMap getProperties() {
		return properties;
	}

	/** The object's own box, before its transform. */
	public void setOwnBounds(BoundingBox box) {
		// Copied, so later changes to the caller's box do not change the object.
		ownBox = new BoundingBox(box);
	}

	public Transform3D getTransform() {
		return new Transform3D(transform);
	}

	/**
	 * Places the object by the transform; the matrix is kept in the values given (with store), and with
	 * notify the views hear of it.
	 */
	public void setTransform(Transform3D t, PropertyMap values, boolean store, boolean notify, boolean update, boolean refresh) {
		transform.set(t);
		// store without values keeps no matrix.
		if (store && values != null) {
			Matrix4d m = new Matrix4d();
			t.get(m);
			values.put(MATRIX_KEY, m);
		}
		if (notify && EventBus.getInstance() != null) {
			// Posts the object itself, not an ItemsChangeEvent, and always to the global bus, even
			// when the object has a bus of its own.
			EventBus.getInstance().post(this);
		}
	}

	/** The object's box where its transform puts it. */
	public BoundingBox getBounds() {
		BoundingBox box = new BoundingBox();
		// Without a valid own box, the bounds are just the origin moved by the transform.
		if (!BoundingBox.isValid(ownBox)) {
			Point3d origin = new Point3d();
			transform.transform(origin);
			box.include(origin);
			return box;
		}
		Point3d lo = ownBox.getMin();
		Point3d hi = ownBox.getMax();
		for (int i = 0; i < 8; i++) {
			// The bits of i choose the minimum or maximum on each axis: 0 is lo, 7 is hi, and 5 is
			// (hi.x, lo.y, hi.z). All eight corners are moved because a rotation can carry any
			// corner to an extreme.
			Point3d c = new Point3d((i & 1) == 0 ? lo.x : hi.x, (i & 2) == 0 ? lo.y : hi.y, (i & 4) == 0 ? lo.z : hi.z);
			transform.transform(c);
			box.include(c);
		}
		return box;
	}
}
