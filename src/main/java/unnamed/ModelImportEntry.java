package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.loaders.IncorrectFormatException;
import org.jogamp.java3d.loaders.ParsingErrorException;
import org.jogamp.java3d.loaders.Scene;
import org.jogamp.java3d.loaders.objectfile.ObjectFile;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;

/**
 * An entry of a model import: the file to read and how to read it, read by {@link #load()} into the
 * session of its record (a new session without one). OBJ files are read with Java3D's OBJ loader,
 * one surface ({@link Shell}) a part of the file; RVM plant projects through their import
 * ({@link PlantProjectImportTask}); the files of the other formats are imported through their format
 * ({@link FileFormat#importFile}).
 * <ul>
 * <li>showProgress: each part read is logged; showErrors: a failed read is also shown to the user;</li>
 * <li>import flags: the OBJ loader's resize, triangulate and stripify flags;</li>
 * <li>mergeLayers: all parts make one surface; createGroups: the surfaces go into a group (a
 * session under the record's) named after the file; centerModel: the model is moved so that the
 * middle of its box lies at the origin;</li>
 * <li>loadTextures: parts with texture coordinates are drawn textured; loadMaterials: a part keeps its
 * material's colour ("color"); keepHistory: each part keeps the file it came from ("source");</li>
 * <li>notifyListeners: the surfaces tell the bus of their changes; autoSave: the session is opened for
 * writing, so it is saved with the project (else it stays read only);</li>
 * <li>caseSensitive: off, a file whose name differs only in case is read where the named one is
 * missing.</li>
 * </ul>
 * A CAD model's conversion ({@link ModelConverter}, {@link ModelImporter}) reads them under its own
 * names (isStrict: caseSensitive, isMerged: mergeLayers, isUseUV: loadTextures, isUseNormals:
 * loadMaterials, isUseSolid: not mergeLayers, getTolerance: autoSave, getMaxDepth: notifyListeners),
 * and also takes the placement of the model (transform), whether its faces are turned over
 * (flipFaces) and the progress bar that shows its progress.
 */
public class ModelImportEntry {
	/** The property a part keeps its material's colour under. */
	public static final String COLOR = "color";
	/** The property a part keeps its source file under. */
	public static final String SOURCE = "source";

	private final EventBus bus;
	private final File file;
	private boolean showProgress = true;
	private boolean showErrors = true;
	private boolean resize;
	/**
	 * By default triangulation, textures, materials, history, notification, autosave and
	 * case-sensitive lookup are on; the rest are off.
	 */
	private boolean triangulate = true;
	private boolean stripify;
	private boolean mergeLayers;
	private boolean loadTextures = true;
	private boolean loadMaterials = true;
	private boolean createGroups;
	private boolean centerModel;
	private boolean keepHistory = true;
	private FileRecord record;
	private boolean notifyListeners = true;
	private boolean autoSave = true;
	private boolean caseSensitive = true;
	private Transform3D transform;
	private TaskProgressPanel progressBar;
	private boolean flipFaces;
	private final ImportReport report = new ImportReport();
	private final PropertyMap settings = new PropertyMap();
	/**
	 * Volatile, so a thread polling getPercentDone sees the latest value while a load runs.
	 */
	private volatile int percentDone;
	private int importedCount;
	private int skippedCount;

