package unnamed;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;

import app.text.RangePanorama;
import app.text.PointType;
import unnamed.BaseTask.Layer;
import unnamed.BaseTask.LayerAt;

/**
 * The layers a projection makes for a panorama: heightmaps (range grids) and the textures over them,
 * kept by layer until they are saved as images into the project's export folder.
 */
public class TextureProject {
    private final String name;
    private final Path folder;
    /**
     * EnumMaps iterate in Layer's declared order and refuse a null layer.
     */
    private final Map<Layer, RangePanorama> heightmaps = new EnumMap<>(Layer.class);
    private final Map<Layer, BufferedImage> textures = new EnumMap<>(Layer.class);
    private boolean dirty;

    /** A project of the name whose files go below the folder (in its ProjectionTask.OUTPUT_PATH). */
    public TextureProject(String name, Path folder) {
        this.name = name;
        this.folder = folder;
    }

    /** The heightmap held under the layer; where none is, the task's own grid for BASE (null otherwise). */
    public RangePanorama resolve(Layer layer, BaseTask task) {
        RangePanorama grid = heightmaps.get(layer);
        // The task's grid is the fallback only for BASE, and only where a task is given.
        return grid == null && layer == Layer.BASE && task != null ? task.getHeightmap() : grid;
    }

    /** The first of the layers that holds nothing yet; the last where all of them hold something. */
    public Layer firstAvailable(Layer[] choices) {
        for (Layer layer : choices) {
            // A layer counts as taken when it holds either a heightmap or a texture.
            if (!heightmaps.containsKey(layer) && !textures.containsKey(layer)) {
                return layer;
            }
        }
        // Choices must not be empty: an empty array throws ArrayIndexOutOfBoundsException here.
        return choices[choices.length - 1];
    }

