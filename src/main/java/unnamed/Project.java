package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Vector3d;

/**
 * A plant project read from its file (see ElementTreeFile) for an import: the tree of its elements under a
 * root, their placements brought from the project's length unit into metres as it is read. Processing
 * rounds the placements to the precision, checks the names (with strict, two elements of one parent may
 * not share a name) and tells the progress (elements done, of all).
 */
public class Project {

    /** Whether the option of the last RVM import is taken for the next ones. */
    public static boolean rememberOption = false;

    /** Whether the names of the root's assemblies lose the prefix they all share. */
    public static boolean STRIP_COMMON_PREFIX = true;

    /** What the project's file says of itself (the root's properties). */
    public PropertyMap metadata = new PropertyMap();
    /** Where the project is placed in the scene. */
    public PlantProjectOrigin origin = PlantProjectOrigin.DEFAULT;

    private final EventBus context;
    private final Host host;
    private final double precision;
    private final boolean keepProperties;
    private final boolean strict;
    private final PropertyMap configuration;
    private Tree root;
    private LengthUnit units = LengthUnit.METRE;
    private Handler handler;
    private BiConsumer<Long, Long> progressCallback = Helper.NO_OP_PROGRESS;
    private final List<String> errors = new ArrayList<>();
    private final List<String> warnings = new ArrayList<>();

    public Project(EventBus context, Host host, double precision, boolean keepProperties, boolean strict,
            PropertyMap configuration) {
        this.context = context;
        this.host = host;
        this.precision = precision;
        this.keepProperties = keepProperties;
        this.strict = strict;
        this.configuration = configuration;
    }

    /** Reads the project's file. */
    public void open(File file) throws IOException {
        root = ElementTreeFile.read(file);
        // Placements are scaled once, right after reading, so setUnits has to come before open.
        // Only the translation is scaled: with a factor of 0.001, 1500 becomes 1.5.
        toMetres(root);
        if (!root.getChildren().isEmpty()) {
            // Taken from the root's first child, and before the properties are cleared, so the
            // metadata survives when keepProperties is false.
            metadata.addAll(root.getChildren().get(0).getProperties());
        }
        if (!keepProperties) {
            clearProperties(root);
        }
    }

    private void toMetres(PlantElement element) {
        Transform3D placement = element.getTransform();
        Vector3d t = new Vector3d();
        placement.get(t);
        t.scale(units.getFactor());
        placement.setTranslation(t);
        element.setTransform(placement);
        element.getChildren().forEach(this::toMetres);
    }

    private static void clearProperties(PlantElement element) {
        element.getProperties().clear();
        element.getChildren().forEach(Project::clearProperties);
    }

    public Tree getRoot() {
        return root;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setUnits(LengthUnit units) {
        this.units = units == null ? LengthUnit.METRE : units;
    }

    public void setProgressCallback(BiConsumer<Long, Long> progressCallback) {
        this.progressCallback = progressCallback == null ? Helper.NO_OP_PROGRESS : progressCallback;
    }

    /** Processes the elements under the element with the executor; the future tells whether no error was found. */
    public Future<Boolean> processAsync(PlantElement start, ExecutorService executor) {
        return executor.submit(() -> {
            // The total counts the start element and everything under it.
            long total = count(start);
            long[] done = new long[1];
            process(start, total, done);
            // The executor takes no further tasks after this, so a second processAsync on it is
            // rejected.
            executor.shutdown();
            // Errors of earlier runs count too; this class never clears the list.
            return errors.isEmpty();
        });
    }

    private void process(PlantElement element, long total, long[] done) {
        Vector3d t = new Vector3d();
        Transform3D placement = element.getTransform();
        placement.get(t);
        // A precision of zero or less leaves the placements as they are.
        if (precision > 0) {
            // Each coordinate goes to the nearest multiple of the precision: 1.234 at 0.01 gives
            // rint(123.4) = 123, so 1.23.
            t.set(Math.rint(t.x / precision) * precision, Math.rint(t.y / precision) * precision,
                    Math.rint(t.z / precision) * precision);
        }
        placement.setTranslation(t);
        element.setTransform(placement);
        Set<String> names = new HashSet<>();
        for (PlantElement child : element.getChildren()) {
            // An empty name is always an error. Empty names never enter the set, so only named
            // duplicates are reported, and only when strict.
            if (child.getName().isEmpty()) {
                errors.add("An element under " + element.getPath() + " has no name");
            } else if (!names.add(child.getName()) && strict) {
                errors.add("Two elements under " + element.getPath() + " are named " + child.getName());
            }
            process(child, total, done);
        }
        // Counted after the children, so the last call is (total, total) for the start element.
        progressCallback.accept(++done[0], total);
    }

    private static long count(PlantElement element) {
        long n = 1;
        for (PlantElement child : element.getChildren()) {
            n += count(child);
        }
        return n;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<String> getWarnings() {
        return warnings;
    }

    public Host getHost() {
        return host;
    }

    public EventBus getContext() {
        return context;
    }

    public PropertyMap getConfiguration() {
        return configuration;
    }
}
