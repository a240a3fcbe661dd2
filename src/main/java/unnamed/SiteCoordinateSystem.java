package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A coordinate system of a project: its name and the transform that takes its coordinates to the
 * scene's. The static helpers convert points and directions with a converter (none: unchanged) or
 * between a folder's coordinates and the world's.
 */
public class SiteCoordinateSystem {
    private Formats formats;

    private String name;

    private String description;

    /** Coordinates of this system to scene coordinates. */
    private Transform3D transform;

    /**
     * No name and the identity transform, so every conversion leaves points unchanged.
     */
    public SiteCoordinateSystem() {
        this(null, null);
    }

    private ProjectItemWriter exporter;

    private NodeBuilder notifier;

    /** What adds items given in this system to the project, made on first use. */
    public synchronized ProjectItemWriter getExporter() {
        // Synchronized so that threads asking at the same time get the same writer.
        if (exporter == null) {
            exporter = new ProjectItemWriter(this);
        }
        return exporter;
    }

    /** What tells the program of changes to items given in this system (through the current event bus), made on first use. */
    /** Same as getNotifier. */
    public NodeBuilder getNodeBuilder() {
        return getNotifier();
    }

    private NodeBuilder builder;

    /** What tells of the site's items and gives the pattern of its components (those of its root session), made on first use. */
    public synchronized NodeBuilder getBuilder() {
        if (builder == null) {
            // This also makes the exporter when it does not exist yet. The builder keeps the
            // exporter's root session of that moment.
            builder = new NodeBuilder(EventBus.getInstance(), getExporter().getRootSession());
        }
        return builder;
    }

    public synchronized NodeBuilder getNotifier() {
        if (notifier == null) {
            // The bus is read on the first call only; a bus set up later is not picked up.
            notifier = new NodeBuilder(EventBus.getInstance());
        }
        return notifier;
    }

    public SiteCoordinateSystem(final String name, final Transform3D transform) {
        this.name = name;
        // The transform is copied, so later changes to the caller's object do not move this
        // system. Null gives the identity.
        this.transform = transform == null ? new Transform3D() : new Transform3D(transform);
    }

    /** The page tree of the site this converter belongs to; null when it has none. */
    public Formats getFormats() {
        return formats;
    }

    public void setFormats(final Formats formats) {
        this.formats = formats;
    }

    /** The site's pages as a catalog source groups them (see ContentSource): its formats, none while it has no pages. */
    public Formats getModel() {
        // Without formats this makes a new empty one on every call, and it is not stored.
        return formats != null ? formats : new Formats(null);
    }

    /** The site in a source's tree (see ContentSource.buildStructure): its top page, named by the site; null while it has none. */
    public NodeValue getStructure(final StructureType type) {
        final DataFile top = formats != null ? formats.getRootNode() : null;
        return top != null ? new CatalogPlanItem(getName(), top) : null;
    }

    /** Whether this is the site the program works on now. */
    public boolean isMatching() {
        // Compared by identity, not equality.
        return Application.getInstance() != null && Application.getInstance().getCurrentConverter() == this;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return name;
    }

    private ProjectFile projectFile;

    /** The project file of the site's scans; null while none is open. */
    public ProjectFile getProjectFile() {
        return projectFile;
    }

    /** The folder the site's projects are kept in: the project files' root, else the program's projects folder. */
    public String getProjectPath() {
        final String root = ProjectFile.getRootPath();
        return root != null ? root : Application.getInstance().getProjectsFolder();
    }

    public void setProjectFile(final ProjectFile projectFile) {
        this.projectFile = projectFile;
    }

    /** Tells the views of the current event bus that the system changed: it is posted to them. */
    public void refresh() {
        final EventBus bus = EventBus.getInstance();
        // Without a bus the change is posted to no one.
        if (bus != null) {
            bus.post(this);
        }
    }

    public String getDescription() {
        return description;
    }

