package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.View;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Base of the shapes a measuring tool makes and picks (spheres, boxes, profiles): a component that has
 * a reference point (its centre) in the coordinates of its folder, can be placed at a point of a folder
 * and updated after a change.
 */
public abstract class ProfileResult extends GeometricComponent implements RequestEvent {

	protected ProfileResult() {
		super();
	}

	protected ProfileResult(EventBus bus, BaseFolder folder) {
		super(bus, folder);
	}

	/**
	 * The profile through the centre of the sphere: a copy of the profile that {@link #place} moves so
	 * that it passes through the point it is placed at. Null when the sphere is missing or the profile
	 * is not usable.
	 */
	public static ProfileResult create(ProfileResult at, ProfileSource s) {
		// A missing sphere or an unusable profile gives null. The given profile is never moved;
		// only the copy is.
		if (at == null || s == null || !s.isValid()) {
			return null;
		}
		ProfileSource copy = new ProfileSource(s.bus, s.getFolder());
		copy.setPoints(s.getPoints());
		copy.setLabel(s.getName(), false);
		// The copy is moved into the sphere's folder, with its centre at the sphere's centre.
		copy.place(at.getCenter(), at.folder);
		return copy;
	}

	/** The reference point, in the coordinates of the folder (the origin when none is set). */
	public Point3d getCenter() {
		// This returns a copy, so callers cannot move the shape through it. With no centre set, it
		// returns the origin.
		return center == null ? new Point3d() : new Point3d(center);
	}

	/**
	 * Moves the shape into the folder (its coordinates converted through the folders' placements) and
	 * then so that its point nearest to the target lies on the target.
	 */
	public void place(Point3d target, BaseFolder folder) {
		// A null target changes nothing, not even the folder.
		if (target == null) {
			return;
		}
		// The shape is moved into the folder first, so the anchor and the target are compared in
		// the same coordinates. For example, anchor (1,2,3) and target (4,2,3) give an offset of
		// (3,0,0).
		if (folder != null && folder != this.folder) {
			moveTo(folder);
		}
		Point3d anchor = anchorFor(target);
		Vector3d offset = new Vector3d();
		offset.sub(target, anchor);
		translate(offset);
	}

	/** The point of the shape that {@link #place} puts on the target: its centre. */
	protected Point3d anchorFor(Point3d target) {
		return getCenter();
	}

	/** Moves the shape by the offset. */
	protected void translate(Vector3d offset) {
		// A shape with no centre is treated as being at the origin, so it ends up at the offset.
		// getStage then reports it as placed.
		if (center == null) {
			center = new Point3d();
		}
		center.add(offset);
	}

	/** Takes the shape into another folder, its points converted from the old folder's coordinates. */
	protected void moveTo(BaseFolder target) {
		if (center != null) {
			// A missing centre stays missing; only the folder changes.
			center = convert(center, this.folder, target);
		}
		this.folder = target;
	}

	/** A point in the coordinates of one folder, in those of another (through the world). */
	protected static Point3d convert(Point3d p, BaseFolder from, BaseFolder to) {
		// The point is taken into world coordinates through from, then out of them through to. A
		// null folder on either side stands for world coordinates.
		Point3d world = from != null ? from.transformPoint(p, true) : new Point3d(p);
		return to != null ? to.transformPoint(world, false) : world;
	}

	/** Recomputes what depends on the shape's points after a change: its bounds. */
	public void update() {
		updateBounds();
	}

	// ------------------------------------------------------------------ the shape as an item of the scene
	// (for Sphere2, which extends this class, and for the fits that make spheres)