    /**
     * The texture as the layer renders it, kept under the layer: opaque over the background colour
     * (RGB), an eroding layer first closing the texture's gaps (clear pixels) from their neighbours.
     */
    public BufferedImage render(BufferedImage texture, Layer layer, int background) {
        BufferedImage source = layer.erodes() ? erode(texture) : texture;
        BufferedImage out = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                int argb = source.getRGB(x, y);
                // Only alpha 0 counts as clear. Any other alpha, even 1, keeps its colour with the
                // alpha dropped, and the background's top byte is dropped the same way.
                out.setRGB(x, y, (argb >>> 24) == 0 ? background : argb);
            }
        }
        textures.put(layer, out);
        dirty = true;
        return out;
    }

    /** A clear pixel takes the colour of its first neighbour (of the eight) that has one. */
    private static BufferedImage erode(BufferedImage texture) {
        int w = texture.getWidth(), h = texture.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = texture.getRGB(x, y);
                // Neighbours are tried row by row from top-left (k 0, x-1, y-1) to bottom-right (k
                // 8). Reads come from the input, so a gap closes by one pixel per pass. A pixel
                // with no coloured neighbour stays clear.
                for (int k = 0; k < 9 && (argb >>> 24) == 0; k++) {
                    int i = x + k % 3 - 1, j = y + k / 3 - 1;
                    if (i >= 0 && j >= 0 && i < w && j < h) {
                        argb = texture.getRGB(i, j);
                    }
                }
                out.setRGB(x, y, argb);
            }
        }
        return out;
    }

    /**
     * A heightmap derived from another as the layer says: PREVIEW at the preview size (at most
     * Resolution.Z2's width), PATCH with each empty pixel that has points around it given their mean
     * distance as a filled-in (PSEUDO) point. The heightmap itself for other layers.
     */
    public RangePanorama derive(RangePanorama heightmap, Layer layer) {
        if (layer == Layer.PREVIEW) {
            // PREVIEW always gets a new grid: a copy where it is no wider than Z2, else a resample
            // to Z2's width.
            return heightmap.getWidth() <= Resolution.Z2.getWidth() ? RangePanorama.copyOf(heightmap)
                    : RangePanorama.resample(heightmap, Resolution.Z2.getWidth(), true);
        }
        if (layer != Layer.PATCH) {
            return heightmap;
        }
        RangePanorama patched = RangePanorama.copyOf(heightmap);
        int w = heightmap.getWidth(), h = heightmap.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Only empty pixels (value 0 or less) are filled. The others keep their points.
                if (heightmap.getValue(x, y) > 0) {
                    continue;
                }
                double sum = 0;
                int n = 0;
                for (int k = 0; k < 9; k++) {
                    // Columns wrap around the panorama's seam: with w 100 and x 0, the left
                    // neighbour is column 99. Rows past the top or bottom count as empty.
                    int i = Math.floorMod(x + k % 3 - 1, w), j = y + k / 3 - 1;
                    // Reads come from the unpatched grid, so a pixel filled here does not feed its
                    // neighbours' means.
                    double d = j >= 0 && j < h ? heightmap.getValue(i, j) : 0;
                    if (d > 0) {
                        sum += d;
                        n++;
                    }
                }
                if (n > 0) {
                    // Neighbours at 2.0 and 4.0 with the rest empty give a PSEUDO point at 3.0.
                    patched.getImage().setRGB(x, y, ColorSample.encode(PointType.PSEUDO, sum / n, heightmap.getOrigin()));
                }
            }
        }
        return patched;
    }

    /** Keeps the heightmap under the layer. */
    public void attach(Layer layer, RangePanorama heightmap) {
        heightmaps.put(layer, heightmap);
        dirty = true;
    }

    /** Keeps the texture under the layer, at the size given (null: its own). */
    public void attach(Layer layer, BufferedImage texture, Resolution size) {
        // At ORIG or null size the texture is kept as given, without a copy.
        textures.put(layer, size == null || size == Resolution.ORIG ? texture : scale(texture, size));
        dirty = true;
    }

    /** Whether layers were kept since the last commit. */
    public boolean isDirty() {
        return dirty;
    }

    /** Marks the layers kept as saved. */
    public void commit() {
        // Only clears the flag. Nothing is written here.
        dirty = false;
    }

    /** Drops the layers kept. */
    public void close() {
        // Leaves the dirty flag as it was.
        heightmaps.clear();
        textures.clear();
    }

    /** The folder the layers are saved in (made where it is missing). */
    public Path getExportFolder() {
        Path dir = folder.resolve(ProjectionTask.OUTPUT_PATH);
        try {
            // A failure is only logged. The path is still returned, so the write into it fails
            // later.
            Files.createDirectories(dir);
        } catch (java.io.IOException e) {
            Log.logger.error("Cannot make " + dir + ": " + e.getMessage());
        }
        return dir;
    }

    /**
     * Saves what the layer holds, at the size given, into the export folder (see {@link LayerAt#fileName}):
     * false where it holds nothing or cannot be written.
     */
    public boolean save(LayerAt what, ImageFormat format) {
        BufferedImage image;
        RangePanorama grid = heightmaps.get(what.layer());
        // A heightmap wins over a texture held under the same layer.
        if (grid != null) {
            image = what.resolution() == Resolution.ORIG ? grid.getImage()
                    : RangePanorama.resample(grid, what.resolution().getWidth(), true).getImage();
        } else if (textures.containsKey(what.layer())) {
            BufferedImage texture = textures.get(what.layer());
            image = what.resolution() == Resolution.ORIG ? texture : scale(texture, what.resolution());
        } else {
            Log.logger.error("The layer " + what.layer() + " of " + this + " holds nothing");
            return false;
        }
        return ImageWriter.write(image, getExportFolder().resolve(what.fileName(name, format)), format);
    }

    private static BufferedImage scale(BufferedImage image, Resolution size) {
        // Type 0 (TYPE_CUSTOM) cannot be used to create an image, so ARGB stands in for it.
        BufferedImage out = new BufferedImage(size.getWidth(), size.getHeight(), image.getType() == 0 ? BufferedImage.TYPE_INT_ARGB : image.getType());
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // Stretched to the size's width and height, so the source's aspect ratio is not kept.
        g.drawImage(image, 0, 0, size.getWidth(), size.getHeight(), null);
        g.dispose();
        return out;
    }

    @Override
    public String toString() {
        return name + " (" + folder + ")";
    }
}