    /** The description; unless full, only its first line. */
    public String getDescription(final boolean full) {
        // Null stays null. Otherwise "a\nb" gives "a", and text with no newline is returned whole.
        if (description == null || full) {
            return description;
        }
        final int end = description.indexOf('\n');
        return end < 0 ? description : description.substring(0, end);
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    /** The transform to the scene, or with inverse the one from the scene. */
    public Transform3D getTransform(final boolean inverse) {
        // Callers get a copy, so they can change it freely. The stored transform is never inverted
        // in place.
        final Transform3D t = new Transform3D(transform);
        if (inverse) {
            // Java 3D throws on a singular matrix; isResolved tells beforehand whether that will
            // happen.
            t.invert();
        }
        return t;
    }

    /** The transform from this system, where the data comes from, to the scene (inverse: back). */
    public Transform3D getSourceTransform(final boolean inverse) {
        return getTransform(inverse);
    }

    /** The transform from the scene to this system, where data goes to (inverse: back). */
    public Transform3D getTargetTransform(final boolean inverse) {
        // The target direction is the source direction flipped.
        return getTransform(!inverse);
    }

    /** The frame both are given in: the scene's own, the identity. */
    public Transform3D getBaseTransform(final boolean inverse) {
        return new Transform3D();
    }

    public void setTransform(final Transform3D transform) {
        this.transform = transform == null ? new Transform3D() : new Transform3D(transform);
    }

    /** True when the system is usable: its transform to the scene can be inverted. */
    public boolean isResolved() {
        // For example, a uniform scale of 1e-5 has determinant 1e-15 and counts as not invertible.
        return Math.abs(transform.determinant()) > 1e-12;
    }

    /** True when the system's coordinates differ from the scene's. */
    public boolean needsConversion() {
        // The elements are compared exactly, so a transform that differs from the identity only by
        // rounding still counts as a conversion.
        return !transform.equals(new Transform3D());
    }

    /** A point of this system in the scene (toScene) or a scene point in this system. */
    public Point3d convert(final Tuple3d p, final boolean toScene) {
        if (p == null) {
            return null;
        }
        final Point3d result = new Point3d(p);
        // Going to the scene uses the stored transform; coming back uses its inverse.
        getTransform(!toScene).transform(result);
        return result;
    }

    public Point3d convertPoint(final Tuple3d p, final boolean toScene) {
        return convert(p, toScene);
    }

    public Point3d convertCoords(final double x, final double y, final double z, final boolean toScene) {
        return convert(new Point3d(x, y, z), toScene);
    }

    /**
     * A scene position (a point, or a direction where asPoint is false) in this system's coordinates,
     * as it is shown to the user.
     */
    public Vector3d toDisplay(final double x, final double y, final double z, final boolean asPoint) {
        return transformed(x, y, z, asPoint, false);
    }

    /** A position shown to the user (in this system's coordinates) in the scene's coordinates. */
    public Vector3d toWorld(final double x, final double y, final double z, final boolean asPoint) {
        return transformed(x, y, z, asPoint, true);
    }

    /** Same as toWorld. */
    public Vector3d fromDisplay(final double x, final double y, final double z, final boolean asPoint) {
        return toWorld(x, y, z, asPoint);
    }

    private Vector3d transformed(final double x, final double y, final double z, final boolean asPoint, final boolean toScene) {
        final Transform3D t = getTransform(!toScene);
        // Points take the translation and directions do not. With a translation of (10,0,0), the
        // point (1,0,0) becomes (11,0,0) while the direction (1,0,0) stays the same.
        if (asPoint) {
            final Point3d p = new Point3d(x, y, z);
            t.transform(p);
            return new Vector3d(p);
        }
        final Vector3d v = new Vector3d(x, y, z);
        t.transform(v);
        return v;
    }

    /** A point of this system in the coordinates of a folder of the scene. */
    public Point3d toScene(final Tuple3d p, final BaseFolder folder) {
        final Point3d scene = convert(p, true);
        // The scene point is converted first, then put into the folder. Without a folder the scene
        // coordinates are returned.
        return folder == null ? scene : folder.transformPoint(scene, false);
    }

    // ---- static helpers ----

    public static Transform3D toTransform(final SiteCoordinateSystem converter, final boolean inverse) {
        // Without a converter this is the identity.
        return converter == null ? new Transform3D() : converter.getTransform(inverse);
    }

    public static Point3d convert(final Point3d p, final SiteCoordinateSystem converter) {
        if (p == null) {
            return null;
        }
        // Even without a converter a copy is returned, never the caller's point.
        return converter == null ? new Point3d(p) : converter.convert(p, true);
    }

    public static Vector3d convert(final Vector3d v, final SiteCoordinateSystem converter) {
        if (v == null) {
            return null;
        }
        final Vector3d result = new Vector3d(v);
        if (converter != null) {
            // Only the rotation and scale apply to a direction; the translation is dropped.
            converter.getTransform(false).transform(result);
        }
        return result;
    }

    public static Point3d convert(final Point3d p, final BaseFolder folder) {
        return toWorld(p, folder);
    }

    public static Vector3d convert(final Vector3d v, final BaseFolder folder) {
        if (v == null) {
            return null;
        }
        // Without a folder the direction is returned unchanged, as a copy.
        return folder == null ? new Vector3d(v) : folder.transformVector(v, true);
    }

    public static Point3d convertPoint(final Point3d p, final SiteCoordinateSystem converter) {
        return convert(p, converter);
    }

    public static Point3d convertElement(final Point3f p, final SiteCoordinateSystem converter) {
        return p == null ? null : convert(new Point3d(p), converter);
    }

    public static Vector3d convertVector(final Tuple3f v, final SiteCoordinateSystem converter) {
        return v == null ? null : convert(new Vector3d(v), converter);
    }

    public static Point3d projectPoint(final Point3d p, final SiteCoordinateSystem converter) {
        return convert(p, converter);
    }

    public static Point3d project(final double x, final double y, final double z, final SiteCoordinateSystem converter) {
        return convert(new Point3d(x, y, z), converter);
    }

    /** A point of the folder in the world. */
    public static Point3d toWorld(final Point3d p, final BaseFolder folder) {
        if (p == null) {
            return null;
        }
        return folder == null ? new Point3d(p) : folder.transformPoint(p, true);
    }

    /** A point of the folder in the world's coordinates. */
    public static Point3d toWorld(final Tuple3f p, final BaseFolder folder) {
        return p == null ? null : toWorld(new Point3d(p), folder);
    }

    /** A world point in the folder's coordinates. */
    public static Point3d toLocal(final Point3d p, final BaseFolder folder) {
        if (p == null) {
            return null;
        }
        return folder == null ? new Point3d(p) : folder.transformPoint(p, false);
    }

    private final SiteFolders folders = new SiteFolders();

    /** The folders of the site's tree (imported, subscribed, autoloaded files...). */
    public SiteFolders getTree() {
        return folders;
    }

    /** The project file of the site. */
    public ProjectFile getProject() {
        return getProjectFile();
    }

    /**
     * A scene point in the coordinates the user sees: those of the converter, or of the site worked on
     * where none is given, then of the folder where one is given.
     */
    public static Point3d toDisplay(final Tuple3d p, final SiteCoordinateSystem converter, final BaseFolder folder) {
        // The fallback is read on each call. With no site at all, only the folder step applies.
        final SiteCoordinateSystem site = converter != null ? converter : Application.getInstance().getConverter();
        final Point3d result = site == null ? new Point3d(p) : site.convert(p, false);
        // First the site, then the folder. fromDisplay undoes these steps in the reverse order.
        return toLocal(result, folder);
    }

    /** A point the user gave (see toDisplay) in the scene's coordinates. */
    public static Point3d fromDisplay(final Tuple3d p, final SiteCoordinateSystem converter, final BaseFolder folder) {
        final SiteCoordinateSystem site = converter != null ? converter : Application.getInstance().getConverter();
        // The folder step comes first so that this inverts toDisplay.
        final Point3d world = toWorld(new Point3d(p), folder);
        return site == null ? world : site.convert(world, true);
    }
}
