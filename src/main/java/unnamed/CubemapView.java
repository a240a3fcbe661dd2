/*
 * Builds a view on a cubemap source; its projection and panorama info come from its parent and
 * item. attachTo makes a new view sharing this one's parent, registers it as a cubemap view and
 * links it back to this one.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

public class CubemapView extends ViewBase {
  
  public CubemapView(@Nullable ViewParent parent, ViewBase source){
    super(parent, source);
    if (parent != null) {
      // Throws when the parent's projection is PANORAMIC or the parent is spherical; any other
      // parent, or null, is accepted.
      if (parent.getProjectionType() != ProjectionType.PANORAMIC && !parent.isSpherical())
        return;
      throw new IllegalArgumentException(message);
    }
  }
  public CubemapView(@NotNull CubemapView source) {
    super(source);
  }

  @Override
  public CubemapView copy() {
    return new CubemapView(this);
  }

  public ProjectionType getProjection() {
    return getViewParent().getProjectionType();
  }

  @Override public boolean isValid() {
    return this.getItem().isLoaded() && getViewParent().isReady();
  }

  @Override public ViewBase attachTo(HeavyDataRecord heavy) {
    // The new view is stored in the inherited attached field before registration, so later reads
    // of that field see this copy.
    attached = new CubemapView(getViewParent(), this);
    heavy.getRegistry().addCubemapView(attached);
    attached.linkTo(this);
    return attached;
  }

  @NotNull
  @Override
  public RecordNodeType getType() {
    return RecordNodeType.VIEW_CUBEMAP;
  }
  private static final String message;
  static {
    // Decodes the XOR-masked message.
    final int[] mask = {5, 106, 21, 92, 71, 70, 1};
    char[] c = "vxD\033\027\021\023Z9WN\003\035V@xD\017\033\032\\CxE\013U\031RS=\007\007\033TR\027(F\000\032\006RZ1DN\003\035V@".toCharArray();
    int i = 0;
    do {
      c[i] ^= 50 ^ mask[i % 7];
      i++;
    } while (i < c.length);
    message = new String(c).intern();
  }
  @Override public Accessor getSource() {
    return getItem();
  }

  @Override
  public PanoramaCube getInfo() {
    return getItem().getViewInfo();
  }
}
