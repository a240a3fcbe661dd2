package app.text;

import java.nio.file.Path;

/**
 * A reference to an image: a file of a kind of source, or a tile rendered for a view from a file;
 * or a failed reference with its cause and message.
 */
public class ImageRef {
  private final SourceType type;
  private final Path path;
  private final TileRequester requester;
  private final Tile tile;
  private final ImageFailureCause cause;
  private final String message;

  /**
   * Each factory fills one form (file, tile, in-memory image or failure) and leaves the other
   * fields null.
   */
  private ImageRef(SourceType type, Path path, TileRequester requester, Tile tile, ImageFailureCause cause, String message) {
    this.type = type;
    this.path = path;
    this.requester = requester;
    this.tile = tile;
    this.cause = cause;
    this.message = message;
  }

  /**
   * The only field that is not final; only of(BufferedImage) sets it, after construction.
   */
  private java.awt.image.BufferedImage image;

  /** An image in memory. */
  public static ImageRef of(java.awt.image.BufferedImage image) {
    // An in-memory image has type GENERIC and no path, so getPath gives null.
    ImageRef ref = new ImageRef(SourceType.GENERIC, null, null, null, null, null);
    ref.image = image;
    return ref;
  }

  /** The image in memory of a reference made from one; null for a file. */
  public java.awt.image.BufferedImage getImage() {
    return image;
  }

  public static ImageRef of(SourceType type, Path path) {
    return new ImageRef(type, path, null, null, null, null);
  }

  /** A tile of the file at path, rendered for a view. */
  public static ImageRef of(Path path, TileRequester requester, Tile tile) {
    return new ImageRef(SourceType.GENERIC, path, requester, tile, null, null);
  }

  public SourceType getType() {
    return type;
  }

  public Path getPath() {
    return path;
  }

  public static ImageRef failed(ImageFailureCause cause, String message) {
    // A failed reference has null type and path, so callers of getType or getPath must expect
    // null.
    return new ImageRef(null, null, null, null, cause, message);
  }
}
