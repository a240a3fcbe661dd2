package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * A data page of the project: a node of the page tree with the file that shows it (its file name, in
 * the folder's directory), its display settings and its child pages.
 */
public class DataFile extends BaseFolder {
    /** The folder of a page that holds its raw (not yet published) sheets. */
    public static final String RAW_FOLDER = "raw";

    private final String fileName;
    private final List<DataFile> children = new ArrayList<DataFile>();
    private final DisplaySettings displaySettings = new DisplaySettings();
    /**
     * Iteration works on a snapshot, so the items can be read, for example by DataFileFinder,
     * while they are being changed.
     */
    private final List<Item> items = new java.util.concurrent.CopyOnWriteArrayList<Item>();
    /**
     * The lists are made on first use by observers(), one per property.
     */
    private final java.util.Map<NodeProperty, List<java.util.Observer>> propertyObservers = new java.util.EnumMap<NodeProperty, List<java.util.Observer>>(NodeProperty.class);
    private Path imagePath;

    public DataFile(BaseFolder folder, String name, String fileName) {
        super(folder, name, null);
        this.fileName = fileName;
        // Making a page adds it to its parent's children. A parent that is not a DataFile keeps no
        // such list.
        if (folder instanceof DataFile) {
            ((DataFile) folder).children.add(this);
        }
    }

    /** The folder the page belongs to. */
    public BaseFolder getFolder() {
        return parent;
    }

    public String getFileName() {
        return fileName;
    }

    public List<DataFile> getChildren() {
        return children;
    }

    public DisplaySettings getDisplaySettings() {
        return displaySettings;
    }

    /** The page the page tree starts from: the top page above this one (this page when it is the top). */
    public DataFile getFormat() {
        DataFile top = this;
        // The loop walks up while the folder is a page. The last page reached is the top.
        while (top.getFolder() instanceof DataFile) {
            top = (DataFile) top.getFolder();
        }
        return top;
    }

    /** Whether the page makes a group of a catalog source (see ContentSource): it has items placed on it. */
    public boolean isGroupable() {
        return !items.isEmpty();
    }

    /** The items (scan positions) placed on the page: its links open them, its design shows them. */
    public List<Item> getItems() {
        return items;
    }

    /**
     * Whether the page is a 2D design (shown in the design pane) rather than an html page: a page
     * without an html file (.html, .htm) is one.
     */
    public boolean hasDesign() {
        // A page without a file name counts as a design.
        if (fileName == null || fileName.isEmpty()) {
            return true;
        }
        // Locale.ROOT keeps the case folding the same in every locale. "PAGE.HTM" is an html page.
        String lower = fileName.toLowerCase(java.util.Locale.ROOT);
        return !(lower.endsWith(".html") || lower.endsWith(".htm"));
    }

    /** The image the page's design is drawn on (a plan); null when it has none. */
    public Path getImagePath() {
        return imagePath;
    }

    /** Sets the design's image; the observers of {@link NodeProperty#IMAGE_PATH} are told. */
    public void setImagePath(Path imagePath) {
        this.imagePath = imagePath;
        // Each observer gets null as its Observable and this page as its argument.
        for (java.util.Observer observer : new ArrayList<java.util.Observer>(observers(NodeProperty.IMAGE_PATH))) {
            observer.update(null, this);
        }
    }

    public void addPropertyObserver(NodeProperty property, java.util.Observer observer) {
        observers(property).add(observer);
    }

    public void removePropertyObserver(NodeProperty property, java.util.Observer observer) {
        observers(property).remove(observer);
    }

    private List<java.util.Observer> observers(NodeProperty property) {
        // Asking for a property that was never observed leaves an empty list in the map.
        return propertyObservers.computeIfAbsent(property, p -> new java.util.concurrent.CopyOnWriteArrayList<java.util.Observer>());
    }

    /** The coordinate converter (site) whose page tree holds this page; null when none does. */
    public SiteCoordinateSystem getContext() {
        return Application.findConverter(this);
    }

    /** The page shown on touch screens: the first child page named "touch", else the page itself. */
    public DataFile getTouchNode() {
        for (DataFile child : children) {
            if ("touch".equalsIgnoreCase(child.getName())) {
                return child;
            }
        }
        return this;
    }

    /**
     * Where a sheet's file of the given state lies: a published sheet's file in the page's folder, a raw
     * one in its RAW_FOLDER; an absolute path stays as it is.
     */
    public Path resolve(Path path, SheetState state) {
        if (path == null || path.isAbsolute()) {
            return path;
        }
        Path dir = getDirectory();
        if (dir == null) {
            return path;
        }
        // For example, dir /p and path a.png give /p/raw/a.png for RAW and /p/a.png otherwise.
        return state == SheetState.RAW ? dir.resolve(RAW_FOLDER).resolve(path) : dir.resolve(path);
    }

    /**
     * Deletes the page: its child pages, then its file (its file name in its directory), naming each
     * page to the task; a deleted page leaves its parent's children. True when all files are gone.
     */
    public boolean execute(TaskWorker task) {
        boolean done = true;
        // The loop runs over a copy because a child's execute removes it from this list.
        for (DataFile child : new ArrayList<DataFile>(children)) {
            // &= lets every child be tried even after one fails.
            done &= child.execute(task);
        }
        if (task != null) {
            // The page is named to the task before its file is deleted.
            task.accept(null, getName());
        }
        Path folder = getDirectory();
        if (folder != null && fileName != null && !fileName.isEmpty()) {
            try {
                // A file that is already missing counts as deleted.
                Files.deleteIfExists(folder.resolve(fileName));
            } catch (IOException e) {
                Log.logger.error(Log.describe(e));
                done = false;
            }
        }
        // Only a fully deleted page leaves the tree; a page that failed stays in it.
        if (done && parent instanceof DataFile) {
            ((DataFile) parent).children.remove(this);
        }
        return done;
    }
    /** Whether the page's design has an image (a plan). */
    public boolean hasImage() {
        return imagePath != null;
    }

    /** The image the page's design is drawn on; null when it has none. */
    public app.text.LoadedImage getImage() {
        return imagePath != null ? new app.text.LoadedImage(imagePath) : null;
    }

    /** The page's path: its directory's file (absolute), or the names of the pages down to it in its tree. */
    public Path getPath(boolean absolute) {
        if (absolute) {
            Path dir = getDirectory();
            // With no file name the directory itself is returned; with no directory, null.
            return dir == null || fileName == null ? dir : dir.resolve(fileName);
        }
        // The page names run down from the top page. For example, top "a" and child "b" give a/b.
        return getFolder() instanceof DataFile ? ((DataFile) getFolder()).getPath(false).resolve(getName()) : java.nio.file.Paths.get(getName());
    }
}
