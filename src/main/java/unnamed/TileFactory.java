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

  /** Obfuscator leftover: a shared counter the sphere views advance (see SphereView). */
  private static int mode;

  public static int mode() {
    return mode;
  }

  public static void setMode(int value) {
    mode = value;
  }

  /** The cells a tile of a sphere is made of, a side. */
  private static final int PATCH_STEPS = 8;

  private PanoramaCube info;
  private Side side;
  private float radius;
  private Object holder;

  public TileFactory() {
  }

  /** The tiles of one face of the panorama's cube on a sphere of the radius, their textures kept for the holder. */
  public TileFactory(PanoramaCube info, Side side, float radius, Object holder, ImageTileLayer layer) {
    this.info = info;
    this.side = side;
    this.radius = radius;
    this.holder = holder;
  }

  /**
   * The tile of the face's cell (column, row of the face's grid): the part of the sphere the cell covers,
   * seen from the inside, drawn with the cell's part of the face's picture.
   */
  public unnamed.Tile create(int column, int row) {
    int g = info.gridSize();
    java.awt.image.BufferedImage face = info.getFace(side);
    // Integer division: a face 1024 wide on a grid of 4 gives 256-pixel cells. Pixels left over
    // from an uneven division are in no cell.
    int cell = face.getWidth() / g;
    app.text.TextureHandle texture = new app.text.TextureHandle(face.getSubimage(column * cell, row * cell, cell, cell));
    int n = PATCH_STEPS;
    // Four vertices per quad, hence 4 · n · n.
    org.jogamp.java3d.QuadArray quads = new org.jogamp.java3d.QuadArray(4 * n * n,
        org.jogamp.java3d.GeometryArray.COORDINATES | org.jogamp.java3d.GeometryArray.TEXTURE_COORDINATE_2);
    int v = 0;
    for (int j = 0; j < n; j++) {
      for (int i = 0; i < n; i++) {
        int[][] corners = { { i, j + 1 }, { i + 1, j + 1 }, { i + 1, j }, { i, j } };
        for (int[] c : corners) {
          double fu = (double) c[0] / n;
          double fv = (double) c[1] / n;
          quads.setCoordinate(v, pointOf((column + fu) / g, (row + fv) / g));
          // The picture's v runs down while the texture coordinate runs up, so it is flipped: fv 0
          // gives 1.
          quads.setTextureCoordinate(0, v, new org.jogamp.vecmath.TexCoord2f((float) fu, (float) (1 - fv)));
          v++;
        }
      }
    }
    org.jogamp.java3d.Appearance appearance = new org.jogamp.java3d.Appearance();
    // Culling is off so the tile shows from inside the sphere whatever the corners' winding.
    appearance.setPolygonAttributes(new org.jogamp.java3d.PolygonAttributes(org.jogamp.java3d.PolygonAttributes.POLYGON_FILL,
        org.jogamp.java3d.PolygonAttributes.CULL_NONE, 0));
    appearance.setTexture(texture.getTexture());
    org.jogamp.java3d.Shape3D shape = new org.jogamp.java3d.Shape3D(quads, appearance);
    // Lets the tile's parent be read once the shape is live or compiled.
    shape.setCapability(org.jogamp.java3d.Node.ALLOW_PARENT_READ);
    return new unnamed.Tile(shape, texture, holder);
  }

  /** The point of the sphere the face's picture shows at (u right, v down, both 0 to 1), as a cube map shows it. */
  private org.jogamp.vecmath.Point3d pointOf(double u, double v) {
    // Maps 0 to 1 onto -1 to 1: u 0.5 gives s 0, the middle of the face.
    double s = 2 * u - 1;
    double t = 2 * v - 1;
    org.jogamp.vecmath.Vector3d d;
    switch (side) {
    case RIGHT:
      d = new org.jogamp.vecmath.Vector3d(1, -t, -s);
      break;
    case LEFT:
      d = new org.jogamp.vecmath.Vector3d(-1, -t, s);
      break;
    case UP:
      d = new org.jogamp.vecmath.Vector3d(s, 1, t);
      break;
    case DOWN:
      d = new org.jogamp.vecmath.Vector3d(s, -1, -t);
      break;
    case BACK:
      d = new org.jogamp.vecmath.Vector3d(s, -t, 1);
      break;
    default:
      d = new org.jogamp.vecmath.Vector3d(-s, -t, -1);
      break;
    }
    // Normalising then scaling puts each point on the sphere of the radius. RIGHT's centre (s 0, t
    // 0) lands at (radius, 0, 0).
    d.normalize();
    d.scale(radius);
    return new org.jogamp.vecmath.Point3d(d);
  }

  private Dimension originalSize;
  private Dimension sourceSize;
  private int rows;
  private int margin;
  private double zoom;
  private int offset;
  private String format;

  public void setOriginalSize(Dimension size) {
    // Copied, so later changes to the caller's Dimension do not reach this one.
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
  public static String fileName(ImageTileLayer layer, String name, boolean withLayer) {
    return withLayer ? layer.fileName(name) : name;
  }

  /**
   * The file of one tile: in folder tgt, named prefix + the layer's pattern over the item's name,
   * the part (prop), row and column, with the extension of the tiles (.jpg). No prefix is none.
   */
  public static Path tilePath(int row, int column, Path tgt, String prefix, String prop, String item, ImageTileLayer layer) {
    // The extension is always JPG, whatever format was set.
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
      // One LoadedImage per path, even across threads: later calls get the same instance.
      return images.computeIfAbsent(path, LoadedImage::new);
    }
  }
}
