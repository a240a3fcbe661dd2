package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.function.LongConsumer;
import java.util.function.LongSupplier;

/**
 * One run of an index builder over a tree of type T: its settings, its times, and the writing of
 * its output file. The output file starts with a header ("PCIX", version, write mode, page count,
 * data bytes, bytes a point: ints but the data bytes, a long), then the page table (a page id as long,
 * the offset of its points in the data and their bytes as ints, one entry a page), then the data.
 */
public class IndexBuildRun<T> {
  public static final int MODE_PAGES = 0;
  public static final int MODE_STREAM = 1;
  static final byte[] MAGIC = {'P', 'C', 'I', 'X'};
  static final int VERSION = 1;

  private final Class<T> type;
  public Config config;
  public BoundingBox indexBox;
  public int writeMode = MODE_PAGES;
  public int pageCount;
  public ByteArrayOutputStream dataStream;
  public long totalSize;
  /** Streams the pages' points into the output; returns the bytes it wrote. */
  public LongSupplier pointSupplier;

  private long startTime;
  private long beginTime;
  private long endTime;
  private boolean opened;

  public IndexBuildRun(Class<T> type, Config config) {
    this.type = type;
    this.config = config;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  /** Starts the run: makes the output folder. */
  public void begin() {
    beginTime = System.currentTimeMillis();
    try {
      Files.createDirectories(config.outputDir);
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  /** The index header file. */
  public File outputPath() {
    return config.outputDir.resolve(config.prefix + "index.txt").toFile();
  }

  /** Readies the writing of the output file; the page table and the point supplier must be set. */
  public void open() {
    // Either part missing throws here, before anything is written.
    if (dataStream == null || pointSupplier == null) {
      throw new IllegalStateException(type.getSimpleName() + " output has no page table or no points");
    }
    opened = true;
  }

  /**
   * Writes header, page table and points.
   * @param progress told the bytes written after each part
   * @return the bytes written
   */
  public long write(DataOutputStream out, LongConsumer progress) throws IOException {
    // write opens itself when open was not called, so the page-table and supplier checks always
    // run before the first byte goes out.
    if (!opened) {
      open();
    }
    out.write(MAGIC);
    out.writeInt(VERSION);
    out.writeInt(writeMode);
    out.writeInt(pageCount);
    out.writeLong(totalSize);
    out.writeInt(config.format.bytesPerPoint());
    // Header size: 4 magic bytes, four ints of 4 bytes (version, mode, page count, bytes a point)
    // and one long of 8, so 4 + 16 + 8 = 28.
    long bytes = MAGIC.length + 4 * 4 + 8;
    progress.accept(bytes);
    // The page table is written as buffered, straight after the header.
    dataStream.writeTo(out);
    bytes += dataStream.size();
    progress.accept(bytes);
    // The supplier writes the points itself; the byte count it returns is added, not checked.
    bytes += pointSupplier.getAsLong();
    out.flush();
    progress.accept(bytes);
    // Cleared so that a second write checks the page table and supplier again.
    opened = false;
    return bytes;
  }

  public void end() {
    endTime = System.currentTimeMillis();
  }

  /** Closes the run and reports its time. */
  public void finish() {
    // An end time of 0 means end was never called, so finish stamps it now.
    if (endTime == 0) {
      end();
    }
    String text = type.getSimpleName() + " run of " + TimeUtils.formatMillisSpan(endTime - beginTime)
        + (startTime != 0 ? " (started " + new java.util.Date(startTime) + ")" : "");
    Log.logger.info(text);
    if (config.listener != null) {
      config.listener.accept(text);
    }
  }
}
