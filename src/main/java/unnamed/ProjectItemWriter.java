package unnamed;

/** Writes a project's items out. */
public class ProjectItemWriter {
  /** Keys of an imported item's description that the item takes itself, not into its settings. */
  public static final String[] SKIPPED_KEYS = {"name", "image", "x", "y", "z", "scale", "title"};

  /** The coordinate system the added items are given in (null: the scene's). */
  private final SiteCoordinateSystem converter;

  public ProjectItemWriter(SiteCoordinateSystem converter) {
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
  public boolean add(GeometricComponent item, FileRecord record, Layout layout, boolean synced, int position, GeometricComponent parent) {
    if (item == null) {
      return false;
    }
    if (converter != null) {
      item.setCoordinates(converter);
    }
    if (parent != null) {
      item.attachTo(null, parent, false);
    }
    // With synced and a record the record's folder is used, otherwise the item's own. An item with
    // no folder is not added, but it keeps the coordinates and parent it was given above.
    BaseFolder folder = synced && record != null ? record.getFolder() : item.getFolder();
    if (folder == null) {
      return false;
    }
    Session session = folder.getSession().open(true);
    session.add(item);
    // The layout is stored under the item's id, so the tree looks it up by id, not by the item.
    session.put(item.getId(), layout);
    return true;
  }

  /**
   * A new, empty session for the items of the folder at the path under the project's folder: the session
   * lies in the project's folder (its root folder) and is named by the path ("" for the project's folder
   * itself, which leaves it its own name).
   */
  public static Session createSession(String folderPath) {
    Session session = new Session(EventBus.getInstance());
    session.setRootFolder(Application.getRootFolder());
    // A null or empty path sets no name, so the session keeps the name of the root folder.
    if (folderPath != null && !folderPath.isEmpty()) {
      session.put(ValueKind.NAME, folderPath);
    }
    return session;
  }

  /**
   * Writes the coordinate template as a document (a properties file of its parameters) under the file
   * name into the folder of the record (the project's).
   *
   * @return the file written; null where the record has no folder or the file cannot be written
   */
  public static java.nio.file.Path export(DocumentItem template, FileRecord record, String fileName) {
    BaseFolder folder = record != null ? record.getFolder() : null;
    java.nio.file.Path dir = folder != null ? folder.getDirectory() : null;
    if (template == null || dir == null) {
      return null;
    }
    java.util.Properties p = new java.util.Properties();
    // String.valueOf writes a null value as the text "null", so a null can't be told apart from
    // that text when the file is read back.
    template.getValues().forEach((k, v) -> p.setProperty(k, String.valueOf(v)));
    java.nio.file.Path file = dir.resolve(fileName);
    try (java.io.OutputStream out = java.nio.file.Files.newOutputStream(file)) {
      // The template's name becomes the comment line at the top of the file. Properties also
      // writes a timestamp line.
      p.store(out, template.getName());
    } catch (java.io.IOException e) {
      // The error is logged and not thrown again; the caller only sees null.
      Log.logger.error("Cannot write the template " + file + ": " + e.getMessage());
      return null;
    }
    return file;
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

  // ---- the folders of the project's tree that take what comes from outside ----

  private Session root;
  /**
   * One session per kind. The EnumMap iterates the kinds in their declared order.
   */
  private final java.util.Map<NodeKind, Session> sessions = new java.util.EnumMap<>(NodeKind.class);

  /** The session of the project's tree that the folders hang under; made on first use. */
  public synchronized Session getRootSession() {
    // Synchronized, so concurrent callers share one root session instead of each making its own.
    if (root == null) {
      root = createSession("");
    }
    return root;
  }

  /** The folder session of the kind under the root session; made on first use. */
  public synchronized Session getSession(NodeKind kind) {
    Session session = sessions.get(kind);
    if (session == null) {
      // This calls getRootSession while holding the same lock, which is fine because the lock is
      // reentrant. Every kind's session hangs under that one root.
      session = new Session(EventBus.getInstance(), getRootSession());
      session.put(ValueKind.NAME, kind.getLabel());
      session.setKind(kind);
      sessions.put(kind, session);
    }
    return session;
  }

  /** Whether the session may be shared and exported for sharing: the edition offers sharing. */
  public static boolean canExport(Session session) {
    // A null session is never exportable.
    return session != null && session.canShare();
  }

  /** Writes the items of the model's session into the environment's archive; locked, the archive keeps them. */
  public void export(FileRecord model, Environment environment, boolean locked) {
    ArchiveSource archive = environment != null ? environment.getArchiveSource() : null;
    if (model == null || archive == null) {
      return;
    }
    model.getSession().forEachComponent(archive::add);
    // The lock is set only after all the items are in the archive.
    archive.setLocked(locked);
  }
}
