package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

/** A node of a tree of stored things that knows its size and can bring it up to date. */
public abstract class Entity {

  /** Brings the size up to date with what is stored. */
  public abstract void update();

  public abstract long getSize();

  protected abstract List<? extends Entity> getChildren();

  /**
   * Visits this node and those below it in the given order until the visitor returns false.
   * @return false where the visitor stopped the walk
   */
  public boolean traverse(SortMode mode, Predicate<? super Entity> visitor) {
    Deque<Entity> open = new ArrayDeque<>();
    open.add(this);
    while (!open.isEmpty()) {
      Entity e = mode == SortMode.BREADTH_FIRST ? open.pollFirst() : open.pollLast();
      if (!visitor.test(e)) {
        return false;
      }
      List<? extends Entity> children = e.getChildren();
      if (mode == SortMode.BREADTH_FIRST) {
        open.addAll(children);
      } else {
        for (int i = children.size() - 1; i >= 0; i--) {
          open.addLast(children.get(i));
        }
      }
    }
    return true;
  }
}
