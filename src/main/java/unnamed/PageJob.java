package unnamed;

import java.io.File;

/**
 * One row of a table of page jobs: the page's file, the kind of data it holds, its metadata, its
 * number, its progress (a state of {@link #states} while zero or below) and the label and message
 * it is shown with.
 */
public class PageJob {
  /** States shown for a progress of 0, -1, ... */
  public static final ItemState[] states = {ItemState.READY};

  private static Counter[] counters;

  private final File file;
  private final ItemDataKind type;
  private final String metadata;
  private int index;
  private int progress;
  private int rowIndex = -1;
  private TaskProgressPanel panel;
  private String label;
  private String message = "";
  private PageTable table;

  public PageJob(File file, ItemDataKind type, String metadata, int index, int progress, String label) {
    this.file = file;
    this.type = type;
    this.metadata = metadata;
    this.index = index;
    this.progress = progress;
    this.label = label;
  }

  /** A row of the table. */
  public PageJob(PageTable table, File file, ItemDataKind type, String metadata, int index, int progress, String label) {
    this(file, type, metadata, index, progress, label);
    this.table = table;
  }

  /** The kind of data of the page. */
  public ItemDataKind getKind() {
    return type;
  }

  public ItemDataKind getType() {
    return getKind();
  }

  /** The progress in percent; zero or below a state of {@link #states}. */
  public int getProgress() {
    return progress;
  }

  /** The panel with the progress bar the row's state is shown in, made on first use. */
  public synchronized TaskProgressPanel getPanel() {
    // Synchronized, so concurrent first callers still share one panel.
    if (panel == null) {
      panel = new TaskProgressPanel();
    }
    return panel;
  }

  /** The row the page is shown in, in its table. */
  public int getRowIndex() {
    return rowIndex;
  }

  public void setRowIndex(int rowIndex) {
    this.rowIndex = rowIndex;
  }

  /** The name the page is shown with: its label, or its file name where it has none. */
  public String getDisplayName() {
    // Falls back on the file's base name: "scan.bin" is shown as "scan".
    return label == null || label.isEmpty() ? getName() : label;
  }

  /** The counters the rows share; null while none are set (an opaque static holder). */
  public static synchronized Counter[] getCounters() {
    return counters;
  }

  /** New counters for the rows. */
  public static Counter[] loadCounters() {
    // Returns a new array on each call; the shared field is not touched.
    return new Counter[] {new Counter()};
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  /** The page's file name without its extension. */
  public String getName() {
    // Only the last extension is removed: "a.tar.gz" gives "a.tar".
    return org.apache.commons.io.FilenameUtils.getBaseName(file.getName());
  }

  public ItemDataKind getSettings() {
    return type;
  }

  public File getFile() {
    return file;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /** The label the row's files are marked with. */
  public TypedValue getLabel() {
    // A new TypedValue each call; the label may be null.
    return new TypedValue(label, String.class);
  }
}
