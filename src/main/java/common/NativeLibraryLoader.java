package common;

import unnamed.Log;

/**
 * The program's native library (OpenCV, from the jar of the OpenCV binding): loaded once, before
 * the first work that may need it. A program that runs without it is told in the log.
 */
public final class NativeLibraryLoader {
  public static final NativeLibraryLoader instance = new NativeLibraryLoader();

  private boolean loaded;

  private NativeLibraryLoader() {
  }

  /** Loads the native library where it is not loaded yet; true where it is loaded. */
  public synchronized boolean load() {
    // Synchronized, so concurrent first calls load only once. loaded is set only after loadLocally
    // returns, so after a failure each call tries again and logs the warning again.
    if (!loaded) {
      try {
        nu.pattern.OpenCV.loadLocally();
        loaded = true;
        Log.logger.debug("Native library loaded: OpenCV " + org.opencv.core.Core.VERSION);
      } catch (Throwable ex) {
        Log.logger.warn("Native library not loaded: " + ex);
      }
    }
    return loaded;
  }
}
