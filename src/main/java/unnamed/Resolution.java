package unnamed;

/** Sizes a panorama is exported at: the original, 4096 x 2048 (Z) and 2048 x 1024 (Z2). */
public enum Resolution {
  ORIG(0, 0),
  Z(4096, 2048),
  Z2(2048, 1024);

  private final int width;
  private final int height;

  Resolution(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  /** The size of that height, ORIG for any other. */
  public static Resolution forHeight(int height) {
    for (Resolution r : values()) {
      if (r != ORIG && r.height == height) {
        return r;
      }
    }
    return ORIG;
  }
}
