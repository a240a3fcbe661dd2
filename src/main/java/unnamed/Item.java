package unnamed;

import java.nio.file.Path;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

import app.text.SourceType;

/**
 * A file taken into the program (a scan, a frame, a model), named by its path.
 */
public class Item implements SceneItem, Accessor {
	private Path file;

	/** The item this one was made from; null for an item of its own. */
	private Item parent;

	public Item getParent() {
		return parent;
	}

	public void setParent(Item parent) {
		this.parent = parent;
	}

	public Item(Path file) {
		this.file = file;
	}

	public Path getFile() {
		return file;
	}

	/** Whether the other item is the same file as this one. */
	public boolean isSameAs(Item other) {
		// Two items without a file count as the same.
		return other != null && java.util.Objects.equals(file, other.file);
	}

	/** whether the item was registered (aligned into the project's coordinates) */
	private boolean registered;

	public boolean isRegistered() {
		return registered;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

	/** @return where the item's data is stored */
	public ItemLocation getLocation() {
		return new ItemLocation(file == null ? null : file.toString());
	}

	/** Extension of the metadata file an item's tiles are described in. */
	public static final FileExtension META = new FileExtension("meta");

	private int index;
	private String name;
	private ItemDataKind settings = ItemDataKind.UHD;
	private Point3d origin = new Point3d();
	private TileFactory tileFactory;
	private Quality quality = Quality.MEDIUM;
	private Orientation frame;
	private boolean tiled;
	private int layer;
	private double scale = 1.0;
	private int alpha = 255;
	private String comment = "";
	private TypedValue title;
	private Date date;
	private String baseName;
	private boolean dirty;
	private SourceType sourceType;
	private final Map<String, Object> attributes = new LinkedHashMap<>();
	private final Settings properties = new Settings();

	/** A new item of a name, not yet bound to a file. */
	public static Item create(String name) {
		Item item = new Item(null);
		item.name = name;
		return item;
	}

	/** Name, file and number of an item, for logs and tags. */
	public static String describe(Item item) {
		// Example: "3:scan (data/scan.e57)"; an item without a file has no parenthesised part.
		return item.getIndex() + ":" + item.getName() + (item.file != null ? " (" + item.file + ")" : "");
	}

	public int getIndex() {
		return index;
	}

	/** The name given, else the file's name without its extension. */
	public String getName() {
		// A given name wins over the file. Only the last extension goes: "scan.v2.e57" gives
		// "scan.v2".
		if (name == null && file != null) {
			return FilenameUtils.getBaseName(file.getFileName().toString());
		}
		return name;
	}

	/** The kind of data the item holds. */
	public ItemDataKind getSettings() {
		return settings;
	}

	/** Where the item lies: its file, and the folder of that file holds what is made from it. */
	public Path getPath() {
		return file;
	}

	public Point3d getOrigin() {
		return origin;
	}

	/** The open project when the item's file lies in its folder; null otherwise. */
	public BaseFolder getFolder() {
		BaseFolder project = Application.getInstance().getProject();
		Path dir = project != null ? project.getPath() : null;
		// Path.startsWith compares whole name elements, so "/data/proj2" is not inside
		// "/data/proj".
		return dir != null && file != null && file.toAbsolutePath().startsWith(dir.toAbsolutePath()) ? project : null;
	}

	/**
	 * The point the direction reaches from the item's origin (the scene's origin where it has none);
	 * with a ray, the ray's point nearest to it.
	 */
	public Point3d projectPoint(Ray ray, org.jogamp.vecmath.Vector3d direction) {
		// Works on a new point, so adding the direction leaves the item's origin unchanged.
		Point3d p = new Point3d(origin != null ? origin : new Point3d());
		p.add(direction);
		return ray != null ? ray.closestPoint(p) : p;
	}

	/** The description of the item's image tiles, made when first asked for. */
	public TileFactory getTileFactory() {
		if (tileFactory == null) {
			tileFactory = new TileFactory();
		}
		return tileFactory;
	}

	public void setQuality(Quality quality) {
		this.quality = quality;
	}

	public void setFrame(Orientation frame) {
		this.frame = frame;
	}

	public void setTiled(boolean tiled) {
		this.tiled = tiled;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	/** Sets the scale; relative multiplies the current one. */
	public void setScale(double scale, boolean relative) {
		// Example: a scale of 2 and then setScale(1.5, true) gives 3.
		this.scale = relative ? this.scale * scale : scale;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setTitle(TypedValue title) {
		this.title = title;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	/** The value of the item's attribute (see {@link #getAttributes()}); null when it has none. */
	public Object getProperty(String key) {
		return attributes.get(key);
	}

	/**
	 * Whether the item has the image of the layer: the DEFAULT layer is the item's file itself, the
	 * others are files beside it named by the layer's pattern, with the same extension.
	 */
	public boolean hasFlag(ImageTileLayer layer) {
		if (file == null) {
			return false;
		}
		if (layer == ImageTileLayer.DEFAULT) {
			return java.nio.file.Files.exists(file);
		}
		String fileName = file.getFileName().toString();
		String extension = FilenameUtils.getExtension(fileName);
		// A file without an extension gets a layer name with no trailing dot.
		String layerName = layer.fileName(getName()) + (extension.isEmpty() ? "" : "." + extension);
		return java.nio.file.Files.exists(file.resolveSibling(layerName));
	}

	/** The page of an open site the item is placed on; null when it lies on none. */
	public DataFile getDocument() {
		// A one-element array, because the lambda cannot assign a local. The first page found
		// across all sites is kept.
		DataFile[] found = { null };
		for (SiteCoordinateSystem site : Application.getInstance().getConverters()) {
			if (site.getFormats() != null) {
				site.getFormats().visit(page -> {
					if (found[0] == null && page.getItems().contains(this)) {
						found[0] = page;
					}
				});
			}
		}
		return found[0];
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/** Binds the item to the file it is read from; dirty marks the item changed. */
	public void setSource(SourceType type, Path path, boolean dirty) {
		this.sourceType = type;
		this.file = path;
		this.dirty = dirty;
	}

	public void setPosition(Tuple3d position) {
		// A new point, so later changes to the caller's tuple do not move the item.
		this.origin = new Point3d(position);
	}

	/** The item's own settings. */
	public Settings settings() {
		return properties;
	}

	/**
	 * Takes a value into the item's own fields where the key names one (name, title, comment, alpha,
	 * layer): false where the key names none.
	 */
	public boolean applyProperty(String key, String value) {
		try {
			// A null key throws NullPointerException, which is not caught.
			switch (key) {
				case "name":
					name = value;
					return true;
				case "title":
					title = new TypedValue(value, String.class);
					return true;
				case "comment":
					comment = value;
					return true;
				case "alpha":
					// Surrounding blanks are dropped (" 128 " gives 128). A value that does not
					// parse returns false and leaves the field as it was. The range is not
					// checked.
					alpha = Integer.parseInt(value.trim());
					return true;
				case "layer":
					layer = Integer.parseInt(value.trim());
					return true;
				default:
					return false;
			}
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	/** Marks the item changed after its fields were taken from outside. */
	public void refresh() {
		dirty = true;
	}
	private org.jogamp.java3d.Transform3D pose;

	/** The item's up direction: its frame's where it has one, else the scene's up turned by its pose. */
	public org.jogamp.vecmath.Vector3d getUpVector() {
		if (frame != null) {
			return frame.getUp();
		}
		org.jogamp.vecmath.Vector3d up = VectorMath.defaultUp();
		// getPose gives a fresh transform, so turning the vector leaves the stored pose alone. The
		// result is normalised because the pose may scale.
		getPose().transform(up);
		up.normalize();
		return up;
	}

	/** Where the item was taken from: the pose its file holds once loaded (the identity before). */
	public org.jogamp.java3d.Transform3D getPose() {
		// A fresh transform each call: the identity without a pose, else a copy that callers
		// cannot use to change the stored one.
		return pose == null ? new org.jogamp.java3d.Transform3D() : new org.jogamp.java3d.Transform3D(pose);
	}

	/**
	 * Reads the item's file (a relative one against base where given): its pose, as the four rows
	 * of a 4x4 matrix, numbers apart by blanks or commas. False (logged, told to the reporter) where it cannot.
	 */
	public boolean load(ProgressReporter reporter, Path base, Runnable onLoaded) {
		// A relative file is resolved only when a base is given. With no file, the source is null
		// and the read below fails and returns false.
		Path source = base != null && file != null && !file.isAbsolute() ? base.resolve(file) : file;
		try {
			// Only the first four non-blank lines are read, and later lines are ignored. Numbers
			// are split on blanks, commas or semicolons.
			double[] values = java.nio.file.Files.readAllLines(source).stream().map(String::trim).filter(l -> !l.isEmpty())
					.limit(4).flatMap(l -> java.util.Arrays.stream(l.split("[\\s,;]+"))).mapToDouble(Double::parseDouble).toArray();
			// Exactly 16 numbers are needed; three rows of four give 12 and fail, leaving the
			// earlier pose in place.
			if (values.length != 16) {
				throw new java.io.IOException("a pose has 16 numbers, not " + values.length);
			}
			pose = new org.jogamp.java3d.Transform3D(values);
		} catch (java.io.IOException | RuntimeException ex) {
			Log.logger.error("Cannot load " + source + ": " + ex.getMessage());
			if (reporter != null) {
				reporter.error("Cannot load " + source);
			}
			return false;
		}
		// Runs only after a successful read and outside the try, so its exceptions are not
		// reported as a load failure.
		if (onLoaded != null) {
			onLoaded.run();
		}
		return true;
	}


	private PanoramaCube viewInfo;

	/** The cube of the item's panorama; null for an item without one. */
	public PanoramaCube getViewInfo() {
		return viewInfo;
	}

	public void setViewInfo(PanoramaCube viewInfo) {
		this.viewInfo = viewInfo;
	}

	/** Same as getViewInfo. */
	public PanoramaCube viewInfo() {
		return getViewInfo();
	}

	/** Same as getName. */
	public String name() {
		return getName();
	}

	/** Same as getPose. */
	public org.jogamp.java3d.Transform3D transform() {
		return getPose();
	}

	private final java.util.List<Object> views = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** The view shows the item from now on. */
	public void addView(Object view) {
		// A view is listed only once. The copy-on-write list lets readers iterate while views are
		// added.
		if (!views.contains(view)) {
			views.add(view);
		}
	}

	/** The views that show the item. */
	public java.util.List<Object> getViews() {
		// The live list, not a copy.
		return views;
	}

	/** Whether the item's data is read: its panorama's faces are all there. */
	public boolean isLoaded() {
		// A cube with any face missing counts as not loaded.
		return viewInfo != null && viewInfo.isComplete();
	}

	/** The layer the item lies in. */
	public int getLayer() {
		return layer;
	}

	public void setSettings(ItemDataKind settings) {
		this.settings = settings;
	}

	/** Places the item: the transform from its own coordinates to the scene's. */
	public void setPose(org.jogamp.java3d.Transform3D pose) {
		// Null clears the pose; getPose then gives the identity.
		this.pose = pose == null ? null : new org.jogamp.java3d.Transform3D(pose);
	}
}
