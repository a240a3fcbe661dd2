package unnamed;

import annotations.NotNull;
import annotations.Nullable;

public class CubemapView extends ViewBase {
  
  public CubemapView(@Nullable ViewParent parent, ViewBase source){
    super(parent, source);
    if (parent != null) {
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
    attached = new CubemapView(getViewParent(), this);
    heavy.getRegistry().addCubemapView(attached);
    attached.linkTo(this);
    return attached;
  }

  @NotNull
  @Override
  public ViewType getType() {
    return ViewType.VIEW_CUBEMAP;
  }
  private static final String message;
  static {
    // Decodes the XOR-masked message.
    final int[] mask = {5, 106, 21, 92, 71, 70, 1};
    char[] c = "vxD\033\027\021\023Z9WN\034\007\023D0H\031\033TZYxFN\005\025]X*F\003\034\027\023A1B\031U\033][!".toCharArray();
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
  public ViewInfo getInfo() {
    return getItem().getViewInfo();
  }
}
