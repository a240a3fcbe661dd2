package app.text;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import unnamed.ImageWriter;

/** An image file and, once read, its pixels. */
public class LoadedImage {
  private final Path path;
  private BufferedImage image;
  /** The resource in the program's package the pixels are read from, instead of the file. */
  private URL resource;
  /**
   * Set only by the resource constructor. It makes load read the resource and never the path, even
   * when the path is set.
   */
  private boolean packaged;
  /**
   * A concurrent set, because with() adds holders without holding the lock that release() takes.
   */
  private final Set<ContentHolder<?>> holders = new CopyOnWriteArraySet<>();

  public LoadedImage(Path path) {
    this.path = path;
  }

  /** The image at a resource of the program's package (null: not there); path names it. */
  public LoadedImage(Path path, URL resource) {
    this.path = path;
    this.resource = resource;
    this.packaged = true;
  }

  /** An image already in memory. */
  public LoadedImage(Path path, BufferedImage image) {
    this.path = path;
    this.image = image;
  }

  public boolean isLoaded() {
    return image != null;
  }

  /** Reads the file where it is not read yet; false where it cannot be read. */
  public synchronized boolean load() {
    // A packaged image with a null resource stays unread, and every call returns false.
    if (image == null && packaged) {
      image = resource == null ? null : ImageWriter.toImage(resource);
    } else if (image == null && path != null) {
      image = ImageWriter.read(path.toFile());
    }
    return image != null;
  }

  /** The pixels, read first where they are not yet; null where the file cannot be read. */
  public BufferedImage getImage() {
    // A failed read is not remembered, so each call while the pixels are missing tries to read
    // again.
    load();
    return image;
  }

  /** Keeps the image for the holder; returns this image. */
  public LoadedImage with(ContentHolder<?> holder) {
    holders.add(holder);
    return this;
  }

  /** The pixels; an IOException where they cannot be read. */
  public BufferedImage read() throws IOException {
    BufferedImage pixels = getImage();
    if (pixels == null) {
      throw new IOException("Cannot read image " + (resource != null ? resource : path));
    }
    return pixels;
  }

  /** The pixels, or null where they cannot be read. */
  public BufferedImage tryRead() {
    return getImage();
  }

  public BufferedImage toImage() {
    return getImage();
  }

  public Path getPath() {
    return path;
  }

  /** The name of the image: its file's name, "" for an image without a path. */
  public String getName() {
    return path == null || path.getFileName() == null ? "" : path.getFileName().toString();
  }
  /** The image's file as its path names it (absolute, or relative to the folder it lies in); "" without a path. */
  public String getFileName() {
    return path == null ? "" : path.toString();
  }

  /** The image's width in pixels: how many pixels its cells (its width in the scene) are cut into. */
  public double getScale() {
    BufferedImage pixels = getImage();
    // 1.0 where the pixels cannot be read, so the result is never zero.
    return pixels != null ? pixels.getWidth() : 1.0;
  }

  /** The image as a texture kept for the holder. */
  public TextureHandle addListener(ContentHolder<?> holder) {
    with(holder);
    // The holder is also added to this image, so the pixels are kept until release(holder) is
    // called here as well.
    return ContentLoader.current.createTexture(this).addListener(holder);
  }

  /** The reference to the image: its file or resource, or the pixels themselves for an image without one. */
  public ImageRef getRef() {
    // Without a path, the reference carries the pixels themselves, reading them first if needed.
    return path != null ? ImageRef.of(packaged ? SourceType.APP_PACKAGE : SourceType.GENERIC, path) : ImageRef.of(getImage());
  }

  /** Replaces the pixels. */
  public synchronized void setImage(BufferedImage image) {
    this.image = image;
  }

  /** The holder no longer keeps the image; the pixels are dropped when none does and the file can give them again. */
  public synchronized void release(ContentHolder<?> holder) {
    holders.remove(holder);
    // An image with neither path nor resource keeps its pixels, because nothing could read them
    // again.
    if (holders.isEmpty() && (path != null || resource != null)) {
      image = null;
    }
  }
}
