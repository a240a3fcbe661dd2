package unnamed;

/**
 * How an image lies on the panorama sphere: whether it spans the full circle across, the full
 * half-circle from top to bottom, and whether a part-height image sits centred on the horizon (else
 * at the top). FULL is an image of the whole sphere.
 */
public class Layout {
  public static final Layout FULL = new Layout(true, true, true);

  private final boolean fullWidth;
  private final boolean fullHeight;
  private final boolean centred;

  public Layout(boolean fullWidth, boolean fullHeight, boolean centred) {
    this.fullWidth = fullWidth;
    this.fullHeight = fullHeight;
    this.centred = centred;
  }

  public boolean isFullWidth() {
    return fullWidth;
  }

  public boolean isFullHeight() {
    return fullHeight;
  }

  public boolean isCentred() {
    return centred;
  }
}