	/** The radius of a round shape, in the folder's units; hasRadius tells whether one was set. */
	protected float radius;
	protected boolean hasRadius;
	/** The box of the shape in its own axes (boundsMin) and in the folder (boundsMax). */
	protected BoundingBox boundsMin = new BoundingBox();
	protected BoundingBox boundsMax = new BoundingBox();
	/** How far the shape reaches from its centre, scaled. */
	protected float extent;
	/** The handle being dragged; -1 for none. */
	protected int activeHandle = -1;
	/** The handle picked; -1 for none. */
	protected int selectedHandle = -1;
	/** The coordinate system (of the formats) the shape's config lines give points in. */
	protected int coordinateSystem;
	/** The turn of the shape's axes against the folder. */
	protected Matrix3d rotation = Coordinates.identityMatrix();
	/** The scale of the folder's units against the scene's. */
	protected float unitScale = 1.0f;

	/**
	 * Insertion order is kept, so getConfigLines writes the attributes in the order they were
	 * first set.
	 */
	private final java.util.Map<String, Object> attributes = new java.util.LinkedHashMap<String, Object>();
	private final ObserverHub propertyObservers = new ObserverHub();
	private Color color = Color.LIGHT_GRAY;
	private float opacity = 1.0f;
	private boolean visible = true;
	private boolean wireframe;
	private boolean modified;
	private String description;
	private java.util.List<String> tags = new ArrayList<String>();
	private String link;
	private String layer;
	private String group;
	private String category;
	private Date createdDate;
	private Date modifiedDate;

	/** The id of the shape's kind in the files (0 for none). */
	public int getTypeId() {
		return 0;
	}

	public boolean isPlanar() {
		return false;
	}

	public boolean is3D() {
		return !isPlanar();
	}

	// ---- properties

	public Stream<Cell> getPropertyKeys() {
		return Stream.of(BaseProperty.values());
	}

	public Map<Cell, String> getPropertyLabels() {
		Map<Cell, String> map = new LinkedHashMap<Cell, String>();
		map.put(BaseProperty.RADIUS, Messages.format("Radius", new Object[0]));
		map.put(BaseProperty.AREA, Messages.format("Area", new Object[0]));
		return map;
	}

	/** The current value of each property, as text. */
	public Map<Cell, String> getPropertyDescriptions() {
		Map<Cell, String> map = new LinkedHashMap<Cell, String>();
		addProperties(map, BaseProperty.values());
		return map;
	}

	public void addProperties(Map<Cell, String> map, Cell[] cells) {
		for (Cell cell : cells) {
			addProperty(cell, map);
		}
	}

	public void addProperty(Cell cell, Map<Cell, String> map) {
		map.put(cell, String.valueOf(getPropertyValue(cell)));
	}

	public Access getAccess(Cell cell, Object value) {
		BaseProperty key = cell.unwrap(BaseProperty.class);
		// The radius can be edited only once one has been set; every other property is read-only.
		if (key == BaseProperty.RADIUS) {
			return hasRadius ? Access.ENABLED : Access.HIDDEN;
		}
		return Access.READ_ONLY;
	}

	public Object getPropertyValue(Cell cell) {
		BaseProperty key = cell.unwrap(BaseProperty.class);
		if (key == BaseProperty.RADIUS) {
			return Double.valueOf(getRadiusScaled(false));
		}
		if (key == BaseProperty.AREA) {
			// The surface area of the box with sides x, y and z. For example, 1×2×3 gives
			// 2·(2+6+3) = 22.
			if (box.isEmpty()) {
				return Double.valueOf(0.0);
			}
			double x = box.getX();
			double y = box.getY();
			double z = box.getZ();
			return Double.valueOf(2.0 * (x * y + y * z + z * x));
		}
		return null;
	}

	public boolean setPropertyValue(Cell cell, Object value, boolean addToEdit) {
		BaseProperty key = cell.unwrap(BaseProperty.class);
		if (key == BaseProperty.RADIUS && value instanceof Number) {
			Object old = getPropertyValue(cell);
			// The value is in scene units and is divided by the unit scale to get folder units.
			// For example, 5 at scale 2 stores a radius of 2.5.
			setRadius(((Number) value).doubleValue() / getUnitScale(), addToEdit);
			recordPropertyChange(cell, old, true, addToEdit, true);
			return true;
		}
		return false;
	}

