package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.stream.Stream;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point3d;

/**
 * A tiled panorama as the tiler left it: a folder named like the panorama, holding its metadata
 * file (name.meta) and, below it, the tiles and the scaled overview (name-overview.*). A book is
 * opened on the folder or on its metadata file.
 */
public class Book {
  private final Path path;
  private final Item owner;
  private TileMetadata data;
  private boolean read;

  public Book(Path path, Item owner) {
    this.path = path;
    this.owner = owner;
  }

  /** True for an existing folder or metadata file a book can be opened on. */
  public static boolean isValidPath(Path path) {
    return path != null && metadataFile(path) != null;
  }

  private static Path metadataFile(Path path) {
    // A file is taken only where its name ends in the metadata extension.
    if (Files.isRegularFile(path) && path.getFileName().toString().endsWith(Item.META.getDotExtension())) {
      return path;
    }
    if (Files.isDirectory(path)) {
      // A folder's metadata file is named after the folder itself.
      Path file = path.resolve(Item.META.buildName(path.getFileName().toString(), false));
      return Files.isRegularFile(file) ? file : null;
    }
    return null;
  }

  public Path getPath() {
    return path;
  }

  /**
   * Synchronized so that concurrent callers read the file once.
   */
  private synchronized TileMetadata data() {
    if (!read) {
      // The flag is set before reading, so a missing or unreadable file is not tried again and
      // null stays cached.
      read = true;
      Path file = metadataFile(path);
      data = file == null ? null : TileMetadata.read(file);
    }
    return data;
  }

  /** The panorama's metadata; null where the book has none or its overview is missing. */
  public Metadata getMetadata() {
    TileMetadata meta = data();
    if (meta == null) {
      return null;
    }
    Path folder = metadataFile(path).toAbsolutePath().getParent();
    // The trailing dot keeps longer names that merely begin with the same text from matching.
    String prefix = ImageTileLayer.NAMED.fileName(meta.getName()) + ".";
    // Depth 2 covers the folder, its children and their children. The first match in walk order is
    // taken, and the stream is closed by the try.
    try (Stream<Path> files = Files.walk(folder, 2)) {
      Optional<Path> overview = files.filter(Files::isRegularFile)
          .filter(p -> p.getFileName().toString().startsWith(prefix)).findFirst();
      return overview.map(p -> new Metadata(meta, p, folder)).orElse(null);
    } catch (IOException ex) {
      Log.logger.error(folder + ": " + ex.getMessage());
      return null;
    }
  }

  /** The panorama's frame; the identity where the book has no metadata. */
  public Orientation getOrientation() {
    TileMetadata meta = data();
    return meta == null ? new Orientation() : meta.getFrame();
  }

  /** Places panorama coordinates in the scene. */
  public Transform3D getTransform() {
    return getOrientation().toTransform();
  }

  public Point3d getPosition() {
    return getOrientation().getPosition();
  }

  /** The zoom of the panorama's view: the camera's focal length is 2^-zoom. */
  public double getIntrinsics() {
    TileMetadata meta = data();
    return meta == null ? 0.0 : meta.getZoom();
  }

  // what the render tasks (see ProjectionTask) do with the book

  private final java.util.Set<app.text.ContentHolder<?>> holders = new java.util.concurrent.CopyOnWriteArraySet<>();
  private app.text.LoadedImage mask;

  /** Keeps the book's images for the holder while it works on them. */
  public void acquire(app.text.ContentHolder<?> holder) {
    // The set holds each holder once, so a second acquire adds nothing and one release drops it.
    holders.add(holder);
  }

  public void release(app.text.ContentHolder<?> holder) {
    holders.remove(holder);
  }

  /** Forgets the holders and the mask. */
  public void clear() {
    holders.clear();
    mask = null;
  }

  /** Whether the camera's eye lies within the distance (metres) of the panorama's centre. */
  public boolean isVisible(CameraCanvas camera, float distance) {
    Point3d centre = new Point3d();
    getTransform().transform(centre);
    // Inclusive: an eye exactly at the distance counts as visible.
    return camera.getEyePosition().distance(centre) <= distance;
  }

  /** Where the panorama's axes lie in the scene: its transform. */
  public Transform3D getAxisOffset() {
    return getTransform();
  }

  /** The layer of the item the book belongs to (0 without one). */
  public int getLayerIndex() {
    return owner == null ? 0 : owner.getLayer();
  }

  /** The mask of the pixels the panorama's texture covers; blank (without pixels) until one is set. */
  public synchronized app.text.LoadedImage getMaskLayer() {
    // Made once; the same image is returned until clear.
    if (mask == null) {
      mask = new app.text.LoadedImage(null, (java.awt.image.BufferedImage) null);
    }
    return mask;
  }
}
