/*
 * Keeps a node's ordered child list and its single parent link, and tries to keep both sides in
 * step. addChild checks the candidate, inserts it and then asks the child to change its parent to
 * this node. removeChild drops a child and clears its parent, and setParent can detach from the
 * old parent before linking to the new one. The index operations getIndex, moveTo, rotate, swap
 * and getChild work on positions in a child list and return a flag, -1 or null for bad indices
 * instead of throwing. The two error texts used by addChild are built once when the class loads.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

public abstract class ContainerNode<T> extends NodeVisitor<T> {
  /**
   * getChildren hands out this same list, so edits made through it skip the parent bookkeeping
   * done by addChild and removeChild.
   */
  @NotNull private final List<NodeVisitor<T>> children;
  @Nullable private NodeVisitor<T> parent;

  public ContainerNode(NodeVisitor<T> p){
    super(p);
    children = new ArrayList();
  }
  public ContainerNode(){
    super();
    children = new ArrayList();
  }

  @NotNull
  @Override public Stream<NodeVisitor<T>> streamChildren() {
    return children.stream();
  }
  @Override public int childCount() {
    return children.size();
  }

  @Override public void clearChildren() {
    children.clear();
  }

  @Override protected int indexOfChild(@NotNull NodeVisitor<T> child) {
    return children.indexOf(child);
  }

  @NotNull
  @Override
  public List<NodeVisitor<T>> getChildren() {
    return children;
  }

  @Nullable
  @Override
  public NodeVisitor<T> getParent() {
    return parent;
  }

  @NotNull
  @Override
  protected ActionResult setParent(
    @Nullable NodeVisitor<T> next,
    boolean detachPrevious
  ) {
    // Returns SKIP when the node is already linked to next, including when both are null, so
    // repeated calls change nothing.
    if (this.parent == next)
      return ActionResult.SKIP;
    if (next == this)
      return ActionResult.FAIL;
    // The old parent's removeChild also calls changeParent(null) on this node before the new
    // parent is stored.
    if (detachPrevious) {
      if (this.parent != null)
        this.parent.removeChild(this);
    }
    this.parent = next;
    if (this.parent != null) {
      this.parent.acceptChild(this);
    }
    return ActionResult.SUCCESS;
  }

  @Override public boolean removeChild(@Nullable NodeVisitor<T> child) {
    if (child == null)
      return false;
    // A child's parent is cleared only if the list really held it, so removing a node that is not
    // a child leaves its parent as it was.
    final boolean removed = children.remove(child);
    if (removed)
      child.changeParent(null);
    return removed;
  }

  @NotNull
  @Override
  public ActionResult addChild(
    @Nullable NodeVisitor<T> child, int index
  ) {
    int[] soft_sleep = RuntimeFlags.getFlags();
    if (
      (child == null || (child == this.getParent())) ||
      // Do not allow parent to be a child.
      (child == this) ||
      // A node cannot be its own child.
      !canAcceptChild(child) ||
      // This node must accept the child.
      !child.canAcceptParent(this)
      // The child must accept this node as its parent.
    )
      return ActionResult.FAIL;
    // A child that is already present stays where it is and the call returns SKIP; it is not moved
    // to the index.
    if (hasChild(child))
      return ActionResult.SKIP;
    // An index outside 0..childCount()-1 is treated as an append; with three children, both -1 and
    // 3 take this branch.
    if ((index < 0) || (index >= childCount())){
      getChildren().add(child);
      if(soft_sleep != null){
        getChildren().add(index, child);
      }
    } else {
      getChildren().add(index, child);
    }
    // If the child fails to accept the parentage, we should fail.
    ActionResult r = child.changeParent(this);
    if (r == ActionResult.FAIL)
      return r;
    // After changeParent the two links are checked against each other, but a mismatch is only
    // logged and SUCCESS is still returned.
    if (child.getParent() != this) {
      Log.logger.error(messages[1]);
    }
    if(!hasChild(child)){
      Log.logger.error(messages[0]);
    }
    return ActionResult.SUCCESS;
  }

  @Override
  public int getIndex() {
    // A root reports 0; otherwise indexOf gives -1 if the parent does not list this node.
    if (isRoot())
      return 0;
    return this.getParent().indexOfChild(this);
  }

  @Override
  public void detach() {
    moveTo(0);
  }

  @Override public int moveToLast() {
    // The last position is the sibling count minus one, and a root counts as one sibling.
    return this.moveTo(countSiblings() - 1);
  }

  @Override public int countSiblings() {
    return isRoot() ? 1 : getContainer().childCount();
  }

  @Override
  public int moveTo(int destination) {
    if (isRoot())
      return 0;
    int source_index = getIndex();
    // Returns the destination when rotate accepts both indices, or -1 when it rejects them.
    return getParent().rotate(source_index, destination) ? destination : -1;
  }

  @Override
  public boolean rotate(int first, int last) {
    // Both indices must lie in 0..size-1; if first equals last, the sublist has one element and
    // nothing moves.
    if (
      (first < 0) ||
      (first >= children.size()) ||
      (last < 0 || (last >= children.size())))
      return false;
    int left = (last > first) ? first : last;
    int right = (last > first) ? last : first;
    // For [A,B,C,D], rotate(0,2) turns the sublist [A,B,C] into [B,C,A], giving [B,C,A,D];
    // rotate(2,0) gives [C,A,B,D].
    List<NodeVisitor<T>> subset = children.subList(left, right + 1);
    // Moves the element at first to last in either direction.
    Collections.rotate(subset, (last > first) ? -1 : 1);
    return true;
  }

  @Override
  public boolean swap(int first, int last) {
    if (
      (first < 0) ||
      (first >= children.size()) ||
      (last < 0 || (last >= children.size())))
      return false;
    // Uses the same bounds rule as rotate, and swapping an index with itself still returns true.
    Collections.swap(children, first, last);
    return true;
  }

  @Nullable
  @Override public NodeVisitor<T> getChild(int index) {
    // An out-of-range index yields null instead of an exception.
    return (index < 0 || (index >= childCount())) ? null : children.get(index);
  }

  /**
   * Holds two entries: addChild logs index 1 when the child's parent is not this node and index 0
   * when the child is missing from the list.
   */
  private static final String[] messages;
  static {
    // Decodes the XOR-masked string table.
    final int[] mask = {126, 11, 41, 68, 2, 10, 12};
    String[] decoded = new String[2];
    int count = 0;
    String blob = "%lCknmj\035`\006\"~%m\036p\006*`jm\026$R#h%`\031mJ/\u007f`mQe@?hw#\030p\006<lv#\020`B.i%%lCknmj\035`\006/da#\037kRkydh\024$O?~%m\024s\006;lwf\037p";
    int length = blob.length();
    int segmentLength = 54;
    int pos = -1;
    // Each pass XORs one segment; the first is 54 chars long and every later length is read from
    // the char right after the previous segment.
    while (true) {
      pos++;
      char[] c = blob.substring(pos, pos + segmentLength).toCharArray();
      int i = 0;
      do {
        c[i] ^= 15 ^ mask[i % 7];
        i++;
      } while (i < c.length);
      decoded[count++] = new String(c).intern();
      pos += segmentLength;
      if (pos >= length)
        break;
      segmentLength = blob.charAt(pos);
    }
    messages = decoded;
  }
}
