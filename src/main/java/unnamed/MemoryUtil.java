package unnamed;

import java.lang.management.ManagementFactory;

/** Heap figures, collecting garbage, and logging how long a step took. */
public final class MemoryUtil {

  private MemoryUtil() {
  }

  /** Logs a step's name with the time since start (ms) and the heap in use. */
  public static void logElapsed(String message, long start) {
    long used = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    Log.logger.debug(message + ": " + (System.currentTimeMillis() - start) + " ms, heap " + formatSize(used));
  }

  /** Asks for a garbage collection; wait also runs pending finalization. */
  public static void collect(boolean wait) {
    System.gc();
    if (wait) {
      System.runFinalization();
    }
  }

  public static long getMaxHeapSize() {
    return Runtime.getRuntime().maxMemory();
  }

  /** The machine's memory, or the heap limit where the platform does not tell it. */
  public static long getTotalSystemMemory() {
    java.lang.management.OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
    if (os instanceof com.sun.management.OperatingSystemMXBean) {
      return ((com.sun.management.OperatingSystemMXBean) os).getTotalMemorySize();
    }
    return getMaxHeapSize();
  }

  public static String formatSize(long bytes) {
    return CollectionUtil.formatSize(bytes);
  }
}
