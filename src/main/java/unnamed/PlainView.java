/*
 * Builds a plain view whose info is a tile factory taken from its item. Unlike the cubemap
 * variant, isValid treats a missing item or parent as invalid instead of dereferencing it, and
 * attachTo registers the copy as a plain view.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

public class PlainView extends ViewBase {

  public PlainView(@Nullable ViewParent parent, @Nullable ViewBase s) {
    // Delegates with 0 for both draw and sub.
    this(parent, s, 0, 0);
  }

  public PlainView(@Nullable ViewParent parent, @Nullable ViewBase s, long draw, long sub) {
    super(parent, s, draw, sub);
  }

  public PlainView(@NotNull PlainView s) {
    super(s);
  }

  @Override
  public PlainView copy() {
    return new PlainView(this);
  }

  @Override
  public boolean isValid() {
    Item s = getItem();
    ViewParent parent = getViewParent();
    if (s == null || parent == null)
      return false;
    if (!s.isLoaded() || !parent.isReady())
      return false;
    return true;
  }

  @NotNull
  @Override
  public RecordNodeType getType() {
    return RecordNodeType.VIEW;
  }

  @Override public ViewBase attachTo(HeavyDataRecord heavy) {
    attached = new PlainView(getViewParent(), this);
    heavy.getRegistry().addPlainView(attached);
    attached.linkTo(this);
    return attached;
  }

  @Override public Accessor getSource() {
    return getItem();
  }

  @Override
  public TileFactory getInfo() {
    Item s = getItem();
    // Returns null when no item is set.
    return s == null ? null : s.getTileFactory();
  }
}