	public ModelImportEntry(EventBus bus, File file) {
		this.bus = bus;
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public void setShowErrors(boolean showErrors) {
		this.showErrors = showErrors;
	}

	/** The OBJ loader's flags: resize the model into a unit box, triangulate its faces, stripify them. */
	public void setImportFlags(boolean resize, boolean triangulate, boolean stripify) {
		this.resize = resize;
		this.triangulate = triangulate;
		this.stripify = stripify;
	}

	public void setMergeLayers(boolean mergeLayers) {
		this.mergeLayers = mergeLayers;
	}

	public void setLoadTextures(boolean loadTextures) {
		this.loadTextures = loadTextures;
	}

	public void setLoadMaterials(boolean loadMaterials) {
		this.loadMaterials = loadMaterials;
	}

	public void setCreateGroups(boolean createGroups) {
		this.createGroups = createGroups;
	}

	public void setCenterModel(boolean centerModel) {
		this.centerModel = centerModel;
	}

	public void setKeepHistory(boolean keepHistory) {
		this.keepHistory = keepHistory;
	}

	/** The record whose session takes the model; its folder is the folder of the model's parts. */
	public void setRecord(FileRecord record) {
		this.record = record;
	}

	public void setNotifyListeners(boolean notifyListeners) {
		this.notifyListeners = notifyListeners;
	}

	public void setAutoSave(boolean autoSave) {
		this.autoSave = autoSave;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/** The transform the model's points are moved by (unit scale, origin offset, template); none by default. */
	public void setTransform(Transform3D transform) {
		this.transform = transform;
	}

	public Transform3D getTransform() {
		return transform;
	}

	/** The progress bar the reading of the parts is shown on. */
	public void setProgressBar(TaskProgressPanel progressBar) {
		this.progressBar = progressBar;
	}

	/** The progress bar (see setProgressBar). */
	public TaskProgressPanel getProgress() {
		return progressBar;
	}

	public void setFlipFaces(boolean flipFaces) {
		this.flipFaces = flipFaces;
	}

	public boolean isFlipFaces() {
		return flipFaces;
	}

	/** The file the model comes from. */
	public File getSource() {
		return file;
	}

	public FileRecord getFileRecord() {
		return record;
	}

	/** The bus the model's parts tell of their changes; null where they do not. */
	public EventBus getEventBus() {
		// Follows the same rule load uses for the parts' bus.
		return notifyListeners ? bus : null;
	}

	public boolean isStrict() {
		return caseSensitive;
	}

	public boolean isMerged() {
		return mergeLayers;
	}

	public boolean isUseUV() {
		return loadTextures;
	}

	public boolean isUseNormals() {
		return loadMaterials;
	}

	public boolean isUseSolid() {
		return !mergeLayers;
	}

	public boolean getTolerance() {
		return autoSave;
	}

	public boolean getMaxDepth() {
		return notifyListeners;
	}

	/** What the import reported: its errors, warnings and information. */
	public ImportReport getReport() {
		return report;
	}

	/** The settings of the import, by name (see the setters): what a worker of the item reads. */
	public PropertyMap getSettings() {
		return settings;
	}

	public void setOverwrite(boolean overwrite) {
		settings.put("overwrite", overwrite);
	}

	/** With validate, an import that reads nothing fails. */
	public void setValidate(boolean validate) {
		settings.put("validate", validate);
	}

	/** With separate, the model goes into a group of its own (see setCreateGroups). */
	public void setSeparateSession(boolean separate) {
		settings.put("separate", separate);
		// Turning separate on also turns createGroups on; turning it off leaves createGroups as it
		// was.
		createGroups |= separate;
	}

	/** With async, the item is read in the background. */
	public void setAsync(boolean async) {
		settings.put("async", async);
	}

	public void setKeepOpen(boolean keepOpen) {
		settings.put("keepOpen", keepOpen);
	}

	public void setIncludeFlag(Boolean include) {
		settings.put("include", include);
		// A null or false include also turns textures off.
		loadTextures = Boolean.TRUE.equals(include);
	}

	public int getPercentDone() {
		return percentDone;
	}

	public void setPercentDone(int percentDone) {
		this.percentDone = percentDone;
		// Without a bar, only the stored percentage changes.
		if (progressBar != null) {
			progressBar.setValue(percentDone);
		}
	}

	/** How many parts the last load imported, and how many it skipped (parts without faces). */
	public int getImportedCount() {
		return importedCount;
	}

	public int getSkippedCount() {
		return skippedCount;
	}

	/**
	 * The format of the file, known by its extension: one of the program's model formats, else a
	 * format a plug-in registered for groups; null for none.
	 */
	public GroupEntry getCategory() {
		// The program's formats are tried before plug-ins, so an extension both claim goes to the
		// program's format.
		for (Format format : Format.values()) {
			if (format.matches(file)) {
				return format;
			}
		}
		FileFormat format = file != null ? ItemKind.GROUP.resolve(new FileExtension(file)) : null;
		return format instanceof GroupEntry ? (GroupEntry) format : null;
	}

	/**
	 * Reads the file into the session of the record (a new one without a record).
	 *
	 * @return the session that took the model
	 * @throws ModelException where the file is missing, its format has no reader or the reader fails
	 */
	public Session load() throws ModelException {
		// Counts reset so they describe this load only; a load that fails keeps what it counted so
		// far.
		importedCount = 0;
		skippedCount = 0;
		File source = findFile();
		if (source == null) {
			throw fail("The model file " + file + " is missing", null);
		}
		GroupEntry format = getCategory();
		if (format == null) {
			throw fail("The model file " + source + " is of no known format", null);
		}
		EventBus events = notifyListeners ? bus : null;
		// The target is opened and returned even with createGroups; the parts then go into a child
		// session of it.
		Session target = record != null ? record.getSession() : new Session(events);
		Session session = target;
		if (createGroups) {
			// The group is named after the file, extension included.
			session = new Session(events, target);
			session.put(ValueKind.NAME, source.getName());
		}
		if (format == Format.OBJ) {
			readObj(source, session, events);
		} else if (format == Format.RVM) {
			readProject(source, session, events);
		} else {
			ImportReport report = new ImportReport();
			// This report is local. Its text reaches only the exception message, and fail adds
			// that message to the item's report.
			if (!format.importFile(source, session, report, null)) {
				String text = report.getText();
				throw fail("The model file " + source + " was not imported" + (text.isEmpty() ? "" : ": " + text), null);
			}
		}
		// Opened only after a successful read; a failure throws before, leaving the session
		// unopened.
		target.open(autoSave);
		return target;
	}

	/** The file to read: the named one; where it is missing and names may differ in case, one that does. */
	private File findFile() {
		if (file == null) {
			return null;
		}
		// An existing file is used as is. With case-sensitive lookup, a missing one gives null
		// without a scan.
		if (file.isFile() || caseSensitive) {
			return file.isFile() ? file : null;
		}
		File dir = file.getAbsoluteFile().getParentFile();
		// listFiles gives null for a folder that is missing or cannot be listed.
		File[] files = dir != null ? dir.listFiles() : null;
		if (files != null) {
			for (File f : files) {
				// listFiles has no set order, so among several case variants the first listed
				// wins.
				if (f.isFile() && f.getName().equalsIgnoreCase(file.getName())) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Reads a plant project (RVM) through its import (PlantProjectImportTask): its element tree, placed as the backup
	 * of an earlier import of the file has it, in the unit of the item's scale; the archive of the tree
	 * joins the session, one part an element, and the import's report joins the item's.
	 */
	private void readProject(File source, Session session, EventBus events) throws ModelException {
		ImportOptions options = new ImportOptions(source);
		options.setContext(events);
		options.setParent(session);
		// Only the transform's scale reaches the project import; its rotation and offset do not.
		options.setScale(transform != null ? transform.getScale() : 1.0);
		PlantProjectImportTask task = new PlantProjectImportTask(options);
		ArchiveSource archive = task.execute();
		// Copied before the archive is checked, so a failed import's report still holds the task's
		// messages.
		for (String category : new String[] { ImportReport.INFO, ImportReport.WARNING, ImportReport.ERROR }) {
			task.getReport().getMessages(category).forEach(m -> report.add(category, m));
		}
		if (archive == null) {
			throw fail("The project " + source + " was not imported", null);
		}
		int[] count = { 0 };
		// The imported count is the number of archive items; the skipped count stays 0.
		archive.forEachItem(i -> count[0]++);
		importedCount = count[0];
	}

	/** Reads an OBJ file: each part (named object or group) of it becomes a surface of the session. */
	private void readObj(File source, Session session, EventBus events) throws ModelException {
		int flags = (resize ? ObjectFile.RESIZE : 0) | (triangulate ? ObjectFile.TRIANGULATE : 0) | (stripify ? ObjectFile.STRIPIFY : 0);
		Scene scene;
		try {
			scene = new ObjectFile(flags).load(source.getAbsolutePath());
		} catch (FileNotFoundException | IncorrectFormatException | ParsingErrorException e) {
			throw fail("The model file " + source + " cannot be read: " + e.getMessage(), e);
		}
		// the parts by name, in a fixed order
		Map<String, Shape3D> parts = new TreeMap<String, Shape3D>();
		Hashtable<?, ?> named = scene.getNamedObjects();
		for (Map.Entry<?, ?> e : named.entrySet()) {
			// Named objects that are not shapes are ignored.
			if (e.getValue() instanceof Shape3D) {
				parts.put(String.valueOf(e.getKey()), (Shape3D) e.getValue());
			}
		}
		List<String> names = new ArrayList<String>();
		List<List<Point3d>> triangles = new ArrayList<List<Point3d>>();
		List<Boolean> textured = new ArrayList<Boolean>();
		List<Color> colors = new ArrayList<Color>();
		int index = 0;
		for (Map.Entry<String, Shape3D> part : parts.entrySet()) {
			index++;
			// Integer percentage: part 3 of 8 gives 37, and the last part gives 100.
			setPercentDone(100 * index / parts.size());
			List<Point3d> corners = new ArrayList<Point3d>();
			boolean hasTexture = false;
			for (int g = 0; g < part.getValue().numGeometries(); g++) {
				Geometry geometry = part.getValue().getGeometry(g);
				if (geometry instanceof GeometryArray) {
					GeometryArray array = (GeometryArray) geometry;
					hasTexture |= (array.getVertexFormat() & (GeometryArray.TEXTURE_COORDINATE_2 | GeometryArray.TEXTURE_COORDINATE_3 | GeometryArray.TEXTURE_COORDINATE_4)) != 0;
					addTriangles(array, corners);
				}
			}
			if (showProgress) {
				Log.logger.info("Read part " + index + " of " + parts.size() + " of " + source.getName() + ": " + part.getKey() + " ("
						+ corners.size() / 3 + " triangles)");
			}
			if (corners.isEmpty()) {
				skippedCount++;
				continue;
			}
			names.add(part.getKey());
			triangles.add(corners);
			textured.add(hasTexture);
			colors.add(colorOf(part.getValue().getAppearance()));
		}
		// Also reached when the file names no shapes at all.
		if (triangles.isEmpty()) {
			throw fail("The model file " + source + " holds no faces", null);
		}
		// The transform runs before centring, so the model is centred where the transform puts it.
		if (transform != null) {
			for (List<Point3d> corners : triangles) {
				for (Point3d p : corners) {
					// Moves points in place; they are copies made in addTriangles, so the loaded
					// scene is untouched.
					transform.transform(p);
				}
			}
		}
		if (centerModel) {
			BoundingBox box = new BoundingBox();
			for (List<Point3d> corners : triangles) {
				for (Point3d p : corners) {
					box.extend(p);
				}
			}
			Point3d middle = box.getCenter();
			for (List<Point3d> corners : triangles) {
				for (Point3d p : corners) {
					p.sub(middle);
				}
			}
		}
		// Merged, there is one surface: named after the file without its extension ("pump.obj"
		// gives "pump"; ".obj" stays whole since the dot must not lead), textured if any part was,
		// and coloured as the first part.
		if (mergeLayers) {
			List<Point3d> all = new ArrayList<Point3d>();
			for (List<Point3d> corners : triangles) {
				all.addAll(corners);
			}
			String name = source.getName();
			int dot = name.lastIndexOf('.');
			names = Collections.singletonList(dot > 0 ? name.substring(0, dot) : name);
			triangles = Collections.singletonList(all);
			textured = Collections.singletonList(textured.contains(Boolean.TRUE));
			colors = Collections.singletonList(colors.get(0));
		}
		for (int i = 0; i < triangles.size(); i++) {
			// The shell's folder is the record, null without one; the session is what takes the
			// shell.
			Shell shell = new Shell(events, record);
			shell.setLabel(names.get(i), false);
			shell.addTriangles(triangles.get(i));
			// Textured only with loadTextures and where the part had texture coordinates.
			shell.setTextured(loadTextures && textured.get(i));
			if (loadMaterials && colors.get(i) != null) {
				// The colour is kept as hex text.
				shell.setProperty(COLOR, NumberUtil.toHex(colors.get(i)), false);
			}
			if (keepHistory) {
				shell.setProperty(SOURCE, source.getAbsolutePath(), false);
			}
			session.add(shell);
			// Counts surfaces made, so a merged import counts one.
			importedCount++;
		}
		report.add(ImportReport.INFO, source.getName() + ": " + importedCount + " parts imported, " + skippedCount + " skipped");
	}

	/** Adds the corners of the geometry's triangles, three a triangle. */
	private static void addTriangles(GeometryArray array, List<Point3d> corners) {
		// An empty array has nothing to triangulate.
		if (array.getVertexCount() == 0) {
			return;
		}
		GeometryInfo info = new GeometryInfo(array);
		// Strips, fans and quads become indexed triangles, so every three indices make one
		// triangle.
		info.convertToIndexedTriangles();
		Point3f[] coordinates = info.getCoordinates();
		int[] indices = info.getCoordinateIndices();
		if (coordinates == null || indices == null) {
			return;
		}
		for (int i = 0; i + 2 < indices.length; i += 3) {
			corners.add(new Point3d(coordinates[indices[i]]));
			corners.add(new Point3d(coordinates[indices[i + 1]]));
			corners.add(new Point3d(coordinates[indices[i + 2]]));
		}
	}

	/** The diffuse colour of the appearance's material; null without one. */
	private static Color colorOf(Appearance appearance) {
		Material material = appearance != null ? appearance.getMaterial() : null;
		if (material == null) {
			return null;
		}
		Color3f c = new Color3f();
		material.getDiffuseColor(c);
		// Clamped to 0 to 1, since AWT's float Color constructor throws outside that range.
		return new Color(Math.min(1f, Math.max(0f, c.x)), Math.min(1f, Math.max(0f, c.y)), Math.min(1f, Math.max(0f, c.z)));
	}

	/** The failure of a read: logged, shown to the user when asked. */
	private ModelException fail(String message, Throwable cause) {
		// A failure is always logged and reported; the alert also needs showErrors and a bus.
		Log.logger.error(message);
		report.add(ImportReport.ERROR, message);
		if (showErrors && bus != null) {
			bus.alert(new Messages("Model import"), new Messages(message), ValueKind.ERROR, null);
		}
		// Returned, not thrown, so callers write "throw fail(...)" and the compiler sees the exit.
		return new ModelException(message, cause);
	}

	// ---- the item placed in the scene and moved by the transform dialog

	/** The fields of the transform dialog's sliders: names, use and ranges (value1 to value2, ticks value3). */
	public static class TransformFields {
		/**
		 * Rotations range over -180 to 180 with a tick every 45; offsets over -100 to 100 with a
		 * tick every 25.
		 */
		public final FieldValue rotationX = field("Rotation X", -180, 180, 45);
		public final FieldValue rotationY = field("Rotation Y", -180, 180, 45);
		public final FieldValue rotationZ = field("Rotation Z", -180, 180, 45);
		public final FieldValue offsetX = field("Offset X", -100, 100, 25);
		public final FieldValue offsetY = field("Offset Y", -100, 100, 25);
		public final FieldValue offsetZ = field("Offset Z", -100, 100, 25);

		private static FieldValue field(String name, float min, float max, float ticks) {
			FieldValue f = new FieldValue();
			f.configure(name, true, true, min, max, ticks);
			return f;
		}
	}

	private SceneObject sceneObject;
	private final TransformFields transformFields = new TransformFields();
	private final PropertyMap initialProperties = new PropertyMap();
	private final java.util.ArrayList<ModelImportEntry> children = new java.util.ArrayList<>();
	private final java.util.List<Owner> owners = new java.util.ArrayList<>();
	private Object timeline;
	private java.util.Calendar startTime;
	private java.util.Calendar endTime;
	private long rangeStart;
	private long rangeEnd;

	public SceneObject getSceneObject() {
		return sceneObject;
	}

	public void setSceneObject(SceneObject object) {
		this.sceneObject = object;
	}

	public TransformFields getTransformFields() {
		return transformFields;
	}

	/** The values the item had when it was placed (its first transform is kept in them). */
	public PropertyMap getInitialProperties() {
		return initialProperties;
	}

	/** Takes the values back: the object is placed as they say. */
	public void applyProperties(Object values) {
		if (values instanceof PropertyMap && sceneObject != null) {
			// Only a PropertyMap applied to a placed object takes effect; other values are
			// ignored.
			org.jogamp.vecmath.Matrix4d m = Formatter.toMatrix((PropertyMap) values, sceneObject);
			sceneObject.setTransform(new org.jogamp.java3d.Transform3D(m), null, false, false, false, false);
		}
	}

	/** Shows the item's object where its transform puts it (the views hear of it). */
	public void updateState() {
		if (sceneObject != null && bus != null) {
			// Needs both a placed object and a bus.
			bus.post(sceneObject);
		}
	}

	/** The item's time line (an animated item has one); null for none. */
	public Object getTimeline() {
		return timeline;
	}

	public void setTimeline(Object timeline, java.util.Calendar start, java.util.Calendar end) {
		this.timeline = timeline;
		this.startTime = start;
		this.endTime = end;
	}

	/** Shows the item at the start of its time range. */
	public void updateTimeline() {
		// Resets the start to 0, keeps the end and posts nothing.
		setRange(0L, rangeEnd, null, false);
	}

	public java.util.Calendar getStartTime() {
		return startTime;
	}

	public java.util.Calendar getEndTime() {
		return endTime;
	}

	/** The part of the time line shown: from start to end, in ms after the time line's start. */
	public void setRange(long start, long end, Object unused, boolean notify) {
		this.rangeStart = start;
		this.rangeEnd = end;
		// With notify, the object is posted to the bus through updateState.
		if (notify) {
			updateState();
		}
	}

	public long getRangeEnd() {
		return rangeEnd;
	}

	/** The items placed with this one (they move with it). */
	public java.util.ArrayList<ModelImportEntry> getChildren() {
		return children;
	}

	/** Who owns the item, the first one its group. */
	public java.util.List<Owner> getOwners() {
		return owners;
	}
}
