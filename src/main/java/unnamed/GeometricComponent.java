package unnamed;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A geometric component of a project (a fitted shape, a measured element): it lies in a folder,
 * has a label, a box that bounds it, the coordinates its geometry is given in, and may be attached
 * to another component under a role. As a shape it answers containment and distance questions.
 */
public abstract class GeometricComponent implements Shape, Blueprint, ItemEntry, Pickable {
	/**
	 * The counter is shared by every component, starts at 1 and is atomic, so components made on
	 * different threads still get distinct ids.
	 */
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	protected EventBus bus;
	/** The session the component is in; set when a session takes it. */
	protected Session session;
	/**
	 * The id is fixed when the component is made; no setter changes it.
	 */
	private final String id = Integer.toString(NEXT_ID.getAndIncrement());
	protected BaseFolder folder;
	protected String name = "";
	protected SiteCoordinateSystem coordinates;
	protected BoundingBox box = new BoundingBox();
	protected Matrix4d node;

	protected GeometricComponent parent;
	protected String role;
	protected final List<GeometricComponent> attached = new ArrayList<>();

	protected GeometricComponent() {
		this(null, null);
	}

	protected GeometricComponent(EventBus bus, BaseFolder folder) {
		this.bus = bus;
		this.folder = folder;
	}

	/** The fit of a fitted component: its error, its centre and its normal. */
	public double error;

	/** Whether the boxes of the components are drawn too (a debugging aid). */
	public static boolean debugBounds = false;

	/** A static flag kept in the quality settings (QualityFlags). */
	public static boolean enabledFlag = true;
	public Point3d center;
	public Vector3d normal;

	/**
	 * Fits a plane to the points, see {@link PlaneFit#of(List, int, boolean)}.
	 */
	public static GeometricComponent fit(List<?> points, int maxSweeps, boolean upward) {
		// Null points are passed straight on to PlaneFit.
		if (points == null) {
			return PlaneFit.of(null, maxSweeps, upward);
		}
		// the points may be given as tuples or as candidates
		List<Point3d> list = new ArrayList<>();
		for (Object p : points) {
			// An element that is neither a Candidate nor a Tuple3d fails with a
			// ClassCastException; each tuple is copied into a new point.
			list.add(p instanceof Candidate ? ((Candidate) p).toPoint() : new Point3d((org.jogamp.vecmath.Tuple3d) p));
		}
		return PlaneFit.of(list, maxSweeps, upward);
	}

	/** Same as fit. */
	public static GeometricComponent fromPoints(List<Point3d> points, int maxSweeps, boolean upward) {
		return fit(points, maxSweeps, upward);
	}

	/** When the component was made; null when not known. */
	protected Date created;

	/** Texts the component keeps about itself (the fit it rests on...), by key. */
	protected final Map<String, String> itemProperties = new LinkedHashMap<>();

