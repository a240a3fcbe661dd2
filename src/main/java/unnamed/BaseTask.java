package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import com.jogamp.opencl.CLMemory;

import annotations.NotNull;
import annotations.Nullable;
import app.bench.DeviceBuffer;
import app.bench.DeviceKernel;
import app.bench.DeviceManager;
import app.bench.DeviceElementType;
import app.text.ContentHolder;
import app.text.RangePanorama;
import app.text.LoadedImage;

/**
 * A task that renders on the OpenCL device (kernels/project.cl) through the views of its tiles. Its
 * output is a panorama: a range grid (the distance a pixel sees) and an image (the colour there), of
 * the render size. A panorama tile renders the task's scene (points with their colours) seen from its
 * eye ({@link #project(Tile, ProgressReporter, long)}); a camera tile projects the camera's picture onto
 * the points of the range grid ({@link #projectTile}). The output is exported as an image whose gaps
 * (pixels that no point or picture reached) take the patch style of the task's mode.
 */
public abstract class BaseTask {

    /** The layers a projection makes (see {@link TextureProject}): heightmaps and the textures over them. */
    public enum Layer {
        /** Heightmaps: the one projected onto, its preview and its patched preview. */
        BASE, BASE_PREVIEW, PATCHED_PREVIEW,
        /** How a heightmap is derived: at preview size, or with its gaps patched. */
        PREVIEW, PATCH,
        /** How a texture is rendered: as it is, or with its gaps closed from their edges; each in a second slot. */
        COLOR, COLOR_ALT, ERODE, ERODE_ALT,
        /** Textures: of the terrain, and of the patched heightmap. */
        TERRAIN_COLOR, PATCHED_COLOR;

        /** The layer at a size it is saved at. */
        public LayerAt forResolution(Resolution resolution) {
            return new LayerAt(this, resolution);
        }

        /** Whether a texture rendered in this layer closes its gaps. */
        public boolean erodes() {
            return this == ERODE || this == ERODE_ALT;
        }
    }

    /** A layer at a size it is saved at. */
    public record LayerAt(Layer layer, Resolution resolution) {
        /** The file name it is saved under: the project's name, the layer and the size. */
        public String fileName(String project, ImageFormat format) {
            return project + "_" + layer.name().toLowerCase() + "_" + resolution.name().toLowerCase() + format.extension();
        }
    }

    private static final String SOURCES = "matrix.cl";
    private static final String KERNELS = "project.cl";
    private static final String SPLAT = "splat";
    private static final String SHADE = "shade";
    private static final String DECODE = "decode_range";
    private static final String TEXTURE = "texture";

    private final DeviceManager context;
    private final TileFactory factory;
    private final TaskSettings settings = new TaskSettings(PatchMode.VIRTUAL);

    /** The render size: that of the output's grid and image. */
    protected Dimension startAngle = new Dimension();
    /** Work items the work sizes are a multiple of. */
    protected int opacity = 1;
    /** How the last render ended, and how the last run ended. */
    protected PublishOutcome status = PublishOutcome.UNKNOWN;
    protected PublishOutcome outcome = PublishOutcome.UNKNOWN;
    /** The tiles the task works through. */
    protected List<Tile> tiles = new ArrayList<>();
    /** Depth buffer of a render (one float a pixel); a one-value buffer a render may note in. */
    protected DeviceBuffer kernelArg;
    protected DeviceBuffer outputBuffer;
    /** The distances of the grid's pixels, as decoded on the device (see {@link #renderMask}). */
    protected DeviceBuffer projected;
    private DeviceBuffer colors;
    private DeviceBuffer best;

    private Transform3D transform = new Transform3D();
    private double fieldOfView = Math.toRadians(90);
    private RangePanorama grid;
    private LoadedImage image;
    private LoadedImage mask;
    private Book book;
    private TextureProject project;
    private Path destination;
    private float[] points = new float[0];
    private int[] pointColors = new int[0];
    private DeviceBuffer pointBuffer;
    private DeviceBuffer pointColorBuffer;
    private boolean sceneReady;
    private boolean active;
    private volatile boolean processing;
    private volatile int progress;

