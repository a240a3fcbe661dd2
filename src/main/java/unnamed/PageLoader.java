package unnamed;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * Reads the input files on a pool of threads into buffers taken from the free pool, and hands each
 * full buffer (and the last one of every file) to the writer's queue. While memory runs low, or no
 * free buffer is left, the readers wait.
 */
public class PageLoader {
  private final ExecutorService executor;
  private final int bufferPoints;
  private final Queue<PageBuffer> pending;
  private final ArrayList<PageBuffer> pool;
  private final Config config;
  private final Page root;
  private final Queue<PageBuffer> queue = new ConcurrentLinkedQueue<>();
  private final AtomicLong loaded = new AtomicLong();
  private volatile long total;
  private volatile boolean complete;
  private volatile boolean handing;
  private volatile Exception error;
  private ProgressListener listener;
  private Consumer<String> logger;

  /** Set while the heap is nearly full: the readers wait until it is cleared. */
  public volatile boolean memoryLow;

  public PageLoader(ExecutorService executor, int bufferPoints, Queue<PageBuffer> pending, ArrayList<PageBuffer> pool,
                    Config config, Page root) {
    this.executor = executor;
    this.bufferPoints = bufferPoints;
    this.pending = pending;
    this.pool = pool;
    this.config = config;
    this.root = root;
  }

  public void start(ProgressListener listener, Consumer<String> logger) {
    this.listener = listener;
    this.logger = logger;
    this.complete = false;
    this.error = null;
    this.loaded.set(0);
  }

  /** Buffers being filled. */
  public Queue<PageBuffer> getQueue() {
    return queue;
  }

  /** False only while a buffer is being handed to the writer. */
  public boolean isIdle() {
    return !handing;
  }

  /** Share of the points read so far, 0..1. */
  public float getProgressValue() {
    long all = total;
    return all <= 0 ? (complete ? 1f : 0f) : Math.min(1f, (float) loaded.get() / all);
  }

  public long getTotalPoints() {
    return loaded.get();
  }

  public boolean isComplete() {
    return complete;
  }

  public Exception getError() {
    return error;
  }

  /**
   * Reads the files with up to threads readers at once.
   * @param pointCount points the files hold together
   * @param pageCapacity buffers in the free pool
   * @return completes with true once every file is read and handed over
   */
  public CompletableFuture<Boolean> load(ArrayDeque<InputFile> files, long pointCount, int pageCapacity, int threads) {
    this.total = pointCount;
    int readers = Math.max(1, Math.min(Math.max(1, threads), Math.max(1, files.size())));
    List<CompletableFuture<Void>> tasks = new ArrayList<>();
    for (int i = 0; i < readers; i++) {
      tasks.add(CompletableFuture.runAsync(() -> readAll(files, pageCapacity), executor));
    }
    return CompletableFuture.allOf(tasks.toArray(new CompletableFuture[0])).handle((v, ex) -> {
      complete = true;
      if (ex != null) {
        Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
        error = cause instanceof Exception ? (Exception) cause : new Exception(cause);
        throw new IllegalStateException(cause);
      }
      return true;
    });
  }

  private void readAll(ArrayDeque<InputFile> files, int pageCapacity) {
    while (true) {
      InputFile file;
      synchronized (files) {
        file = files.poll();
      }
      if (file == null) {
        return;
      }
      try {
        read(file);
      } catch (IOException ex) {
        if (logger != null) {
          logger.accept(file + ": " + ex.getMessage());
        }
        throw new IllegalStateException(file + ": " + ex.getMessage(), ex);
      } catch (InterruptedException ex) {
        Thread.currentThread().interrupt();
        throw new IllegalStateException(ex);
      }
    }
  }

  private void read(InputFile file) throws IOException, InterruptedException {
    String name = file.getFile().getName();
    PageBuffer[] current = {nextBuffer(name, true)};
    file.read(config, (x, y, z, rgb) -> {
      if (!current[0].add(x, y, z, rgb)) {
        handOver(current[0]);
        try {
          current[0] = nextBuffer(name, false);
        } catch (InterruptedException ex) {
          Thread.currentThread().interrupt();
          throw new IOException(ex);
        }
        current[0].add(x, y, z, rgb);
      }
      loaded.incrementAndGet();
    });
    current[0].logged = true;
    handOver(current[0]);
  }

  private PageBuffer nextBuffer(String name, boolean first) throws InterruptedException {
    PageBuffer buffer = null;
    while (buffer == null) {
      if (!memoryLow) {
        buffer = PointCloudIndexer.takeBuffer(pool);
      }
      if (buffer == null) {
        Thread.sleep(20);
      }
    }
    buffer.clear();
    buffer.name = name;
    buffer.dirty = first;
    buffer.root = root;
    buffer.format = config.format;
    queue.add(buffer);
    return buffer;
  }

  private void handOver(PageBuffer buffer) {
    handing = true;
    try {
      queue.remove(buffer);
      pending.add(buffer);
    } finally {
      handing = false;
    }
  }
}
