package unnamed;

import java.awt.Dimension;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.text.LoadedImage;
import app.text.Tile;

/**
 * How an item's panorama is cut into tiles: its original size, the size it was scaled to, the rows
 * of tiles, the margin each tile repeats of its neighbours, zoom, offset and the tiles' file format;
 * and the names of the files of an item's layers.
 */
public class TileFactory {
  private final ImageStore imageStore = new ImageStore();

  private Dimension originalSize;
  private Dimension sourceSize;
  private int rows;
  private int margin;
  private double zoom;
  private int offset;
  private String format;

  public void setOriginalSize(Dimension size) {
    this.originalSize = size == null ? null : new Dimension(size);
  }

  public void setSourceSize(Dimension size) {
    this.sourceSize = size == null ? null : new Dimension(size);
  }

  public void setRows(int rows) {
    this.rows = rows;
  }

  public void setMargin(int margin) {
    this.margin = margin;
  }

  public void setZoom(double zoom) {
    this.zoom = zoom;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  /** The file name (without extension) of a layer of the named image; withLayer false gives the name itself. */
  public static String fileName(Item5 layer, String name, boolean withLayer) {
    return withLayer ? layer.fileName(name) : name;
  }

  /**
   * The file of one tile: in folder tgt, named prefix + the layer's pattern over the item's name,
   * the part (prop), row and column, with the extension of the tiles (.jpg). No prefix is none.
   */
  public static Path tilePath(int row, int column, Path tgt, String prefix, String prop, String item, Item5 layer) {
    return tgt.resolve((prefix == null ? "" : prefix) + layer.fileName(item, prop, row, column) + ImageFormat.JPG.extension());
  }

  /** The images of the tiles read so far, one a file. */
  public ImageStore getImageStore() {
    return imageStore;
  }

  /** A tile of an image at a zoom level and index. */
  public Tile createTile(LoadedImage image, int zoom, int index) {
    return new Tile(image, zoom, index);
  }

  /** Images of tile files, each read once. */
  public static class ImageStore {
    private final Map<Path, LoadedImage> images = new ConcurrentHashMap<>();

    /** The image of a file; not yet read where it was not asked for before. */
    public LoadedImage find(Path path) {
      return images.computeIfAbsent(path, LoadedImage::new);
    }
  }
}