    /** A task on the compute device given. */
    protected BaseTask(DeviceManager context) {
        this.context = context;
        this.factory = null;
    }

    /** A task over the tiles of a panorama's tile factory, on the program's compute device. */
    protected BaseTask(TileFactory factory) {
        this.context = DeviceManager.getInstance();
        this.factory = factory;
    }

    /** The output: a range grid, or null where the task makes none. */
    public abstract RangePanorama getOutput();

    /** Whether the task takes the grid as its input. */
    protected boolean accepts(RangePanorama input) {
        return input != null;
    }

    /** Takes the grid as input; false where it does not. */
    protected boolean acceptInput(RangePanorama input) {
        return accepts(input);
    }

    public DeviceManager getContext() {
        return context;
    }

    /** The device the buffers are read back from: the task's compute device. */
    public DeviceManager getBuffers() {
        return context;
    }

    public TileFactory getTileFactory() {
        return factory;
    }

    public TaskSettings getSettings() {
        return settings;
    }

    // the scene and the views

    /** Sets the points the task renders: x, y, z of each in turn, and their colours (ARGB). */
    public void setScene(float[] xyz, int[] argb) {
        // The arrays are cloned so later changes by the caller do not reach the scene. The device
        // copies are freed so the next render uploads the new points.
        this.points = xyz.clone();
        this.pointColors = argb.clone();
        freeScene();
    }

    /** Whether the grid projected onto is on the device. */
    public boolean isSceneReady() {
        // Both are needed, because freeMemory and resetScene drop the buffer.
        return sceneReady && projected != null;
    }

    /** Drops the grid projected onto from the device: the next run decodes it anew. */
    public void resetScene() {
        sceneReady = false;
        free(projected);
        projected = null;
    }

    /** Places the view: the transform that takes the view's coordinates to the scene's (identity for null). */
    protected void finish(@Nullable Transform3D view) {
        // The view is copied so later changes to the caller's transform do not move it;
        // getTransform hands out a copy for the same reason.
        this.transform = view == null ? new Transform3D() : new Transform3D(view);
    }

    public Transform3D getTransform() {
        return new Transform3D(transform);
    }

    /** The field of view of the tiles, radians. */
    public double getFieldOfView() {
        return fieldOfView;
    }

    public void setFieldOfView(double radians) {
        this.fieldOfView = radians;
    }

    /** The captions of the layers a tile writes: the texture, and over it the overlay. */
    public List<String> getTargets(boolean overlay) {
        return overlay ? Arrays.asList(Layer.TERRAIN_COLOR.name(), Layer.PATCHED_COLOR.name())
                : Arrays.asList(Layer.TERRAIN_COLOR.name());
    }

    public List<String> getLayerCaptions(boolean overlay) {
        return getTargets(overlay);
    }

    /**
     * The camera seen from a point (the panorama's centre): null where it has no picture. Its field
     * of view is the one given, across its picture's width.
     */
    public @Nullable Projected project(CameraCanvas camera, Point3d origin, double fieldOfView) {
        BufferedImage picture = camera.capture();
        // A camera without a picture yields no tile.
        if (picture == null) {
            return null;
        }
        Transform3D view = new Transform3D();
        // mul sets this = translation × camera transform, so a point goes through the camera's
        // transform first and is then shifted by -origin.
        view.setTranslation(new Vector3d(-origin.x, -origin.y, -origin.z));
        view.mul(camera.getViewTransform());
        return new Projected(view, fieldOfView, picture.getWidth(), picture.getHeight(), picture);
    }

    /** Takes the tiles of the settings' cameras, seen from the scene's origin. */
    public void collectTiles() {
        // A new list is made rather than clearing the old one, so a list handed out earlier keeps
        // its tiles.
        tiles = new ArrayList<>();
        for (CameraCanvas camera : settings.getConstraints()) {
            Projected view = project(camera, new Point3d(), fieldOfView);
            if (view != null) {
                boolean overlay = camera instanceof Overlay;
                tiles.add(new Tile(view, getTargets(overlay), overlay ? -2 : -1));
            }
        }
    }

