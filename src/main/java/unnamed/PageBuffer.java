package unnamed;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * A buffer of points read from one file, on their way into the index's pages. The loader fills it
 * (dirty: the first buffer of a file, logged: its last) and the writer sorts its points into pages.
 */
public class PageBuffer {
  public String name;
  public boolean dirty;
  public boolean logged;

  private final ByteBuffer buffer;
  private final int capacity;
  private int pointCount;
  /** Root of the tree the points go into, and the layout they are in; set by the loader. */
  Page root;
  PointFormat format;

  public PageBuffer(String name, ByteBuffer buffer, int capacity) {
    this.name = name;
    this.buffer = buffer;
    this.capacity = capacity;
  }

  public void clear() {
    buffer.clear();
    pointCount = 0;
    name = "";
    dirty = false;
    logged = false;
  }

  /** Points held. */
  public int getPointCount() {
    return pointCount;
  }

  /** Bytes the buffer can hold. */
  public int getCapacity() {
    return buffer.capacity();
  }

  boolean isFull() {
    return pointCount >= capacity;
  }

  /** Adds one point; false where the buffer is full. */
  boolean add(double x, double y, double z, int rgb) {
    if (isFull()) {
      return false;
    }
    format.put(buffer, (float) x, (float) y, (float) z, rgb);
    pointCount++;
    return true;
  }

  /**
   * Sorts the points into the pages of the tree: each one goes to the page entry (made where the
   * cache has none) of the page that keeps it. tmp is work space of at least the buffer's bytes.
   * @return the bytes given to pages
   */
  public int write(Map<Page, PageEntry> cache, byte[] tmp) {
    int bytesPerPoint = format.bytesPerPoint();
    int used = pointCount * bytesPerPoint;
    ByteBuffer view = buffer.duplicate();
    view.position(0).limit(used);
    view.get(tmp, 0, used);
    float[] xyz = new float[3];
    int written = 0;
    Config config = root == null ? null : pageConfig();
    for (int offset = 0; offset < used; offset += bytesPerPoint) {
      format.read(buffer, offset, xyz);
      Page page = root.place(xyz[0], xyz[1], xyz[2]);
      if (page == null || (config != null && !config.filter.test(page))) {
        continue;
      }
      cache.computeIfAbsent(page, PageEntry::new).add(tmp, offset, bytesPerPoint);
      written += bytesPerPoint;
    }
    return written;
  }

  private Config pageConfig() {
    return root.getTree().getConfig();
  }

  /** Appends an entry's points to its page's file (to out where one is given) and empties the entry. */
  public static void store(Page page, OutputStream out, PageEntry entry) throws IOException {
    if (out != null) {
      entry.writeTo(out);
    } else {
      try (OutputStream file = new BufferedOutputStream(new FileOutputStream(page.getFile(), true))) {
        entry.writeTo(file);
      }
    }
    entry.clear();
  }
}