	/** Marks the change of a property (modified) and tells its observers (notify). */
	public void recordPropertyChange(Cell cell, Object oldValue, boolean notify, boolean addToEdit, boolean markModified) {
		if (markModified) {
			setModified(true);
		}
		if (notify) {
			firePropertyChanged(cell, oldValue);
		}
	}

	/** Tells the observers of the property its new value. */
	public void firePropertyChanged(Cell cell, Object oldValue) {
		propertyObservers.notifyObservers(cell, getPropertyValue(cell));
	}

	@SuppressWarnings("deprecation")
	public void addPropertyObserver(Cell cell, java.util.Observer observer) {
		propertyObservers.addObserver(cell, observer);
	}

	// ---- size and place

	public void setRadius(double value, boolean addToEdit) {
		// Stored as a float, so only about seven significant digits are kept.
		radius = (float) value;
		hasRadius = true;
		setModified(true);
	}

	/** Same as setRadius. */
	public void resizeTo(double value, boolean addToEdit) {
		setRadius(value, addToEdit);
	}

	public float getUnitScale() {
		return unitScale;
	}

	/** The radius, in the scene's units unless ignoreScale. */
	public float getRadiusScaled(boolean ignoreScale) {
		return ignoreScale ? radius : radius * getUnitScale();
	}

	/** Same as getRadiusScaled. */
	public float getRadius(boolean ignoreScale) {
		return getRadiusScaled(ignoreScale);
	}

	/** The size the shape is shown with: its radius, else half the diagonal of its box. */
	public float getDisplaySize(boolean ignoreScale) {
		if (hasRadius) {
			return getRadiusScaled(ignoreScale);
		}
		double half = box.isEmpty() ? 0.0 : 0.5 * box.getDiagonal();
		return (float) (ignoreScale ? half : half * getUnitScale());
	}

	/** The volume of the shape's box. */
	public double getVolume() {
		return box.isEmpty() ? 0.0 : box.getX() * box.getY() * box.getZ();
	}

	public float getScale() {
		return 1.0f;
	}

	/** Sets the centre, given in the coordinates of the folder from. */
	public void setCenter(Point3d p, BaseFolder from, boolean addToEdit) {
		// p is converted from the folder from into this shape's folder. A null from means world
		// coordinates.
		center = convert(p, from, folder);
		setModified(true);
	}

	public void setCenter(Point3d p) {
		center = new Point3d(p);
		setModified(true);
	}

	public void setCenter(float x, float y, float z) {
		setCenter(new Point3d(x, y, z));
	}

	/** Same as setCenter. */
	public void setPosition(Point3d p) {
		setCenter(p);
	}

	/** The centre in world coordinates. */
	public Point3d getWorldCenter() {
		return SiteCoordinateSystem.toWorld(getCenter(), folder);
	}

	/** Tells the view that a point of the shape moved. */
	public void notifyAnchorChanged(Anchor anchor, Point3d oldPosition) {
		updateView();
	}

	public void setRotation(Matrix3d m) {
		rotation = new Matrix3d(m);
	}

	/** Takes the turn of the matrix (its translation is the centre's business). */
	public void setRotation(Matrix4f m) {
		Matrix3d r = new Matrix3d();
		// getRotationScale keeps any scale the matrix holds, together with the turn.
		new Matrix4d(m).getRotationScale(r);
		setRotation(r);
	}

	public void setRotation(Matrix4d m) {
		Matrix3d r = new Matrix3d();
		m.getRotationScale(r);
		setRotation(r);
	}

	/** The shape's axes to the folder: its turn, then moved to its centre. */
	public Matrix4d getRotationMatrix() {
		// The rotation goes in the upper 3×3 part and the centre in the translation column, with
		// scale 1.
		return new Matrix4d(rotation, new Vector3d(getCenter()), 1.0);
	}

