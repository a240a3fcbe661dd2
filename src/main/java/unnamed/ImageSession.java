package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point3d;

/**
 * What the image dialog ({@link ImageItemDialog}) makes: an image item of a kind, name and place (its
 * transform) in a workspace. A live image (a virtual one) is rendered from the scene by an
 * {@link OclRenderTask} at the place; another one is taken from an image file. Saving writes the
 * image into the workspace's folder and adds the item to the page chosen.
 */
public class ImageSession {
    private final BaseFolder workspace;
    private final boolean overwrite;
    private Transform3D transform;
    private ItemDataKind type;
    private String name;
    private OutputFormat format = OutputFormat._2K;
    private boolean autoEnabled = true;
    private String description = "";
    private String extra = "";
    private Node scene;
    private OclRenderTask task;
    /**
     * Counts the start and save jobs still running. Each job decrements it in finally, so a job
     * that fails still ends its count.
     */
    private final AtomicInteger pending = new AtomicInteger();
    /**
     * Volatile because background jobs write it while the dialog's thread reads it.
     */
    private volatile PublishOutcome outcome = PublishOutcome.UNKNOWN;

    private ImageSession(BaseFolder workspace, Transform3D transform, ItemDataKind type, String name, boolean overwrite) {
        this.workspace = workspace;
        // The transform is copied, so later changes to the caller's object do not move the image.
        this.transform = transform == null ? new Transform3D() : new Transform3D(transform);
        this.type = type;
        this.name = name;
        this.overwrite = overwrite;
    }

    /** A session for an image of the kind and name at the place given (the identity for none); overwrite lets it replace a file of its name. */
    public static ImageSession create(BaseFolder workspace, Transform3D transform, ItemDataKind type, String name, boolean overwrite) {
        return new ImageSession(workspace, transform, type, name, overwrite);
    }

    /** Whether the image is rendered from the scene (a virtual image) rather than taken from a file. */
    public boolean isLive() {
        return type == ItemDataKind.VIRTUAL;
    }

    public ItemDataKind getType() {
        return type;
    }

