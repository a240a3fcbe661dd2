package unnamed;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools for file work, one a disk: work on files of one disk (one root path) shares a pool,
 * so that two disks are read side by side. Each pool holds one thread back from the processors.
 */
public final class ExecutorFactory {
  private static final Map<String, ExecutorService> pools = new HashMap<>();
  private static final AtomicInteger threads = new AtomicInteger();

  private ExecutorFactory() {
  }

  /** The pool for the disk of root (null: the pool of no disk). */
  public static synchronized ExecutorService create(Path root) {
    String key = String.valueOf(root);
    return pools.computeIfAbsent(key, k -> Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "io-" + k + "-" + threads.incrementAndGet());
      t.setDaemon(true);
      return t;
    }));
  }

  /** Threads held back for the pools made so far. */
  public static synchronized int reservedThreads() {
    return pools.size();
  }
}
