package unnamed;

/** Writes a project's items out. */
public class Exporter2 {
  /** Keys of an imported item's description that the item takes itself, not into its settings. */
  public static final String[] SKIPPED_KEYS = {"name", "image", "x", "y", "z", "scale", "title"};

  /** The coordinate system the added items are given in (null: the scene's). */
  private final CoordinateConverter2 converter;

  public Exporter2(CoordinateConverter2 converter) {
    this.converter = converter;
  }

  /**
   * Adds the item to the project: it takes the exporter's coordinate system, is attached to the parent
   * component when one is given, and goes into the session of its folder (kept in step with the
   * record: the record's folder), opened for writing, at the end (position -1; a session keeps its items
   * in the order they came). The layout, how the item is shown, is kept in the session under the
   * item's id.
   *
   * @return whether the item went into a session
   */
  public boolean add(Component2 item, FileRecord record, Layout layout, boolean synced, int position, Component2 parent) {
    if (item == null) {
      return false;
    }
    if (converter != null) {
      item.setCoordinates(converter);
    }
    if (parent != null) {
      item.attachTo(null, parent, false);
    }
    BaseFolder folder = synced && record != null ? record.getFolder() : item.getFolder();
    if (folder == null) {
      return false;
    }
    Session session = folder.getSession().open(true);
    session.add(item);
    session.put(item.getId(), layout);
    return true;
  }

  /** How an added item is shown in the project's tree. */
  public static class Layout {
    public final boolean visible;
    public final boolean expanded;
    public final boolean selected;

    public Layout(boolean visible, boolean expanded, boolean selected) {
      this.visible = visible;
      this.expanded = expanded;
      this.selected = selected;
    }
  }
}
