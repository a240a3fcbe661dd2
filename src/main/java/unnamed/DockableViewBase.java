package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.util.Path;

import annotations.NotNull;

import org.jogamp.vecmath.Color3f;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Base Dockable class.
 */
public abstract class DockableViewBase extends DockableBase {
  /**
   * Panel of swing UI in the dockable.
   */
  @NotNull
  private final JPanel contentPanel;
  /// Assignment of ready
  protected boolean ready = false;
  /// Initialised
  private static boolean initialized = false;
  /// Property Map
  protected PropertyMap context;
  /// Tool bar.
  protected JToolBar toolBar;
  /// Deprecated radio button.
  @Deprecated protected JRadioButton radioButton = null;
  /// Display of this dockable.
  @NotNull protected DockableDisplay dockable;
  /// Decoded string table.
  private static final String[] labels;

  static {
    // Decodes the XOR-masked string table from two blobs with different keys.
    final int[] mask = {79, 40, 79, 125, 98, 73, 60};
    String[] decoded = new String[6];
    int count = 0;
    String blob = "\012f\0157\000\007q\001{!:a\013|'\007~\005h\0140&Hk\007l\031|+\011nNg\001|0\015i\032`\000;0\017\015|\035(,\005Y\001j\005\037,\004r\034";
    int length = blob.length();
    int segmentLength = 9;
    int key = 33;
    boolean lastBlob = false;
    int pos = -1;
    while (true) {
      pos++;
      char[] c = blob.substring(pos, pos + segmentLength).toCharArray();
      int i = 0;
      do {
        c[i] ^= key ^ mask[i % 7];
        i++;
      } while (i < c.length);
      decoded[count++] = new String(c).intern();
      pos += segmentLength;
      if (pos < length) {
        segmentLength = blob.charAt(pos);
        continue;
      }
      if (lastBlob)
        break;
      blob = "-v\004+,-\010-L-#)\037r+\016\037\u007f\005!/\003%F=V\"2\034i";
      length = blob.length();
      segmentLength = 6;
      pos = -1;
      key = 57;
      lastBlob = true;
    }
    labels = decoded;
  }

  public PropertyMap getContext() {
    return context;
  }

  @NotNull
  public JPanel getContentPanel() {
    return contentPanel;
  }

  public static boolean isInitialized() {
    return initialized;
  }

  @NotNull
  @Override
  protected final DefaultDockActionSource createActionSource() {
    return new DefaultDockActionSource(
      new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT)
    );
  }

  /**
   * Dockable Constructor.
   *
   * @param app       Application Host
   * @param name      Name for the dockable.
   * @param arguments Property map argument; not stored.
   */
  public DockableViewBase(@NotNull AppHost app, @NotNull Path name, @NotNull PropertyMap arguments) {
    super(app, name);
    contentPanel = createContentPanel();
    setActionOffers(createActionSource());
  }

  /**
   * Creates a JPanel for use as the content panel.
   *
   * @return The created panel.
   */
  protected final JPanel createContentPanel() {
    final JPanel p = new JPanel();
    p.setLayout(new LayoutBuilder(labels[5], labels[3], labels[4]).build());
    return p;
  }

  /**
   * Lays out the dockable's content pane (the views fill it) and sets its title icon.
   */
  protected void initView() {
    getContentPane().setLayout(new BorderLayout());
    updateTitleIcon();
  }

  /**
   * Makes the dockable known in the program's dock hierarchy.
   */
  protected void initDocking() {
    DockHierarchy.getInstance().register(this);
  }

  protected void addActionOffers(DefaultDockActionSource t) {
    addActions(t);
  }

  protected DockableDisplay attachContext(@NotNull PropertyMap context){
    if (context == null)
      Log.logger.error(labels[1]);
    this.context = context;
    return this.createDockable();
  }

  protected void rebuildLayout() {
    getContentPane().removeAll();
    getContentPanel().removeAll();
    JScrollPane scrollPane = new JScrollPane(getContentPanel());
    getContentPane().add(scrollPane);
    getContentPanel().add(toolBar);
  }

  /**
   * Creates the tool bar (of type horizontal).
   *
   * @return toolBar
   */
  protected JToolBar createToolBar() {
    final JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
    toolBar.setFloatable(false);
    return toolBar;
  }

  protected static ActionResult registerListeners() {
    if (isInitialized())
      return ActionResult.SKIP;
    BaseFolder model = Application.getBaseFolder();
    if (model.getContents() != null) {
      model.getContents().visit((entry) -> {
        DockController.getInstance().register(entry);
        DockHierarchy.getInstance().register(entry);
      });
    }
    initialized = true;
    return ActionResult.SUCCESS;
  }

  public ActionResult initialize() {
    if(isInitialized())
      return ActionResult.SKIP;
    if (context.containsKey(labels[2])) {
       Color3f c = context.<Color3f>getOrDefault(labels[0], Color3f.class, new Color3f(0.0f, 0.5882353f, 0.0f));
        DockableDisplay.color =
          new Color(c.getX(), c.getY(), c.getZ());
    }
    return registerListeners();
  }

  public DockableDisplay createDockable() {
    return new DockableDisplay(this.getContentPanel());
  }

  @Override
  public Component getComponent2() {
    return getContentPanel();
  }

}
