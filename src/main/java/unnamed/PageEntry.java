package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Points of one page held in memory until they are written. Entries sort largest first, so that
 * the largest are written out first when the cache grows too big.
 */
public class PageEntry implements Comparable<PageEntry> {
  private final Page page;
  private final ByteArrayOutputStream data = new ByteArrayOutputStream();

  public PageEntry(Page page) {
    this.page = page;
  }

  public Page getPage() {
    return page;
  }

  /** Bytes held. */
  public int size() {
    return data.size();
  }

  void add(byte[] bytes, int offset, int length) {
    data.write(bytes, offset, length);
  }

  public void writeTo(OutputStream out) throws IOException {
    data.writeTo(out);
  }

  void clear() {
    data.reset();
  }

  @Override
  public int compareTo(PageEntry other) {
    return Integer.compare(other.size(), size());
  }
}
