package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Transform3D;

/**
 * An import task: it reads what its options name and makes the archive of it (see execute), and
 * reports what it found, by category, into its report, its errors and its warnings.
 */
public abstract class AbstractTask {

    protected final ImportOptions options;
    protected Handler handler;
    /** Whether the root of the imported tree is shown as a group. */
    protected boolean groupRoot = true;
    /** The settings the task's readers are made with. */
    protected PropertyMap configuration = new PropertyMap();
    protected List<String> errors = new ArrayList<>();
    protected List<String> warnings = new ArrayList<>();
    private final ImportReport report = new ImportReport();

    protected AbstractTask(ImportOptions options) {
        this.options = options;
    }

    /** Imports what the options name; the archive made, or null where nothing could be imported. */
    public abstract ArchiveSource execute();

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public ImportOptions getOptions() {
        return options;
    }

    /** The file the task imports. */
    public File getTarget() {
        return options.getFile();
    }

    public ImportReport getReport() {
        return report;
    }

    /** Reports the text under the category: errors and warnings are also kept as such, all are logged. */
    protected void report(Categories category, String text) {
        report(category.getKey(), text);
    }

    /**
     * Categories are compared by equals with ImportReport's keys. Only ERROR and WARNING are kept
     * in the lists; every other category, a null one too, is logged as info.
     */
    protected void report(String category, String text) {
        report.add(category, text);
        if (ImportReport.ERROR.equals(category)) {
            errors.add(text);
            Log.logger.error(text);
        } else if (ImportReport.WARNING.equals(category)) {
            warnings.add(text);
            Log.logger.warn(text);
        } else {
            Log.logger.info(text);
        }
    }

    /** Checks the options before the import: the file must be there. */
    protected void validate(ImportOptions options) throws FileNotFoundException {
        // A directory, or a path that does not exist, fails the same way as no file.
        if (options.getFile() == null || !options.getFile().isFile()) {
            throw new FileNotFoundException("No project file to import: " + options.getFile());
        }
    }

    /** Logs how the task stands: how many errors and warnings it has. */
    protected void updateStatus() {
        Log.logger.info(getTarget() + ": " + errors.size() + " errors, " + warnings.size() + " warnings");
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<String> getWarnings() {
        return warnings;
    }

    /**
     * The archive of the element tree: with preserveStructure, an archive for each element with children
     * (nested as the elements are), with separateAssemblies an assembly's members apart from it; each
     * element is an item of its archive. The placements are scaled by the scale.
     */
    protected ArchiveSource createArchive(EventBus context, PlantElement root, Environment environment, double scale,
            boolean preserveStructure, boolean separateAssemblies, PropertyMap configuration, PropertyMap metadata,
            boolean tessellate, FilterSettings filter) {
        ArchiveSource archive = new ArchiveSource(context, options.getParent(), root.getName());
        archive.setRoot(root);
        archive.getProperties().addAll(metadata);
        archive.getProperties().setValue(ArchiveSource.SOURCE_KEY, getTarget().getPath());
        // The tree is scaled in place; a scale of exactly 1.0 skips the walk.
        if (scale != 1.0) {
            scaleTree(root, scale);
        }
        addElements(context, archive, root, preserveStructure, separateAssemblies);
        if (environment != null) {
            environment.setArchiveSource(archive);
        }
        return archive;
    }

    private static void scaleTree(PlantElement element, double scale) {
        // Only the translation is scaled; the rotation and the transform's own scale are kept.
        // E.g. a translation (2, 0, 5) at scale 0.001 becomes (0.002, 0, 0.005).
        Transform3D t = element.getTransform();
        org.jogamp.vecmath.Vector3d v = new org.jogamp.vecmath.Vector3d();
        t.get(v);
        v.scale(scale);
        t.setTranslation(v);
        element.setTransform(t);
        element.getChildren().forEach(c -> scaleTree(c, scale));
    }

    private static void addElements(EventBus context, ArchiveSource archive, PlantElement element, boolean preserve,
            boolean separate) {
        // The element given gets no item of its own. Each child gets one in the current archive,
        // leaf or not.
        for (PlantElement child : element.getChildren()) {
            new BaseItem(archive, child.getPath());
            // Leaves stop here; only elements with children open a level.
            if (child.getChildren().isEmpty()) {
                continue;
            }
            ArchiveSource into = archive;
            // Without preserve, every level goes into the same archive, flat.
            if (preserve) {
                into = new ArchiveSource(context, archive, child.getName());
                // External only where separate is set and the child is a group.
                into.setExternal(separate && child.isGroup());
            }
            addElements(context, into, child, preserve, separate);
        }
    }
}
