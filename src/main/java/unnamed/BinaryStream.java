/*
 * Wraps the source in a counting filter, so every byte that the DataInputStream reads pass through
 * read or skip adds to the total that position reports.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A data input stream that counts the bytes read from it.
 */
public class BinaryStream extends DataInputStream {

  public BinaryStream(InputStream in) {
    super(new Counting(in));
  }

  /** The number of bytes read or skipped so far. */
  public long position() {
    // The cast holds because the constructor always wraps the source in Counting.
    return ((Counting) in).count;
  }

  private static final class Counting extends FilterInputStream {
    long count;

    Counting(InputStream in) {
      super(in);
    }

    @Override
    public int read() throws IOException {
      int b = super.read();
      if (b >= 0) {
        count++;
      }
      return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
      int n = super.read(b, off, len);
      // End of stream (-1) or zero bytes leave the count unchanged.
      if (n > 0) {
        count += n;
      }
      return n;
    }

    @Override
    public long skip(long n) throws IOException {
      long skipped = super.skip(n);
      if (skipped > 0) {
        count += skipped;
      }
      return skipped;
    }

    /**
     * Marking is refused because a reset would rewind without lowering the count.
     */
    @Override
    public boolean markSupported() {
      return false;
    }
  }
}