	/** Same as setLabel. */
	public void setName(String name, boolean notify) {
		setLabel(name, notify);
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	@Override
	public Date getCreatedDate() {
		return created;
	}

	/** Keeps a text under the key (null removes it); with notify the event bus hears of the change. */
	public void setProperty(String key, String value, boolean notify) {
		// A null value removes the key; with notify the bus is told even when nothing changed.
		if (value == null) {
			itemProperties.remove(key);
		} else {
			itemProperties.put(key, value);
		}
		if (notify && bus != null) {
			bus.onChanged(this);
		}
	}

	public String getProperty(String key) {
		return itemProperties.get(key);
	}

	/** Whether the component has a usable geometry. */
	public abstract boolean isValid();

	/** Recomputes the box that bounds the component. */
	public abstract void updateBounds();

	public BaseFolder getFolder() {
		return folder;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getId() {
		return id;
	}

	public Session getSession() {
		return session;
	}

	/** The name of the component's kind, as its group of an export is named. */
	public String getTypeName() {
		return getClass().getSimpleName();
	}

	/** The name given to the index-th component that has none. */
	public static String defaultName(int index) {
		// The index counts from 0, so defaultName(0) is "Component 1".
		return "Component " + (index + 1);
	}

	/** Every component has a line in the primary data file. */
	public boolean supportsPrimaryExport() {
		return true;
	}

	/** The fields of the component's line in the primary data file. */
	public String[] getColumnNames() {
		return new String[] { "id", "type", "name", "size x", "size y", "size z" };
	}

	/** Writes the component's line of the primary data file: its fields, split by tabs. */
	public void writePrimary(BufferedWriter writer) throws IOException {
		Point3f size = getBounds();
		writer.write(String.join("\t", getId(), getTypeName(), getName(), String.valueOf(size.x), String.valueOf(size.y),
				String.valueOf(size.z)));
		writer.write("\n");
	}

	/** Only components with more to say than their line have a part in the secondary data file. */
	public boolean supportsSecondaryExport() {
		return false;
	}

	/** Writes the component's part of the secondary data file: its kind and name. */
	public void writeSecondary(BufferedWriter writer) throws IOException {
		writer.write(getTypeName() + " " + getName() + "\n");
	}

	/** Writes the component into the binary report: kind, name (UTF) and the size of its box, scaled by the transform. */
	public void writeBinary(BinaryReportWriter writer, Transform3D transform) throws IOException {
		// Only the transform's scale is used, not its rotation or translation; without a transform
		// the sizes are written as they are.
		double scale = transform == null ? 1.0 : transform.getScale();
		Point3f size = getBounds();
		writer.writeUTF(getTypeName());
		writer.writeUTF(getName());
		writer.writeFloat((float) (size.x * scale));
		writer.writeFloat((float) (size.y * scale));
		writer.writeFloat((float) (size.z * scale));
	}

	/** The report line of the component: its kind and name, and the colour of its place in the list. */
	@Override
	public void appendReportLines(List<String> lines, int depth, Blueprint root, List<Color> colors, Transform3D transform) {
		// The colour is picked by depth - 1, kept within the list: depths 0 and 1 take colors[0],
		// and depth 5 with 3 colours takes colors[2]. With a null or empty list the line has no
		// colour field.
		Color color = colors == null || colors.isEmpty() ? null : colors.get(Math.min(Math.max(depth - 1, 0), colors.size() - 1));
		lines.add(getDetail() + "\t" + getName() + (color == null ? "" : "\t" + NumberUtil.toHex(color)));
	}

	/** The text lines of the component: its kind and name; detailed, also the size of its box. */
	@Override
	public void appendTextLines(List<String> lines, int depth, Blueprint root, Transform3D transform, String indent,
			boolean detailed, boolean withFooter) {
		// Each line is indented depth times; the size line goes one level deeper.
		lines.add(indent.repeat(depth) + getDetail() + " " + getName());
		if (detailed) {
			Point3f size = getBounds();
			lines.add(indent.repeat(depth + 1) + "size " + size.x + " " + size.y + " " + size.z);
		}
	}

	/** The file the component was read from (its "source" property, see ModelImportEntry), which goes into its packages. */
	@Override
	public List<Path> getResources() {
		String source = getProperty(ModelImportEntry.SOURCE);
		// With no source, or a source that is not a regular file, there is nothing to package.
		if (source == null || !Files.isRegularFile(Path.of(source))) {
			return new ArrayList<>();
		}
		List<Path> resources = new ArrayList<>();
		resources.add(Path.of(source));
		return resources;
	}

	/**
	 * Writes the component's files into the work folder (under basePath) for the package of the source
	 * file, and records each under its name.
	 */
	public void exportFiles(Map<String, Path> files, File sourceFile, Path workDir, Path basePath) {
		Path target = workDir.resolve(basePath);
		try {
			for (Path resource : getResources()) {
				// The target folder is made only when there is at least one file to copy.
				Files.createDirectories(target);
				Path copy = target.resolve(resource.getFileName());
				// An existing copy is replaced; two resources with the same file name end as one
				// file and one map entry, the later one.
				Files.copy(resource, copy, StandardCopyOption.REPLACE_EXISTING);
				files.put(resource.getFileName().toString(), copy);
			}
		} catch (IOException e) {
			// Files copied before a failure stay in place and stay in the map.
			throw new UncheckedIOException(e);
		}
	}

	/** Sets the label; with notify the event bus hears of the change. */
	public void setLabel(String label, boolean notify) {
		// A null label is stored as "".
		this.name = label == null ? "" : label;
		if (notify && bus != null) {
			bus.onChanged(this);
		}
	}

	public SiteCoordinateSystem getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(SiteCoordinateSystem coordinates) {
		this.coordinates = coordinates;
	}

	/** Ends the set-up of the component: its bounds are computed. */
	public void finish() {
		updateBounds();
	}

	/** Brings the derived data of the component (its bounds) up to date before it is shown or written. */
	public void prepare() {
		updateBounds();
	}

	/**
	 * Attaches the component to another one under a role; with moveElements it also moves into
	 * the other's folder.
	 */
	public void attachTo(String role, GeometricComponent parent, boolean moveElements) {
		// The component leaves its old parent's list first, so it is in only one attached list;
		// attaching it again to the same parent does not list it twice.
		if (this.parent != null) {
			this.parent.attached.remove(this);
		}
		this.role = role;
		this.parent = parent;
		// A null parent only detaches the component; the role is still stored.
		if (parent != null) {
			parent.attached.add(this);
			if (moveElements) {
				// Only this component moves into the parent's folder; the folders of the
				// components attached to it stay as they are.
				this.folder = parent.folder;
			}
		}
	}

	/** The size of the bounding box along x, y and z. */
	@Override
	public Point3f getBounds() {
		// An empty box gives the size (0, 0, 0).
		if (box.isEmpty()) {
			return new Point3f();
		}
		Point3d min = box.getMin();
		Point3d max = box.getMax();
		return new Point3f((float) (max.x - min.x), (float) (max.y - min.y), (float) (max.z - min.z));
	}

	@Override
	public double unsignedDistance(double x, double y, double z) {
		return Math.abs(signedDistance(x, y, z));
	}

	/**
	 * A box lies inside when its centre lies deeper inside than half its diagonal, outside when
	 * its centre lies farther out than that, else partly inside.
	 */
	@Override
	public Containment classify(BoundingBox other) {
		// Inside is negative distance. For a box whose diagonal is 2 (half 1): a centre 1.5 out is
		// EXCLUDED, 0.5 out is PARTIALLY, and 1.5 in is INCLUDED; exactly 1 out is still
		// PARTIALLY.
		if (!BoundingBox.isValid(other) || !isValid()) {
			return Containment.UNKNOWN;
		}
		Point3d center = other.getCenter();
		double half = 0.5 * other.getDiagonal();
		double distance = signedDistance(center.x, center.y, center.z);
		if (distance > half) {
			return Containment.EXCLUDED;
		}
		if (distance < -half) {
			return Containment.INCLUDED;
		}
		return Containment.PARTIALLY;
	}

	@Override
	public Matrix4d getNode() {
		return node;
	}

	/** Where the component is placed: by its node matrix (the identity before it is placed). */
	@Override
	public Transform3D getTransform() {
		// A new transform on every call, so changing it leaves the node unchanged.
		return node == null ? new Transform3D() : new Transform3D(node);
	}

	@Override
	public void setNode(Matrix4d m) {
		// The matrix is stored itself, not copied, so a later change to m moves the component.
		this.node = m;
	}

	/** The node matrix of the component placed by the transform. */
	@Override
	public Matrix4d createNode(Transform3D transform, Object refract, boolean reflect, boolean refine, boolean noDownstream, boolean noVolume) {
		Matrix4d m = new Matrix4d();
		if (transform != null) {
			transform.get(m);
		} else {
			m.setIdentity();
		}
		setNode(m);
		return m;
	}

	/** The text the component is searched by in its tree (see SelectionTreeTable): "" until one is typed. */
	private String filterText = "";

	/** Filters the component's entries by the text (ignoring case unless matchCase; whole words with wholeWords). */
	public void filter(String text, boolean ignoreCase, boolean notify) {
		// Lower-casing uses the default locale; the stored text is lower-cased only when
		// ignoreCase is set.
		this.filterText = text == null ? "" : (ignoreCase ? text.toLowerCase() : text);
		if (notify) {
			// With notify the text is also kept under the "filter" property, which tells the bus.
			setProperty("filter", filterText, true);
		}
	}

	public String getFilterText() {
		return filterText;
	}

	/** The text the component is shown by: its name. */
	public String getDisplayText() {
		return getName();
	}

	/** The display preset of the component ("" for none). */
	public void setPreset(String preset) {
		// A null preset removes the property; the bus is always told.
		setProperty("preset", preset, true);
	}

	/** The materials the component may be made of. */
	protected final List<MaterialEntry> materials = new ArrayList<>();

	public List<MaterialEntry> getMaterials() {
		return materials;
	}

	/** Same as getMaterials. */
	public List<MaterialEntry> getMaterialEntries() {
		return getMaterials();
	}

	public int getEntryCount() {
		return materials.size();
	}

	public MaterialEntry getEntry(int index) {
		return materials.get(index);
	}

	/** Adds a material: it is numbered after the last one. */
	public void addEntry(MaterialEntry entry) {
		// The entry's own id is changed when needed: with materials 2 and 5, an entry with id 3
		// becomes 6, while one with id 7 keeps 7. In an empty list an id of 0 or less becomes 1.
		int last = 0;
		for (MaterialEntry m : materials) {
			last = Math.max(last, m.getId());
		}
		if (entry.getId() <= last) {
			entry.setId(last + 1);
		}
		materials.add(entry);
		materialsModified = true;
	}

	/** Whether the material of the row may be changed (or removed) in the materials table. */
	public EntryState getEntryState(int row) {
		// A row out of range is LOCKED, and so is every row of a component that is not editable,
		// whatever the entry says.
		MaterialEntry entry = row >= 0 && row < materials.size() ? materials.get(row) : null;
		return entry != null && entry.isEditable() && editable ? EntryState.ENABLED : EntryState.LOCKED;
	}

	private boolean editable = true;

	private boolean materialsModified;

	private int userDefinedCount;

	/** The state of the materials table (its column widths), kept between two openings. */
	private PropertyMap tableState = new PropertyMap();

	/** Whether the user may change the component's materials. */
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isModified() {
		return materialsModified;
	}

	public void setModified(boolean modified) {
		this.materialsModified = modified;
	}

	/** How many of the materials the user made. */
	public int getUserDefinedCount() {
		return userDefinedCount;
	}

	public void setUserDefinedCount(int count) {
		this.userDefinedCount = count;
	}

	public PropertyMap getConfiguration() {
		return tableState;
	}

	/** Keeps the state of the materials table; with notify the component counts as changed. */
	public void applyTableState(PropertyMap state, boolean notify) {
		// A null state becomes a new empty map; any other state is kept as given, not copied.
		this.tableState = state != null ? state : new PropertyMap();
		if (notify) {
			materialsModified = true;
		}
	}

	/** The node matrix of the component: its placement in its folder (the identity without a node). */
	@Override
	public Matrix4d getLocalMatrix() {
		// This is a copy of the node, so changing it leaves the component where it is.
		Matrix4d m = new Matrix4d();
		if (node != null) {
			m.set(node);
		} else {
			m.setIdentity();
		}
		return m;
	}

	/** The placement of the component in the world: its folder's placement times its node matrix. */
	@Override
	public Matrix4d getWorldMatrix() {
		Matrix4d m = getLocalMatrix();
		if (folder != null) {
			Matrix4d world = new Matrix4d();
			// world = folder placement × node, so the node acts first, in the folder's frame.
			folder.getWorldPlacement().get(world);
			world.mul(m);
			return world;
		}
		return m;
	}

	/** The state of the component: its node matrix under "matrix". */
	@Override
	public PropertyMap getState() {
		PropertyMap state = new PropertyMap();
		// The state holds a copy of the node, so later moves of the component do not change a
		// state already taken.
		state.put("matrix", getLocalMatrix());
		return state;
	}

	/** Sets the node matrix back to the one of the state (see getState), moved by the transform. */
	@Override
	public void restoreState(Transform3D transform, Object state, boolean reflect, boolean refine, boolean noDownstream, boolean noVolume) {
		// The node becomes transform × saved, so the saved matrix acts first; with no saved matrix
		// the node is the transform alone.
		Matrix4d saved = FormUtil.resolveSelection(state, this);
		Matrix4d m = new Matrix4d();
		if (transform != null) {
			transform.get(m);
		} else {
			m.setIdentity();
		}
		if (saved != null) {
			m.mul(saved);
		}
		setNode(m);
	}

	/**
	 * Whether the component reaches into the heights between minimum and maximum (widened by
	 * height on both sides); without any, it must span the whole range.
	 */
	@Override
	public boolean intersects(float minimum, float maximum, float height, boolean any) {
		if (box.isEmpty()) {
			return false;
		}
		// The order of minimum and maximum does not matter: minimum 5, maximum 2 and height 0.5
		// give the range [1.5, 5.5].
		double low = Math.min(minimum, maximum) - height;
		double high = Math.max(minimum, maximum) + height;
		double zMin = box.getMin().z;
		double zMax = box.getMax().z;
		if (any) {
			// With any, any overlap with the range counts, touching included; otherwise the box
			// must cover the whole range.
			return zMax >= low && zMin <= high;
		}
		return zMin <= low && zMax >= high;
	}

	// ------------------------------------------------------------------ records of models

	protected Color color;
	protected Date modified;
	/** The id of the session the component belongs to ("" for none). */
	protected String parentId = "";
	/** The bytes the component's record took when it was last written or read. */
	protected long dataSize;
	private java.io.DataOutputStream lastWriter;

	/** Sets the colour; with notify the event bus hears of it; with attached, the components attached to it take it too. */
	public void setColor(Color color, boolean notify, boolean attached) {
		this.color = color;
		if (attached) {
			// Each attached component passes the colour on to its own attached ones, so the whole
			// subtree takes it; with notify the bus hears once per component.
			for (GeometricComponent component : this.attached) {
				component.setColor(color, notify, true);
			}
		}
		if (notify && bus != null) {
			bus.onChanged(this);
		}
	}

	public Color getColor() {
		return color;
	}

	public void setModified(Date modified, boolean notify) {
		this.modified = modified;
		if (notify && bus != null) {
			bus.onChanged(this);
		}
	}

	@Override
	public Date getModifiedDate() {
		return modified;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId, boolean notify) {
		this.parentId = parentId == null ? "" : parentId;
		if (notify && bus != null) {
			bus.onChanged(this);
		}
	}

	/** The number of the session the component belongs to (-1 for none). */
	public long getKey() {
		try {
			// The default "" and any text that is not a number give -1.
			return Long.parseLong(parentId);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The number of the component's kind (see {@link PageParser}). */
	public int getIndex() {
		return PageParser.indexOf(this);
	}

	/** The label of the kind of the number (see getIndex). */
	public static String label(int index) {
		return PageParser.label(index);
	}

	/** The objects the component stands for in a view: itself and those attached to it. */
	public int getObjectCount() {
		// Counts only the components attached directly, not the ones attached to them.
		return 1 + attached.size();
	}

	public long getSize() {
		return dataSize;
	}

	/** Places the component by the transform. */
	public void setTransform(Transform3D transform) {
		createNode(transform, null, false, false, false, false);
	}

	/** Writes the component's record (see {@link PageParser}) to the options' writer. */
	public void write(FormatOptions options) throws java.io.IOException {
		java.io.DataOutputStream out = options.getOutput();
		int before = out.size();
		PageParser.write(this, out);
		// The size is the number of bytes this stream took for the record; the stream is kept so
		// that flushData can flush it later.
		dataSize = out.size() - before;
		lastWriter = out;
	}

	/** Passes what was written of the component on (flushes the stream it was written to). */
	public void flushData() throws java.io.IOException {
		if (lastWriter != null) {
			lastWriter.flush();
		}
	}

	/** Lets the stream the component was written to go. */
	public void closeData() {
		// Only the reference is dropped; the stream itself is not closed here.
		lastWriter = null;
	}

	/** Whether a click of a view can pick the component. */
	protected boolean pickable = true;

	public boolean isPickable() {
		return pickable;
	}

	public void setPickable(boolean pickable) {
		this.pickable = pickable;
	}

	/** Whether the view's picks may hit the component: it can be picked and has a geometry. */
	public boolean accepts(AudioDevice view) {
		return pickable && isValid();
	}

	/** How far off a pick may lie and still hit the component: its fit error, at least the given distance. */
	public double getTolerance(double fallback) {
		// With fallback 0.01 and a fit error of 0.05, a pick may lie 0.05 off.
		return Math.max(fallback, error);
	}

	/** The component as a line of text: its kind and name. */
	public String getLabelText() {
		return getTypeName() + " " + getName();
	}

	/**
	 * Snaps a picked point (the outcome's origin) to the component: to its centre where that lies
	 * within the outcome's radius. The snapped point becomes the outcome's start.
	 *
	 * @return whether the point was snapped
	 */
	public boolean refine(PickOutcome outcome) {
		// No origin, no centre, or an origin farther than the radius leaves the outcome unchanged;
		// a point exactly at the radius is still snapped.
		if (outcome.origin == null || center == null || outcome.origin.distance(center) > outcome.radius) {
			return false;
		}
		outcome.start = new Point3d(center);
		outcome.label = PickState.CENTER_LABEL;
		return true;
	}

	/** Whether the component can be chosen (in the catalog browser, say): it can be picked. */
	public boolean isSelectable() {
		return isPickable();
	}

	/** The component it is attached to (see attachTo); null for none. */
	public GeometricComponent getParentEntry() {
		return parent;
	}

	/** The components attached to it. */
	public List<GeometricComponent> getAttached() {
		// This is a copy, so changing the list attaches or detaches nothing.
		return new ArrayList<>(attached);
	}

	/** A copy of the box that bounds the component (see updateBounds). */
	public BoundingBox getAction() {
		// A copy, so changing it leaves the component's box as it is.
		return new BoundingBox(box);
	}

	/** Same as getCoordinates. */
	public SiteCoordinateSystem getCoordinateSystem() {
		return getCoordinates();
	}
}