	public Matrix4f getMatrix() {
		return new Matrix4f(getRotationMatrix());
	}

	/** Same as getMatrix. */
	public Matrix4f getModelMatrix() {
		return getMatrix();
	}

	/** The folder to the shape's axes. */
	public Matrix4f getInverseMatrix() {
		Matrix4f m = getMatrix();
		// If the rotation has a zero scale, the matrix is singular and invert throws.
		m.invert();
		return m;
	}

	/** The box in the folder was recomputed: the shape's box takes it, the view is told. */
	public void onBoundsChanged() {
		// The shape takes a copy of the folder box (boundsMax), not of boundsMin.
		box = new BoundingBox(boundsMax);
		updateView();
	}

	/** Tells the bus that the shape must be drawn again. */
	public void updateView() {
		if (bus != null) {
			bus.onChanged(this);
		}
	}

	/** Recomputes the shape (see update) and draws it again. */
	public void refresh() {
		update();
		updateView();
	}

	// ---- as a solid

	/** Whether the point lies in the shape: by default in its box. */
	public boolean containsPoint(double x, double y, double z) {
		// An empty box contains no point.
		return !box.isEmpty() && box.contains(x, y, z);
	}

	/** The distance of the point from the shape: by default from its box. */
	public double distanceTo(double x, double y, double z) {
		return box.distanceTo(x, y, z);
	}

	@Override
	public boolean contains(double x, double y, double z) {
		return containsPoint(x, y, z);
	}

	public boolean contains(Tuple3d p) {
		return contains(p.x, p.y, p.z);
	}

	@Override
	public double signedDistance(double x, double y, double z) {
		return distanceTo(x, y, z);
	}

	public double signedDistance(Tuple3d p) {
		return signedDistance(p.x, p.y, p.z);
	}

	/** Where the ray first meets the shape's box; null where it misses. */
	public MutableCandidate intersectRay(Point3d p, Vector3d dir) {
		if (box.isEmpty()) {
			return null;
		}
		Point3d min = box.getMin();
		Point3d max = box.getMax();
		double[] o = { p.x, p.y, p.z };
		double[] d = { dir.x, dir.y, dir.z };
		double[] lo = { min.x, min.y, min.z };
		double[] hi = { max.x, max.y, max.z };
		// near starts at 0, so hits behind the origin are dropped. An origin inside the box is
		// returned as the hit itself.
		double near = 0.0;
		double far = Double.POSITIVE_INFINITY;
		for (int i = 0; i < 3; i++) {
			// Slab test. A direction component this close to zero runs parallel to that pair of
			// faces, so the ray hits only if its origin lies between them.
			if (Math.abs(d[i]) < 1e-15) {
				if (o[i] < lo[i] || o[i] > hi[i]) {
					return null;
				}
				continue;
			}
			double t1 = (lo[i] - o[i]) / d[i];
			double t2 = (hi[i] - o[i]) / d[i];
			near = Math.max(near, Math.min(t1, t2));
			far = Math.min(far, Math.max(t1, t2));
		}
		// The slabs do not overlap, or the box lies behind the origin. For example, origin
		// (-2,0.5,0.5) with direction (1,0,0) against the unit box gives t from 2 to 3, and the
		// hit is (0,0.5,0.5).
		if (near > far) {
			return null;
		}
		ContourAdapter hit = new ContourAdapter();
		hit.setPosition((float) (p.x + near * dir.x), (float) (p.y + near * dir.y), (float) (p.z + near * dir.z));
		return hit;
	}

