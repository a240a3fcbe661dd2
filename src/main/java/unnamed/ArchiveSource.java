package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

/**
 * A session that an archive (a shared or imported package of a project) was read into: it keeps the
 * row of the record table it came from, the environment it belongs to, its properties (where it came
 * from), the archives nested in it and the items it holds. A locked archive is not changed by a new
 * import; an external one is only referred to, not copied; a flattened one shows its members as one.
 */
public class ArchiveSource extends Session {

    /** The property that names the file the archive was read from. */
    public static final String SOURCE_KEY = "sourceFile";

    private final PropertyMap properties = new PropertyMap();
    private final List<ArchiveSource> archives = new ArrayList<>();
    private final List<BaseItem> items = new ArrayList<>();
    private final List<String> changes = new ArrayList<>();
    private final String displayName;
    private Row row;
    private Environment environment;
    private ProjectItemWriter exporter;
    private boolean locked;
    private boolean external;
    private boolean reference;
    private boolean flattened;
    private Date statusDate;
    private String statusText;
    private boolean shared;
    private PlantElement root;
    private ButtonFactory shareButton;

    /**
     * A parent archive gets this one added to its nested list during construction. Every archive
     * built under another is therefore reached by forEachArchive. The display name is also stored
     * under ValueKind.NAME.
     */
    public ArchiveSource(EventBus bus, Session parent, String displayName) {
        super(bus, parent);
        this.displayName = displayName;
        put(ValueKind.NAME, displayName);
        if (parent instanceof ArchiveSource) {
            ((ArchiveSource) parent).archives.add(this);
        }
    }

    /** A new archive under the group (a folder session of the project) for the file at the path. */
    public static ArchiveSource create(Session group, String path) {
        ArchiveSource archive = new ArchiveSource(EventBus.getInstance(), group, path);
        // The path serves as both the display name and the SOURCE_KEY property.
        archive.properties.setValue(SOURCE_KEY, path);
        return archive;
    }

    public String getDisplayName() {
        return displayName;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    public Row getRow() {
        return row;
    }

    public void setRow(Row row) {
        this.row = row;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    /** The exporter that writes the archive's copies out; made for the archive on first use. */
    public synchronized ProjectItemWriter getExporter() {
        if (exporter == null) {
            exporter = new ProjectItemWriter(null);
        }
        return exporter;
    }

    @Override
    public boolean isLocked() {
        // When super.isLocked() is true, the archive counts as locked whatever its own flag says.
        return locked || super.isLocked();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** What was changed in the archive since it was read, latest last. */
    public List<String> getChanges() {
        // Returns the live list, so additions by callers change the archive's record of changes.
        return changes;
    }

    public void addChange(String change) {
        changes.add(change);
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public boolean isReference() {
        return reference;
    }

    public void setReference(boolean reference) {
        this.reference = reference;
    }

    public boolean isFlattened() {
        return flattened;
    }

    public void setFlattened(boolean flattened) {
        this.flattened = flattened;
    }

    /** The archive's status line (its review, shown beside it) and the date it took effect. */
    public void setStatus(String text, Date date) {
        this.statusText = text;
        this.statusDate = date;
    }

    public String getStatusText() {
        return statusText;
    }

    public Date getStatusDate() {
        return statusDate;
    }

    /** The button that shares the archive (its review state), made on first use. */
    public synchronized ButtonFactory getShareButton() {
        if (shareButton == null) {
            shareButton = EventBus.getInstance().createComponent(this, getDisplayName());
        }
        return shareButton;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    /** The element the archive was made from (a plant project's tree); null for any other archive. */
    public PlantElement getRoot() {
        return root;
    }

    public void setRoot(PlantElement root) {
        this.root = root;
    }

    public void addItem(BaseItem item) {
        items.add(item);
    }

    /** Runs the action on this archive and on every archive nested in it. */
    public void forEachArchive(Consumer<ArchiveSource> action) {
        // Depth first: this archive runs before its nested ones.
        action.accept(this);
        // Iterates over a copy, so an action that builds nested archives, which add themselves in
        // their constructor, does not disturb the walk.
        for (ArchiveSource child : new ArrayList<>(archives)) {
            child.forEachArchive(action);
        }
    }

    /** Runs the action on the items of this archive and of the archives nested in it. */
    public void forEachItem(Consumer<BaseItem> action) {
        // Items are copied too, so the action may add items to an archive while it is being
        // walked.
        forEachArchive(a -> new ArrayList<>(a.items).forEach(action));
    }
}
