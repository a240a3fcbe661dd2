package unnamed;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A folder of the program's project tree: a named node that has its place on disk (its directory,
 * or else its parent's) and hangs under a parent folder. The root of the tree is the project
 * (a SyncFolder), which holds the project's name, version and dates.
 */
public class BaseFolder extends PropertyBase {
    private static Counter[] counters;
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    protected final int id;
    protected String name;
    protected Path directory;
    protected final BaseFolder parent;
    private Formats contents;

    protected BaseFolder(BaseFolder parent, String name, Path directory) {
        // Ids start at 1 and are unique among all folders made in the process, even when folders
        // are made on several threads.
        this.id = NEXT_ID.getAndIncrement();
        this.parent = parent;
        this.name = name;
        this.directory = directory;
    }

    public static Counter[] getCounters() {
        return counters;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The tree of the folder's data pages; null when it has none. */
    public Formats getContents() {
        return contents;
    }

    public void setContents(Formats contents) {
        this.contents = contents;
    }

    /** The folder on disk that this folder's files live in. */
    public Path getDirectory() {
        if (directory != null) {
            return directory;
        }
        // A folder without a directory of its own uses its parent's. The result is null only when
        // no folder up to the root has one.
        return parent != null ? parent.getDirectory() : null;
    }

    public Path getPath() {
        return getDirectory();
    }

    public String getRootName() {
        return root().getName();
    }

    public Path getRootPath() {
        return root().getDirectory();
    }

    public Path getRootFolder() {
        return getRootPath();
    }

    /** Where the project's releases are written. */
    public Path getPublishFolder() {
        BaseFolder root = root();
        // Every folder asks the root. At the root this base version answers null, so the root type
        // has to override this to give a path.
        return root == this ? null : root.getPublishFolder();
    }

    public String getProjectName() {
        return root().getName();
    }

    public String getProjectVersion() {
        BaseFolder root = root();
        // At the root the base version answers an empty text. Other folders get whatever the
        // root's override returns.
        return root == this ? "" : root.getProjectVersion();
    }

    public Date getDate(DateType type) {
        BaseFolder root = root();
        // At the root the base version answers null for every date type.
        return root == this ? null : root.getDate(type);
    }

    /**
     * The store of the given type kept at the path: the path's folder (the folder of the file, when
     * the path is a file) must hold the store folder dirName. Null when there is none.
     */
    public static <T extends BaseFolder> T findStore(Path path, Class<T> type, String dirName) {
        if (path == null) {
            return null;
        }
        // A file, or a path that does not exist, is taken from its parent. The path is made
        // absolute first, so a bare relative name still has a parent.
        Path dir = Files.isDirectory(path) ? path : path.toAbsolutePath().getParent();
        if (dir == null || !Files.isDirectory(dir.resolve(dirName))) {
            return null;
        }
        try {
            // The store type needs a declared constructor taking one Path. setAccessible lets it
            // be private or protected.
            Constructor<T> constructor = type.getDeclaredConstructor(Path.class);
            constructor.setAccessible(true);
            return constructor.newInstance(dir);
        } catch (ReflectiveOperationException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    /**
     * The parent is fixed at construction, so the walk stops at the first folder that has no
     * parent.
     */
    private BaseFolder root() {
        BaseFolder folder = this;
        while (folder.parent != null) {
            folder = folder.parent;
        }
        return folder;
    }

    /** Placement of this folder's coordinates in its parent's (identity unless set). */
    protected org.jogamp.java3d.Transform3D placement = new org.jogamp.java3d.Transform3D();

    public org.jogamp.java3d.Transform3D getPlacement() {
        // Returning a copy keeps callers from changing the placement without setPlacement.
        return new org.jogamp.java3d.Transform3D(placement);
    }

    public void setPlacement(org.jogamp.java3d.Transform3D placement) {
        // The placement is stored as a copy, and null resets it to the identity.
        this.placement = placement == null ? new org.jogamp.java3d.Transform3D() : new org.jogamp.java3d.Transform3D(placement);
    }

    /** Folder coordinates to world coordinates: the placements of this folder and its parents. */
    public org.jogamp.java3d.Transform3D getWorldPlacement() {
        // Composes the chain as parent world times this placement. A folder point gets this
        // folder's placement first, then each parent's in turn up to the root.
        org.jogamp.java3d.Transform3D world = parent != null ? parent.getWorldPlacement() : new org.jogamp.java3d.Transform3D();
        world.mul(placement);
        return world;
    }

    /** The folder's placement in the world (its placements and its parents' combined), as a matrix. */
    public org.jogamp.vecmath.Matrix4d getMatrix() {
        org.jogamp.vecmath.Matrix4d m = new org.jogamp.vecmath.Matrix4d();
        getWorldPlacement().get(m);
        return m;
    }

    /** Whether this folder or a parent is placed other than the world (its transform is not the identity). */
    public boolean hasTransform() {
        org.jogamp.java3d.Transform3D world = getWorldPlacement();
        // Transform3D flags the identity in its type bits. Any other placement, here or in a
        // parent, makes this true.
        return (world.getType() & org.jogamp.java3d.Transform3D.IDENTITY) == 0;
    }

    /** The folder's coordinates to the world's (with inverse, the world's to the folder's). */
    public org.jogamp.java3d.Transform3D getTransform(boolean inverse) {
        org.jogamp.java3d.Transform3D t = getWorldPlacement();
        if (inverse) {
            // Inverting a singular placement makes Transform3D throw.
            t.invert();
        }
        return t;
    }

    /** A point of this folder in the world (toWorld) or a world point in this folder. */
    public org.jogamp.vecmath.Point3d transformPoint(org.jogamp.vecmath.Tuple3d p, boolean toWorld) {
        if (p == null) return null;
        org.jogamp.java3d.Transform3D t = getWorldPlacement();
        if (!toWorld) t.invert();
        org.jogamp.vecmath.Point3d result = new org.jogamp.vecmath.Point3d(p);
        // Transforming a point applies the translation. With a placement translated by (5, 0, 0),
        // (1, 2, 3) becomes (6, 2, 3).
        t.transform(result);
        return result;
    }

    /** A direction of this folder in the world (toWorld) or a world direction in this folder. */
    public org.jogamp.vecmath.Vector3d transformVector(org.jogamp.vecmath.Tuple3d v, boolean toWorld) {
        if (v == null) return null;
        org.jogamp.java3d.Transform3D t = getWorldPlacement();
        if (!toWorld) t.invert();
        org.jogamp.vecmath.Vector3d result = new org.jogamp.vecmath.Vector3d(v);
        // Transforming a vector ignores the translation, so directions only rotate and scale. With
        // the same placement, (1, 2, 3) stays (1, 2, 3).
        t.transform(result);
        return result;
    }

    public org.jogamp.vecmath.Vector3d transformVector(org.jogamp.vecmath.Tuple3f v, boolean toWorld) {
        // Float tuples are widened to double before transforming.
        return v == null ? null : transformVector(new org.jogamp.vecmath.Vector3d(v), toWorld);
    }

    private Session session;
    private IndexHandle indexHandle;
    private final Records records = new Records();

    /** The folder's document, made on first use. */
    public synchronized Session getSession() {
        // The session is made lazily under the lock, so concurrent callers get the same one. Its
        // root folder is this folder.
        if (session == null) {
            session = new Session(EventBus.getInstance());
            session.setRootFolder(this);
        }
        return session;
    }

    /** Gives the folder the session as its document. */
    public synchronized void setSession(Session session) {
        this.session = session;
    }

    /** The spatial index of the folder's points, null when it has none. */
    public IndexHandle getIndexHandle() {
        return indexHandle;
    }

    public void setIndexHandle(IndexHandle indexHandle) {
        this.indexHandle = indexHandle;
    }

    /** The file records of the folder, by the id of the session each belongs to. */
    public Records getRecords() {
        return records;
    }

    /** File records by session id. */
    public static class Records {
        /**
         * A concurrent map lets add and lookup run without the folder's lock. A second add for the
         * same session id replaces the first record.
         */
        private final java.util.Map<String, FileRecord> byId = new java.util.concurrent.ConcurrentHashMap<>();

        public void add(String sessionId, FileRecord record) {
            // A null id or record is ignored, so lookup never returns a record stored under null.
            if (sessionId != null && record != null) {
                byId.put(sessionId, record);
            }
        }

        /** The record of the session, null when there is none. */
        public FileRecord lookup(String sessionId) {
            return sessionId == null ? null : byId.get(sessionId);
        }
    }

    // ------------------------------------------------------------------ entries of model files

    /** Makes the entries of the model files of a folder. */
    public interface EntryFactory {
        EntryMeta newEntry(java.io.File file);
    }

    /** Takes the components of a model as they are read, in place of its sessions. */
    public interface EntryHandler {
        void onEntry(GeometricComponent component, FileRecord record, Layout allowedTypes, boolean rootHidden, int size,
                java.io.File cacheFolder);
    }

    private final java.util.List<EntryMeta> entries = new java.util.ArrayList<>();
    private EntryHandler handler;

    /** Makes an entry named after its file, of the file's path. */
    public EntryFactory getEntryFactory() {
        return file -> {
            EntryMeta entry = new EntryMeta(file.getName());
            entry.setPath(file.toPath());
            return entry;
        };
    }

    /** Adds the entry; unless the existing ones are kept, an entry of the same path is replaced. */
    public synchronized void insert(EntryMeta entry, boolean keepExisting) {
        if (!keepExisting) {
            // Entries match by equal path. Entries without a path are never replaced, and the new
            // entry always goes last.
            entries.removeIf(e -> e.getPath() != null && e.getPath().equals(entry.getPath()));
        }
        entries.add(entry);
    }

    public synchronized java.util.List<EntryMeta> getEntries() {
        // Returns a copy, so callers can iterate while other threads insert.
        return new java.util.ArrayList<>(entries);
    }

    /** What takes the components of models read into the folder; null: they go into their sessions. */
    public EntryHandler getHandler() {
        return handler;
    }

    public void setHandler(EntryHandler handler) {
        this.handler = handler;
    }

    /** The workspace the folder belongs to: the top folder of its tree. */
    public BaseFolder getWorkspace() {
        return root();
    }

    /** The point of the folder's coordinates (x, y, z) in the world (toWorld), or a world point in the folder. */
    public org.jogamp.vecmath.Point3d createPoint(double x, double y, double z, boolean toWorld) {
        return transformPoint(new org.jogamp.vecmath.Point3d(x, y, z), toWorld);
    }

    /** What adds items to the project's folders: they keep the coordinates they are given in. */
    public ProjectItemWriter getExporter() {
        return new ProjectItemWriter(null);
    }
}