    public void setType(ItemDataKind type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Where the image lies: its transform's translation. */
    public Point3d getOrigin() {
        Point3d origin = new Point3d();
        // Transforming the zero point yields only the translation, since rotation and scale leave
        // it where it is.
        transform.transform(origin);
        return origin;
    }

    /** Places the image (a null transform keeps the place it has). */
    public void setTransform(Transform3D transform) {
        if (transform != null) {
            this.transform = new Transform3D(transform);
        }
    }

    public OutputFormat getFormat() {
        return format;
    }

    public void setFormat(OutputFormat format) {
        this.format = format;
    }

    /** Whether the gaps of a live image (what no point reached) are patched, in the style of the virtual patch mode. */
    public void setAutoEnabled(boolean autoEnabled) {
        this.autoEnabled = autoEnabled;
    }

    public ImageSession setDescription(String description) {
        this.description = description;
        return this;
    }

    public ImageSession setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    /** The scene a live image is rendered from; where none is set, that of the program's 3D views. */
    public void setScene(Node scene) {
        this.scene = scene;
    }

    /** The pages of the workspace (of the open sites where it has none), in the order of their trees. */
    public List<DataFile> getDataFiles() {
        List<DataFile> pages = new ArrayList<>();
        Formats contents = workspace == null ? null : workspace.getContents();
        if (contents != null) {
            contents.visit(pages::add);
        } else {
            for (SiteCoordinateSystem site : Application.getInstance().getConverters()) {
                if (site.getFormats() != null) {
                    site.getFormats().visit(pages::add);
                }
            }
        }
        return pages;
    }

    /** The pages as the dialog lists them: their paths in their trees. */
    public List<Path> getPaths() {
        List<Path> paths = new ArrayList<>();
        for (DataFile page : getDataFiles()) {
            paths.add(page.getPath(false));
        }
        return paths;
    }

    /** The folder the image is written to: the workspace's. */
    public Path getOutputDirectory() {
        Path dir = workspace == null ? null : workspace.getDirectory();
        return dir != null ? dir : Application.getInstance().getDataFolder();
    }

    /** Whether the name can be taken: no image of it lies in the output folder, or it may be replaced. */
    public boolean check(boolean replace, String name) {
        // Only a file with the render format's extension is looked for.
        return replace || overwrite || !Files.exists(getOutputDirectory().resolve(name + OclRenderTask.imageFormat.getExtension()));
    }

    /** Whether the image is a panorama the program can place: twice as wide as high. */
    public static boolean isSupported(BufferedImage image) {
        // A 4096×2048 image passes; a 4096×2000 one does not.
        return image != null && image.getWidth() == 2 * image.getHeight();
    }

    /** The render task of a live image; null before it is first rendered. */
    public OclRenderTask getTask() {
        return task;
    }

    /** Jobs started and not yet ended. */
    public int getPendingCount() {
        return pending.get();
    }

    public PublishOutcome getOutcome() {
        return outcome;
    }

    /**
     * Renders the live image at its place and size from the scene into the output folder (name.png),
     * in the background: the outcome tells how it ended. Nothing is rendered for another image.
     */
    public CompletableFuture<Void> start() {
        if (!isLive()) {
            return CompletableFuture.completedFuture(null);
        }
        // The job is counted before it is queued, so getPendingCount already includes it when
        // start returns.
        pending.incrementAndGet();
        return CompletableFuture.runAsync(() -> {
            try {
                // The task is made once and reused; each render is still given the current
                // transform.
                if (task == null) {
                    task = new OclRenderTask(transform);
                }
                // Without a scene of its own, the first 3D view's scene is used.
                ScenePoints points = ScenePoints.collect(scene != null ? scene : viewScene());
                task.setScene(points.getCoordinates(), points.getColors());
                task.getSettings().setPatchMode(autoEnabled ? PatchMode.VIRTUAL : PatchMode.DISABLED);
                task.setDestination(getOutputDirectory().resolve(name + OclRenderTask.imageFormat.getExtension()));
                outcome = task.render(transform, format.getDimensions(), ReporterFactory.create(name));
            } catch (RuntimeException e) {
                Log.logger.error("Cannot render " + name + ": " + Log.describe(e));
                outcome = PublishOutcome.OCL_KERNEL_ERROR;
            } finally {
                pending.decrementAndGet();
            }
        });
    }

    /** The scene of the first 3D view of the program; null where it has none. */
    private static Node viewScene() {
        EventBus bus = EventBus.getInstance();
        // A one-element array, because the lambda can capture only effectively final locals.
        Node[] found = { null };
        if (bus != null) {
            bus.forEachView(view -> {
                // Only the first view with a canvas counts; later ones are skipped.
                if (found[0] == null && view.getCanvas() != null) {
                    found[0] = view.getCanvas().getScene();
                }
            }, true);
        }
        return found[0];
    }

    /**
     * Saves the image in the background: a live image's render (its file), else the image file given
     * (the picture itself where there is none), copied into the output folder under the name; the item
     * of the image, with its place, description and extra, is added to the page given. Null
     * where there is nothing to save.
     */
    public CompletableFuture<Void> save(BufferedImage image, File source, DataFile page, boolean saveChanges,
            ProgressReporter reporter) {
        // Returns null, not a completed future, when changes are not kept, when a live image has
        // no finished render, or when a file image has neither picture nor source.
        if (!saveChanges || (isLive() ? task == null || !task.isFinished() : image == null && source == null)) {
            return null;
        }
        pending.incrementAndGet();
        return CompletableFuture.runAsync(() -> {
            try {
                reporter.accept(0f, name);
                Path file = write(image, source);
                Item item = Item.create(name);
                item.setSource(app.text.SourceType.GENERIC, file, true);
                item.setSettings(type);
                item.setPosition(getOrigin());
                item.setPose(transform);
                item.setComment(description);
                item.getAttributes().put("extra", extra);
                // Without a page the file is still written, but the item is added nowhere.
                if (page != null) {
                    page.getItems().add(item);
                }
                outcome = PublishOutcome.SUCCESS;
                reporter.accept(100f, name);
            } catch (CodedException e) {
                reporter.error(e.getMessage());
                outcome = e.getCode();
            } finally {
                pending.decrementAndGet();
            }
        });
    }

    /** Writes the image's file (see save); a CodedException (WRITE_FAILED) where it cannot. */
    private Path write(BufferedImage image, File source) {
        if (isLive()) {
            // A live image's file is the render that start wrote; it is used where it lies, not
            // copied.
            Path rendered = task.getDestination();
            if (rendered == null || !Files.isRegularFile(rendered)) {
                throw new CodedException("no render of " + name, PublishOutcome.WRITE_FAILED);
            }
            return rendered;
        }
        Path dir = getOutputDirectory();
        try {
            Files.createDirectories(dir);
            if (source != null) {
                // The source's extension is kept under the session's name, so "scan.JPG" saved as
                // "north" becomes "north.JPG".
                Path target = dir.resolve(name + "." + FilenameUtils.getExtension(source.getName()));
                // A source that already is the target is not copied onto itself.
                if (!target.toAbsolutePath().equals(source.toPath().toAbsolutePath())) {
                    // An existing file of that name is replaced whatever the overwrite flag says;
                    // check is the place that guards it.
                    Files.copy(source.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
                }
                return target;
            }
        } catch (IOException e) {
            throw new CodedException("cannot write " + name + ": " + e.getMessage(), PublishOutcome.WRITE_FAILED, e);
        }
        // With no source file, the picture itself is written as PNG.
        Path target = dir.resolve(name + ImageFormat.PNG.extension());
        if (!ImageWriter.write(image, target, ImageFormat.PNG)) {
            throw new CodedException("cannot write " + target, PublishOutcome.WRITE_FAILED);
        }
        return target;
    }
}