	/** Whether the shape's box meets the box. */
	public boolean intersectsBox(BoundingBox b) {
		if (box.isEmpty() || b == null || b.isEmpty()) {
			return false;
		}
		Point3d a0 = box.getMin();
		Point3d a1 = box.getMax();
		Point3d b0 = b.getMin();
		Point3d b1 = b.getMax();
		// Because the comparisons use <=, boxes that only share a face or an edge count as
		// meeting.
		return a0.x <= b1.x && b0.x <= a1.x && a0.y <= b1.y && b0.y <= a1.y && a0.z <= b1.z && b0.z <= a1.z;
	}

	/** The fit of the shape to the points of the sources; none for a shape that has no fit. */
	public ConfigSection buildRoute(java.util.List<IndexBase> sources, java.util.List<SelectionEntry> columns, boolean connected,
			int mode, Map<PointIndexNode, PointIndexNode> tracker, int mask) {
		return null;
	}

	/** Same as buildRoute. */
	public ConfigSection collect(java.util.List<IndexBase> sources, java.util.List<SelectionEntry> columns, boolean connected,
			int mode, Map<PointIndexNode, PointIndexNode> tracker, int mask) {
		return buildRoute(sources, columns, connected, mode, tracker, mask);
	}

	/** Same as buildRoute. */
	public ConfigSection refit(java.util.List<IndexBase> sources, java.util.List<SelectionEntry> columns, boolean connected,
			int mode, Map<PointIndexNode, PointIndexNode> tracker, int mask) {
		return buildRoute(sources, columns, connected, mode, tracker, mask);
	}

	public boolean isFilled() {
		return false;
	}

	public boolean isOpenShape() {
		return !isFilled();
	}

	public boolean isScalable() {
		return false;
	}

	public boolean isVisibleInView() {
		return isVisible();
	}