    // output

    protected void setGrid(RangePanorama grid) {
        this.grid = grid;
        if (grid != null) {
            // A null grid keeps the previous render size.
            startAngle = new Dimension(grid.getWidth(), grid.getHeight());
        }
    }

    /** The range grid the task renders or projects onto. */
    public RangePanorama getHeightmap() {
        return grid;
    }

    protected void setImage(LoadedImage image) {
        this.image = image;
    }

    /** The colours the task rendered or projected. */
    public LoadedImage getTexture() {
        return image;
    }

    /** The mask of the pixels the task worked on; null where it has none. */
    public LoadedImage getMask() {
        return mask;
    }

    /** Drops what the device holds of the last render: the next one allocates its buffers anew. */
    protected void invalidate() {
        free(kernelArg);
        free(colors);
        free(best);
        // The fields are nulled so the buffers are not freed twice, and so applyStyle and
        // projectTile allocate them again.
        kernelArg = colors = best = null;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public TextureProject getProject() {
        return project;
    }

    public void setProject(TextureProject project) {
        this.project = project;
    }

    /** Where the output is exported to; null exports nothing. */
    public Path getDestination() {
        return destination;
    }

    public void setDestination(Path destination) {
        this.destination = destination;
    }

    // state

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /** Releases what a task holds on the device. */
    protected static void detach(BaseTask task) {
        task.freeMemory();
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public boolean isProcessing() {
        return processing;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    /** Whether the last render or run succeeded. */
    public boolean isFinished() {
        return status == PublishOutcome.SUCCESS || outcome == PublishOutcome.SUCCESS;
    }

    /** The outcome as the run ends: logged where it is not a success. */
    protected PublishOutcome checkOutcome(PublishOutcome result) {
        if (result == null) {
            result = PublishOutcome.UNKNOWN;
        }
        if (result != PublishOutcome.SUCCESS && result != PublishOutcome.SKIPPED) {
            // SKIPPED counts as an expected end and is not logged.
            Log.logger.warn(getClass().getSimpleName() + " ended: " + result);
        }
        return result;
    }

    /** Drops the tiles and frees the device; the book forgets its holders. */
    public void dispose() {
        tiles = new ArrayList<>();
        freeMemory();
        sceneReady = false;
    }

    /** Drops the output the cleaner held. */
    public void reset(ContentHolder<BufferedImage> cleaner) {
        image = null;
        mask = null;
        grid = null;
    }

    /** Frees the buffers the task holds on the device. */
    public void freeMemory() {
        invalidate();
        free(outputBuffer);
        free(projected);
        outputBuffer = projected = null;
        sceneReady = false;
        freeScene();
    }

    /** Frees the device and ends the processing. */
    public void release() {
        freeMemory();
        processing = false;
    }

    private void freeScene() {
        free(pointBuffer);
        free(pointColorBuffer);
        pointBuffer = pointColorBuffer = null;
    }

    private void free(DeviceBuffer buffer) {
        if (buffer != null) {
            context.free(buffer);
        }
    }

    // the device

    /** Builds the render kernels on the device where the program built there is not theirs. */
    private boolean buildProgram() {
        // A built program that holds the splat kernel is taken as this task's program.
        if (context.getProgram() != null && context.getKernel(SPLAT) != null) {
            return true;
        }
        context.loadSource(SOURCES);
        context.loadSource(KERNELS);
        return context.buildProgram(getClass().getSimpleName()) != null;
    }

    /** Whether the device can be used: false (logged) where OpenCL or the device is missing. */
    private boolean deviceReady() {
        if (context == null || !context.isAvailable()) {
            return false;
        }
        context.autoAttach();
        return context.getDevice() != null;
    }

    /**
     * Prepares a render from the view given: places it, builds the kernels and allocates the depth
     * buffer and the image of the render size (blank) on the device.
     */
    protected PublishOutcome applyStyle(Transform3D view) {
        finish(view);
        if (!deviceReady()) {
            return PublishOutcome.OCL_NOT_READY;
        }
        if (!buildProgram()) {
            return PublishOutcome.OCL_KERNEL_ERROR;
        }
        // The buffers are sized once. loadInput calls invalidate after setting a new grid, so they
        // are sized anew for it. For example, 4096 x 2048 is 8,388,608 pixels, which is 32 MiB of
        // floats.
        int size = startAngle.width * startAngle.height;
        if (kernelArg == null) {
            kernelArg = context.allocateBuffer(size, DeviceElementType.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
            colors = context.allocateBuffer(size, DeviceElementType.CL_INT, 1, CLMemory.Mem.READ_WRITE);
        }
        // The colours are cleared for every render; the depth buffer is not cleared here.
        colors.write(new int[size]);
        context.prepare(colors, false);
        return PublishOutcome.SUCCESS;
    }

    /**
     * Renders the scene seen from the tile's panorama into the output: the points go through the device
     * at most workSize at a time, then each pixel takes the distance and colour of its nearest point
     * (the grid a point of the kind STANDARD). The depth buffer must have been cleared (clear_depth).
     */
    protected PublishOutcome project(Tile tile, @NotNull ProgressReporter reporter, long workSize) {
        if (kernelArg == null || colors == null || grid == null) {
            return PublishOutcome.UNPREPARED;
        }
        // Trailing values that do not make up a whole x, y, z are ignored.
        int count = points.length / 3;
        int width = startAngle.width, height = startAngle.height;
        // The points are uploaded once per scene; setScene and freeMemory drop them so they are
        // uploaded again. With no points, nothing is uploaded and neither pass runs a kernel.
        if (count > 0 && pointBuffer == null) {
            // Each point is packed into four floats, with the fourth left 0. For example, 2 points
            // take 6 floats in and 8 floats out.
            float[] packed = new float[count * 4];
            for (int i = 0; i < count; i++) {
                System.arraycopy(points, i * 3, packed, i * 4, 3);
            }
            pointBuffer = context.allocateBuffer(count * 4, DeviceElementType.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
            pointBuffer.write(packed);
            pointColorBuffer = context.allocateBuffer(count, DeviceElementType.CL_INT, 1, CLMemory.Mem.READ_ONLY);
            pointColorBuffer.write(pointColors);
            context.prepare(pointBuffer, false);
            context.prepare(pointColorBuffer, false);
        }
        // The matrix is allocated per call and freed in the finally block, so an abort does not
        // leave it allocated.
        DeviceBuffer matrix = context.allocateBuffer(16, DeviceElementType.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
        try {
            matrix.write(tile.getProjected().getSceneToView());
            context.prepare(matrix, false);
            // Without volume parameters, nothing is clipped by distance.
            float near = settings.hasVolumeParams() ? settings.getNear() : 0f;
            float far = settings.hasVolumeParams() ? settings.getFar() : Float.MAX_VALUE;
            // The batch is clamped to between 1 and Integer.MAX_VALUE / 2, so first + batch cannot
            // overflow an int. A workSize of 0 gives a batch of 1.
            int batch = (int) Math.max(1, Math.min(Integer.MAX_VALUE / 2, workSize));
            DeviceKernel splat = context.getKernel(SPLAT);
            DeviceKernel shade = context.getKernel(SHADE);
            // Pass 0 (splat) runs over every batch and is finished before pass 1 (shade) starts,
            // so shading sees the depth of all points.
            for (int pass = 0; pass < 2; pass++) {
                for (int first = 0; first < count; first += batch) {
                    if (settings.isAborted()) {
                        return PublishOutcome.ABORT;
                    }
                    int n = Math.min(batch, count - first);
                    DeviceKernel kernel = pass == 0 ? splat : shade;
                    // The argument order must match the kernel signatures. shade takes the colours
                    // right after the points and the colour buffer last.
                    kernel.begin().setArg(pointBuffer);
                    if (pass == 1) {
                        kernel.setArg(pointColorBuffer);
                    }
                    kernel.setInt(first).setInt(n).setArg(matrix).setInt(width).setInt(height).setFloat(near).setFloat(far)
                            .setArg(kernelArg);
                    if (pass == 1) {
                        kernel.setArg(colors);
                    }
                    kernel.run(0, context.allocate(opacity, n), 0);
                    // Each pass covers half the progress. For example, with count 1000, the last
                    // batch of pass 0 reports 50 and the last batch of pass 1 reports 100.
                    reporter.accept(100f * (pass * count + first + n) / (2f * count), null);
                }
                context.finish();
            }
            // The reads block, so the mapped buffers below hold the finished render.
            context.readBack(kernelArg, true);
            context.readBack(colors, true);
        } finally {
            context.free(matrix);
        }
        FloatBuffer depth = (FloatBuffer) kernelArg.map();
        IntBuffer argb = (IntBuffer) colors.map();
        BufferedImage picture = image.getImage();
        BufferedImage range = grid.getImage();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                float d = depth.get(i);
                // A pixel whose depth stayed infinite was reached by no point and is left clear in
                // both the image and the grid.
                picture.setRGB(x, y, Float.isInfinite(d) ? 0 : argb.get(i));
                range.setRGB(x, y, Float.isInfinite(d) ? 0
                        : ColorSample.encode(app.text.PointType.STANDARD, d, grid.getOrigin()));
            }
        }
        return PublishOutcome.SUCCESS;
    }

    /**
     * Takes the grid as input: it becomes the grid projected onto, with a blank texture of its size,
     * and the task's blank output is made (see {@link #initBlankOutput}).
     */
    protected PublishOutcome loadInput(RangePanorama input) {
        if (input == null || !acceptInput(input)) {
            return PublishOutcome.UNPREPARED;
        }
        // The grid sets the render size before invalidate, so the next render allocates buffers of
        // the new size.
        setGrid(input);
        setImage(ImageAdapter.DEFAULT.convert(new BufferedImage(input.getWidth(), input.getHeight(), BufferedImage.TYPE_INT_ARGB)));
        invalidate();
        if (!initBlankOutput()) {
            return PublishOutcome.UNPREPARED;
        }
        if (!deviceReady()) {
            return PublishOutcome.OCL_NOT_READY;
        }
        return buildProgram() ? PublishOutcome.SUCCESS : PublishOutcome.OCL_KERNEL_ERROR;
    }

    /** Makes the blank output the task fills: none by default. */
    protected boolean initBlankOutput() {
        return true;
    }

    /**
     * Decodes the distances of the grid's pixels on the device (0 where a pixel holds no point or one
     * outside the volume) into the projection buffer: the pixels the tiles may colour.
     */
    protected PublishOutcome renderMask(@NotNull ProgressReporter reporter) {
        if (grid == null) {
            return PublishOutcome.UNPREPARED;
        }
        int size = startAngle.width * startAngle.height;
        int[] pixels = grid.getImage().getRGB(0, 0, startAngle.width, startAngle.height, null, 0, startAngle.width);
        DeviceBuffer input = context.allocateBuffer(size, DeviceElementType.CL_INT, 1, CLMemory.Mem.READ_ONLY);
        try {
            // The previous decoded grid is freed before a new one is allocated. sceneReady is set
            // only when decoding succeeds.
            free(projected);
            projected = context.allocateBuffer(size, DeviceElementType.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
            input.write(pixels);
            context.prepare(input, false);
            context.getKernel(DECODE).begin().setArg(input).setInt(size).setInt(grid.getOrigin().hasAlpha() ? 1 : 0)
                    .setFloat(settings.getNear()).setFloat(settings.getFar()).setArg(projected)
                    .run(0, context.allocate(opacity, size), 0);
            context.finish();
        } catch (RuntimeException e) {
            reporter.error(Log.describe(e));
            return PublishOutcome.OCL_KERNEL_ERROR;
        } finally {
            context.free(input);
        }
        sceneReady = true;
        return PublishOutcome.SUCCESS;
    }

    /**
     * Projects the tile's picture onto the points of the grid (see {@link #renderMask}): a point takes
     * the colour the camera sees it in where that camera is the nearest that saw it (any camera of a
     * tile that lies over the others). The pixels go through the device at most workSize at a time.
     */
    protected PublishOutcome projectTile(Tile tile, @NotNull ProgressReporter reporter, long workSize) {
        Projected view = tile.getProjected();
        BufferedImage picture = view.getPicture();
        if (!isSceneReady() || picture == null) {
            return PublishOutcome.UNPREPARED;
        }
        int width = startAngle.width, height = startAngle.height, size = width * height;
        // colors and best are kept across tiles, so each tile adds to what earlier tiles
        // projected. best starts at +infinity, so the first camera that sees a point always
        // colours it.
        if (colors == null) {
            colors = context.allocateBuffer(size, DeviceElementType.CL_INT, 1, CLMemory.Mem.READ_WRITE);
            best = context.allocateBuffer(size, DeviceElementType.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
            colors.write(new int[size]);
            float[] none = new float[size];
            Arrays.fill(none, Float.POSITIVE_INFINITY);
            best.write(none);
            context.prepare(colors, false);
            context.prepare(best, false);
        }
        int pw = picture.getWidth(), ph = picture.getHeight();
        DeviceBuffer pixels = context.allocateBuffer(pw * ph, DeviceElementType.CL_INT, 1, CLMemory.Mem.READ_ONLY);
        DeviceBuffer toWorld = context.allocateBuffer(16, DeviceElementType.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
        DeviceBuffer matrix = context.allocateBuffer(16, DeviceElementType.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
        try {
            pixels.write(picture.getRGB(0, 0, pw, ph, null, 0, pw));
            toWorld.write(panoramaRotation());
            matrix.write(view.getSceneToView());
            context.prepare(pixels, false);
            context.prepare(toWorld, false);
            context.prepare(matrix, false);
            // This is the same clamp as in project: at least 1, and first + batch cannot overflow.
            int batch = (int) Math.max(1, Math.min(Integer.MAX_VALUE / 2, workSize));
            DeviceKernel kernel = context.getKernel(TEXTURE);
            for (int first = 0; first < size; first += batch) {
                if (settings.isAborted()) {
                    return PublishOutcome.ABORT;
                }
                int n = Math.min(batch, size - first);
                kernel.begin().setArg(projected).setInt(first).setInt(n).setInt(width).setInt(height).setArg(toWorld)
                        .setArg(matrix).setFloat((float) view.getUnitPixel()).setArg(pixels).setInt(pw).setInt(ph)
                        .setInt(tile.isOverlay() ? 1 : 0).setArg(best).setArg(colors);
                kernel.run(0, context.allocate(opacity, n), 0);
                reporter.accept(100f * (first + n) / size, null);
            }
            context.readBack(colors, true);
        } finally {
            context.free(pixels);
            context.free(toWorld);
            context.free(matrix);
        }
        // The whole image is replaced by the colours from all tiles so far, not just this tile's.
        image.getImage().setRGB(0, 0, width, height, readInts(colors, size), 0, width);
        return PublishOutcome.SUCCESS;
    }

    /** The rotation that turns the panorama's axes into the scene's (its book's placement, else none). */
    private float[] panoramaRotation() {
        Transform3D placement = book != null ? book.getAxisOffset() : null;
        Matrix3d r = new Matrix3d();
        if (placement == null) {
            r.setIdentity();
        } else {
            // getRotationScale keeps any scale of the placement together with its rotation.
            placement.getRotationScale(r);
        }
        // This is a 4 x 4 row-major matrix with the rotation in the upper left and no translation:
        // 16 floats, matching the buffer it is written to.
        return new float[] { (float) r.m00, (float) r.m01, (float) r.m02, 0, (float) r.m10, (float) r.m11, (float) r.m12, 0,
                (float) r.m20, (float) r.m21, (float) r.m22, 0, 0, 0, 0, 1 };
    }

    private static int[] readInts(DeviceBuffer buffer, int size) {
        IntBuffer host = (IntBuffer) buffer.map();
        int[] values = new int[size];
        // Rewinding before the read starts it at pixel 0; rewinding after leaves the mapped buffer
        // at 0 for other readers.
        host.rewind();
        host.get(values);
        host.rewind();
        return values;
    }

    /**
     * Where the grid holds a point that no picture coloured, the texture takes the patch style's fill
     * colour (clear where patches are off); where it holds none, the texture is left clear.
     */
    protected PublishOutcome combineTextures(RangePanorama heightmap, BufferedImage texture, @NotNull ProgressReporter reporter) {
        if (heightmap.getWidth() != texture.getWidth() || heightmap.getHeight() != texture.getHeight()) {
            reporter.error("The texture (" + texture.getWidth() + " x " + texture.getHeight() + ") does not fit the heightmap ("
                    + heightmap.getWidth() + " x " + heightmap.getHeight() + ")");
            return PublishOutcome.PROJECTION;
        }
        ShapeStyle style = settings.getExportOptions();
        int fill = style == null ? 0 : style.getFillColor().getRGB();
        for (int y = 0; y < texture.getHeight(); y++) {
            for (int x = 0; x < texture.getWidth(); x++) {
                boolean point = heightmap.getValue(x, y) > 0;
                // A pixel counts as coloured when its alpha is non-zero; the heightmap holds a
                // point where its value is above 0.
                boolean colored = (texture.getRGB(x, y) >>> 24) != 0;
                if (!point) {
                    texture.setRGB(x, y, 0);
                } else if (!colored) {
                    texture.setRGB(x, y, fill);
                }
            }
        }
        return PublishOutcome.SUCCESS;
    }

    /**
     * Writes the output image (its format after the file's extension) to the destination, its gaps
     * (pixels that nothing reached) patched in the style given: filled with its fill colour and, unless
     * the style's preset draws none, outlined in its outline colour as wide as the style says. Without
     * a style the gaps stay clear.
     */
    protected PublishOutcome export(Path destination, ShapeStyle style, @NotNull ProgressReporter reporter) {
        // A missing image is reported even when there is no destination; without a destination
        // nothing is written and the call counts as success.
        if (image == null || image.getImage() == null) {
            return PublishOutcome.UNPREPARED;
        }
        if (destination == null) {
            return PublishOutcome.SUCCESS;
        }
        BufferedImage picture = image.getImage();
        int width = picture.getWidth(), height = picture.getHeight();
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // The style's width is rounded, so 2.4 gives 2 and 2.5 gives 3.
        int outline = style == null || style.getPreset() == 0 ? 0 : Math.round(style.getWidth());
        Color fill = style == null ? new Color(0, true) : style.getFillColor();
        // Without a style, the outline colour is the clear fill, so gaps stay clear.
        Color stroke = style == null ? fill : style.getStrokeColor();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = picture.getRGB(x, y);
                if ((argb >>> 24) != 0) {
                    out.setRGB(x, y, argb);
                } else {
                    out.setRGB(x, y, outline > 0 && nearPoint(picture, x, y, outline) ? stroke.getRGB() : fill.getRGB());
                }
            }
        }
        reporter.accept(90f, null);
        // The format comes from the destination's file extension; a failed write yields
        // WRITE_FAILED.
        return ImageWriter.write(out, destination.toFile(), ImageFormat.fromFile(destination.toFile()))
                ? PublishOutcome.SUCCESS : PublishOutcome.WRITE_FAILED;
    }

    /** Whether a pixel that something reached lies within the distance of the pixel. */
    private static boolean nearPoint(BufferedImage picture, int x, int y, int distance) {
        // The search covers a square clamped to the picture: a distance of 2 looks at up to 5 x 5
        // pixels. Because this runs for every gap pixel, wide outlines cost quadratically more.
        for (int j = Math.max(0, y - distance); j <= Math.min(picture.getHeight() - 1, y + distance); j++) {
            for (int i = Math.max(0, x - distance); i <= Math.min(picture.getWidth() - 1, x + distance); i++) {
                if ((picture.getRGB(i, j) >>> 24) != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