	// ---- attributes and the item's data

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, Object value, boolean notify) {
		attributes.put(key, value);
		if (notify) {
			updateView();
		}
	}

	public void removeAttribute(String key, boolean notify) {
		attributes.remove(key);
		if (notify) {
			updateView();
		}
	}

	/** Same as removeAttribute. */
	public void clearAttribute(String key, boolean notify) {
		removeAttribute(key, notify);
	}

	/** Same as setAttribute. */
	public void setProperty(String key, String value, boolean notify) {
		setAttribute(key, value, notify);
	}

	/** The attribute set by setProperty, as text. */
	@Override
	public String getProperty(String key) {
		Object value = getAttribute(key);
		return value == null ? null : value.toString();
	}

	/** Same as setLabel. */
	public void setName(String name, boolean notify) {
		setLabel(name, notify);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public java.util.List<String> getTags() {
		return new ArrayList<String>(tags);
	}

	public void setTags(java.util.List<String> tags, boolean notify) {
		// The list is copied on the way in and out (see getTags); null becomes an empty list.
		this.tags = tags == null ? new ArrayList<String>() : new ArrayList<String>(tags);
		if (notify) {
			updateView();
		}
	}

	public String getLink() {
		return link;
	}

	/** Links the shape to another item (its id); with notify the view is told. */
	public void setLink(String link, boolean notify, boolean addToEdit) {
		this.link = link;
		if (notify) {
			updateView();
		}
	}

	public String getLayer() {
		return layer;
	}

	public String getGroup() {
		return group;
	}

	public String getCategory() {
		return category;
	}

	/** Puts the shape on the layer (the active one where none is given), in the group and category. */
	public void assignLayer(String activeLayer, String parentLayer, String layer, String group, String category,
			boolean notify) {
		// An explicit layer wins, then the parent layer, then the active one.
		this.layer = layer != null ? layer : (parentLayer != null ? parentLayer : activeLayer);
		this.group = group;
		this.category = category;
		if (notify) {
			updateView();
		}
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date date) {
		this.createdDate = date;
	}

	/** Same as setCreatedDate. */
	public void setDate(Date date) {
		setCreatedDate(date);
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date date, boolean notify) {
		this.modifiedDate = date;
		if (notify) {
			updateView();
		}
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
		// Setting modified stamps the modified date with the current time; clearing it leaves the
		// date as it was.
		if (modified) {
			modifiedDate = new Date();
		}
	}

	public EventBus getEventBus() {
		return bus;
	}

	/** Takes the bus the shape reports to. */
	public void setContext(EventBus context) {
		this.bus = context;
	}

	/** The project the shape belongs to: the open project. */
	public SyncFolder getProject() {
		return Application.getInstance().getProject();
	}

	/** Puts the shape into the session (named, when a name is given). */
	public void addToSession(Session target, String name) {
		if (name != null) {
			setName(name, false);
		}
		session = target;
		if (target != null) {
			target.add(this);
		}
	}

	// ---- drawing

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity, boolean notify) {
		this.opacity = opacity;
		if (notify) {
			updateView();
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible, boolean notify) {
		this.visible = visible;
		if (notify) {
			updateView();
		}
	}

	public boolean isPickable() {
		return isSelectable();
	}

	public boolean isSelectable() {
		return true;
	}

	public boolean isTransparent() {
		return opacity < 1.0f;
	}

	public boolean isWireframe() {
		return wireframe;
	}

	/** The material of the shape's surfaces: its colour, diffuse. */
	public Material getMaterial() {
		Color3f c = new Color3f(color.getRGBColorComponents(null));
		// Ambient is 20% of the colour, emission is black, diffuse is the colour itself, specular
		// is grey 0.3, and shininess is 32. For example, red gives ambient (0.2,0,0).
		return new Material(new Color3f(0.2f * c.x, 0.2f * c.y, 0.2f * c.z), new Color3f(), c, new Color3f(0.3f, 0.3f, 0.3f), 32f);
	}

	/** How the surfaces are shaded in the view: smoothly. */
	public int getShading(View view) {
		return ColoringAttributes.SHADE_GOURAUD;
	}

	/** Whether the shape is selected (in the given view or any). */
	public boolean isSelected(View view, boolean only, boolean includeChildren) {
		// The view and the flags are ignored; only the application-wide selection is consulted.
		return DefaultContext.getInstance().getSelection().contains(this);
	}

	public int getSelectedHandle() {
		return selectedHandle;
	}

	public int getHandleCount() {
		return 1;
	}

	/** The handle's point: 0 is the centre (the origin of the shape's axes when local). */
	public Point3d getHandlePoint(int index, boolean local) {
		// Only handle 0 exists; any other index gives null.
		if (index != 0) {
			return null;
		}
		return local ? new Point3d() : getCenter();
	}

	/** The handle whose point shows within tolerance pixels of (x, y); -1 for none. */
	public int findHandleAt(int x, int y, CameraCanvas constraint, Point3d pivot, double tolerance) {
		java.util.List<Point3d> points = new ArrayList<Point3d>();
		for (int i = 0; i < getHandleCount(); i++) {
			Point3d p = getHandlePoint(i, false);
			// The points are turned into world coordinates for picking. Nulls are kept, so list
			// positions still match handle numbers.
			points.add(p == null ? null : SiteCoordinateSystem.toWorld(p, folder));
		}
		return HandlePicker.pick(x, y, points, null, constraint, tolerance);
	}

	/** The placing steps done so far. */
	public int getStage() {
		// The stage is 1 as soon as a centre exists, including one made by translate.
		return center != null ? 1 : 0;
	}

	/** Places the shape at the point (given in world coordinates) the user clicked. */
	public void onPlace(MeasureOverlay overlay, CameraCanvas constraint, Point3d coordSnapped, Vector3d params, Item mode,
			boolean addHandle) {
		setCenter(SiteCoordinateSystem.toLocal(coordSnapped, folder));
		updateView();
	}

	/** Redoes a placing step at the point: step 0 places the centre. */
	public void onPlaceStep(MeasureOverlay overlay, CameraCanvas constraint, Point3d coordSnapped, int stage, Item mode,
			boolean addHandle) {
		if (stage == 0) {
			onPlace(overlay, constraint, coordSnapped, null, mode, addHandle);
		}
	}

	/** The shape was placed: it is dated. */
	public void createItemOnPlace() {
		// The created date is set once only; every placing marks the shape modified again.
		if (createdDate == null) {
			setCreatedDate(new Date());
		}
		setModified(true);
	}

	/** Whether a click hits the shape itself (not a handle): no. */
	public boolean hitTest(MeasureOverlay overlay, CameraCanvas constraint) {
		return false;
	}

	public boolean isHandleActive(String handle, MeasureOverlay overlay, CameraCanvas constraint, ViewMouseEvent e, int click,
			int finish, Point3d coordNoSnap, boolean ignoreHandle, Item mode) {
		return activeHandle >= 0;
	}

	public boolean onDragStart(MeasureOverlay overlay, CameraCanvas constraint, ViewMouseEvent e, int dxClick, int dyClick,
			Point3d coordNoSnap, boolean addToEdit, Item mode) {
		// A drag runs on the selected handle; -1 means no drag started.
		activeHandle = selectedHandle;
		return activeHandle >= 0;
	}

	public boolean onDragEnd(MeasureOverlay overlay, CameraCanvas constraint, ViewMouseEvent e, int click, int finish,
			Point3d coordNoSnap, boolean addToEdit, Item mode) {
		// This reports whether a drag was under way, and it always ends the drag.
		boolean was = activeHandle >= 0;
		activeHandle = -1;
		return was;
	}

	/** Drags the centre handle to the point. */
	public boolean dragHandle(MeasureOverlay overlay, CameraCanvas constraint, ViewMouseEvent e, int dxClick, int dyClick,
			Point3d coordSnapped, boolean addToEdit, Item mode) {
		// Only the centre handle can be dragged; a null point is ignored.
		if (getSelectedHandle() != 0 || coordSnapped == null) {
			return false;
		}
		setCenter(SiteCoordinateSystem.toLocal(coordSnapped, folder));
		updateBounds();
		return true;
	}

	/** Same as buildGeometry. */
	public Object getGeometry() {
		return buildGeometry();
	}

	/** The geometry parts of the shape's node: none by default. */
	public Object buildGeometry() {
		return new ArrayList<Object>();
	}

	/** The node of the shape: its geometry, placed by the shape's matrix. */
	public BranchGroup createNode(CameraCanvas constraint) {
		BranchGroup group = new BranchGroup();
		TransformGroup node = buildNode();
		Shape3D shape = new Shape3D();
		GeometryUtil.setGeometry(shape, buildGeometry());
		shape.setUserData(this);
		node.addChild(shape);
		group.addChild(node);
		return group;
	}

	/** The transform node of the shape: its matrix. */
	public TransformGroup buildNode() {
		TransformGroup node = NodeFactory.create(NodeFactory.EMPTY);
		node.setTransform(new Transform3D(getMatrix()));
		return node;
	}

	public TransformGroup buildMesh(boolean updateAll, boolean texCoords, double angleThreshold, int subdivisions,
			double epsilonScaledArea, boolean extraVerticesOnAngulars, boolean weldVertices) {
		return buildNode();
	}

	/** Draws the shape over the view: its box and its name. */
	public void draw(CameraCanvas constraint, Graphics2D g) {
		if (!isVisible()) {
			return;
		}
		drawBounds(constraint, g);
		drawLabels(constraint, g);
	}

	/** Draws the edges of the shape's box. */
	public void drawBounds(CameraCanvas constraint, Graphics2D g) {
		if (box.isEmpty() || constraint == null || g == null) {
			return;
		}
		Point3d min = box.getMin();
		Point3d max = box.getMax();
		java.awt.geom.Point2D[] corners = new java.awt.geom.Point2D[8];
		for (int i = 0; i < 8; i++) {
			// Bits 0, 1 and 2 of i pick min or max for x, y and z. For example, 5 (binary 101) is
			// (max.x, min.y, max.z).
			Point3d p = new Point3d((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z);
			org.jogamp.vecmath.Point2d s = constraint.toScreen(SiteCoordinateSystem.toWorld(p, folder));
			corners[i] = s == null ? null : new java.awt.geom.Point2D.Double(s.x, s.y);
		}
		g.setColor(getColor());
		for (int i = 0; i < 8; i++) {
			for (int bit = 1; bit < 8; bit <<= 1) {
				// Each edge joins two corners that differ in one bit. Taking only j = i|bit draws
				// each of the 12 edges once, and when the bit is already set j equals i and is
				// skipped. Corners with no screen point drop their edges.
				int j = i | bit;
				if (j != i && corners[i] != null && corners[j] != null) {
					g.draw(new java.awt.geom.Line2D.Double(corners[i], corners[j]));
				}
			}
		}
	}

	/** Writes the shape's name beside its centre. */
	public void drawLabels(CameraCanvas constraint, Graphics2D g) {
		if (constraint == null || g == null || getName().isEmpty()) {
			return;
		}
		DrawUtil.drawLabel(getWorldCenter(), getName(), true, false, null, null, 0, 0, 5, null, constraint, g, false);
	}

	/** The lines the shape shows in its info box: its kind and name. */
	public java.util.List<String> getInfoText(Transform3D fmt, boolean xz, String units, String liveUnits) {
		java.util.List<String> lines = new ArrayList<String>();
		lines.add(getTypeName() + " " + getName());
		return lines;
	}

	/** The point (moved by the transform, when given) as "x y z", with the units when given. */
	public String formatPoint(Point3d p, Transform3D fmt, String units) {
		Point3d q = new Point3d(p);
		if (fmt != null) {
			fmt.transform(q);
		}
		// Locale.US keeps the decimal point a dot in every locale.
		String text = String.format(java.util.Locale.US, "%.3f %.3f %.3f", q.x, q.y, q.z);
		return units == null ? text : text + " " + units;
	}

	// ---- the shape's own data

	/** Reads "key=value" data into the attributes. */
	public boolean parseData(String data) {
		// Null or empty data counts as success and changes nothing. If the parser returns null,
		// that is failure and no attribute is touched.
		if (data == null || data.isEmpty()) {
			return true;
		}
		PropertyMap map = ResultParser.parse(data);
		if (map == null) {
			return false;
		}
		for (Object key : map.keys()) {
			// Parsed keys overwrite attributes with the same name and leave the others. The view
			// is not told per key.
			setAttribute(String.valueOf(key), map.get(key), false);
		}
		return true;
	}

	/** The lines of the shape's settings: its attributes as "key value". */
	public java.util.List<String> getConfigLines() {
		java.util.List<String> lines = new ArrayList<String>();
		for (Map.Entry<String, Object> entry : attributes.entrySet()) {
			// Each value is written with toString after a single space; see applyConfigLines.
			lines.add(entry.getKey() + " " + entry.getValue());
		}
		return lines;
	}

	/** Reads the lines of getConfigLines(). */
	public void applyConfigLines(java.util.List<String> lines, Formats fmt) {
		for (String line : lines) {
			// Only the first space splits, so a value may contain spaces. A line with no space
			// sets the key to an empty value.
			String[] parts = line.split(" ", 2);
			setAttribute(parts[0], parts.length > 1 ? parts[1] : "", false);
		}
		setModified(true);
	}

	/** Reads settings given as a list of lines (see applyConfigLines(List, Formats)). */
	@SuppressWarnings("unchecked")
	public void applyConfigLines(Object data, Formats fmt) {
		// Data that is not a List is ignored, and the shape is not marked modified.
		if (data instanceof java.util.List) {
			applyConfigLines((java.util.List<String>) data, fmt);
		}
	}
}
