/*
 * Shows a PageView's active component in a dockable window and reacts to application editor
 * events. The constructor registers the window as an application listener, offers a single action
 * source and installs an empty PageView. setContent and refreshContent place the active component
 * either directly in the BorderLayout or inside the shared scroll pane, depending on its type or
 * on whether the view is HTML. Showing and hiding the window toggle the content's dirty flag and
 * the design pane's active flag. Opening a data file brings the window forward; closing one is
 * passed to the design pane.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.nio.file.Paths;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class ContentDockable extends DockableBase implements EditorListener, ViewProvider {
    private @Nullable PageView content = null;
    private @Deprecated
    boolean legacy = false;
    /**
     * Wraps the active component whenever it must scroll; setContent replaces it, and
     * refreshContent swaps it in and out of the layout.
     */
    private @NotNull JScrollPane scrollPane =  new JScrollPane();

    public @Nullable PageView getContent() { return content; }
    /** Same as getContent: the page view the window shows. */
    public @Nullable PageView getPageView() { return getContent(); }
    public @Nullable JComponent getContentComponent() {
        return content == null ? null : content.getActiveComponent();
    }
    public @NotNull EventBus getDockableHost() { return getLayout(); }
    /**
     * Needs content to be non-null; the constructor installs a PageView, so this holds unless
     * setContent is later given null.
     */
    public EditorDialog getContentController() { return getContent().getDesignPane(); }

    /**
     * Every call returns a new source with no actions; the constructor calls it once and shares
     * the result between setupActions and setActionOffers.
     */
    @Override protected final @NotNull DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource( new LocationHint( LocationHint.ACTION_GUARD, LocationHint.RIGHT_OF_ALL), new DockAction[0]);
    }

    public ContentDockable(AppHost base, Path reportPath) {
        super(base, reportPath);
        Application.getInstance().addListener(this);
        setLayout(new BorderLayout());
        initialize();

//Buttons
        final DefaultDockActionSource source = createActionSource();
        // With the touch-screen feature on, the source stays empty but is still offered.
        setupActions(source);

        setActionOffers( source );
        setContent( new PageView( null, getLayout() ) );
    }

    private void setupActions(DefaultDockActionSource source){
        if( Feature.TOUCH_SCREEN.isEnabled() )
            return;

        addButtonAction(source);
        addActions(source);
    }


    public void setContent(PageView content) {
        // The live flag is read before the content changes, and only decides whether a
        // LinkEditorPane is also added directly.
        final boolean live = isLive();

        this.content = content;

        if (getContentComponent() == null)
            return;

        // A LinkEditorPane gets a fresh scroll pane, so scrollPane always refers to the wrapper
        // made for the latest such content.
        if (getContentComponent() instanceof LinkEditorPane) {
            scrollPane = new JScrollPane(getContentComponent());
            add(scrollPane);
            if (live)
                add(getContentComponent());
        } else
            add(getContentComponent());
        
        // Only reached when the new content has an active component; a null component leaves the
        // title unchanged.
        updateTitle();
    }

   /**
    * Needs content to be non-null. For a non-HTML view the bare active component is shown and the
    * scroll pane dropped; for HTML the component goes into the scroll pane's viewport, and the
    * scroll pane replaces the design pane.
    */
   public void refreshContent() {
       final boolean testMode = isTestMode();
       final JComponent activeComponent = content.getActiveComponent();
       boolean previewIsHtml = content.isHtmlView();
       Component componentToRemove = null, componentToAdd = null;

       if (!previewIsHtml) {
           componentToRemove = scrollPane;
           componentToAdd = activeComponent;
       } else {
           componentToAdd = scrollPane;
           componentToRemove = content.getDesignPane();
           scrollPane.setViewportView(activeComponent);
       }

        // If both targets are the same component, it must only be ensured present, never removed.
        if (componentToAdd == componentToRemove)
            componentToRemove = null;

        boolean remove = false, add = false;
        Log.logger.debug(strings9[3]);

        // outside test mode the last component is visited before the bound is checked
        boolean checked = testMode;
        // Scans the children from last to first, recording whether the remove target and the add
        // target are already present. Example: a non-HTML view with children [scrollPane] finds
        // remove=true and add=false, so the active component is added and scrollPane removed.
        for (int i = getComponentCount() - 1; !checked || i >= 0; i--) {
            checked = true;
            final Component component = getComponent(i);
            if (component == componentToRemove) {
                remove = true;
                if (testMode) continue;
            }
            if (component == componentToAdd)
                add = true;
        }

        // Adding happens before removing, and each only when needed, so no component is added
        // twice or removed when absent.
        if (componentToAdd != null && !add)
            add(componentToAdd);
        if (componentToRemove != null && remove)
            remove(componentToRemove);
    }

    public void updateTitle() {
        final boolean testMode = DockableBase.isTestMode();
        if (content != null) {
            final String title = content.getTitle();
            setTitleText(title);
            // In test mode the method stops here and keeps the content's title.
            if(testMode)
                return;
        }
        setTitleText("");
    }

    private void addButtonAction(DefaultDockActionSource source) {
        final SimpleButtonAction save = new SimpleButtonAction();
        save.setText(Messages.get(strings9[4]));
        save.setIcon(IconLoader.loadIconFromParts(strings9[2], strings9[1], 18));
        save.addActionListener(e -> {
            EditorDialog controller = getContentController();
            // Without a design pane the click has no effect; otherwise an AnnotationDialog opens
            // over the layout's frame.
            if (controller == null)
                return;
            new AnnotationDialog(getLayout().getFrame(), controller , getLayout()).setVisible(true);
        });
        source.add(save);
    }

  static private final String[] strings9;
  static {
    // decodes the obfuscated string table
    String[] ss = new String[6];
    int ssi = 0;
    String str = "j!Csb\010b,BreQ\015f\005j!Csb";
    int l = str.length();
    char c = 5;
    int i = -1;
    int seed = 109;
    boolean lastPart = false;
    // Each pass cuts a segment whose length is c, XORs every char with seed combined with a
    // seven-entry cycling key, and stores the interned result. The char after a segment gives the
    // next length; the second string, with its own seed, fills the remaining slots.
    while (true) {
      char[] cA = str.substring(++i, i + c).toCharArray();
      int j = 0;
      do {
        int k;
        switch (j % 7) {
          case 0: k = 110; break;
          case 1: k = 47; break;
          case 2: k = 65; break;
          case 3: k = 112; break;
          case 4: k = 124; break;
          case 5: k = 93; break;
          default: k = 20; break;
        }
        cA[j] ^= (seed ^ k);
        j++;
      } while (j < cA.length);
      ss[ssi++] = new String(cA).intern();
      if ((i += c) < l) {
        c = str.charAt(i);
        continue;
      }
      if (lastPart)
        break;
      str = "*\\1\024\0178j\021W0F\036#gXI6\001\017kt\021\\ \0109W9\011\036*v\035\011\010X0\003\031er\026^";
      l = str.length();
      c = 24;
      i = -1;
      seed = 22;
      lastPart = true;
    }
  
    strings9 = ss;
  }

    /**
     * Needs non-null content; it marks the content not dirty and deactivates the design pane if
     * there is one.
     */
    @Override
    public void hide2() {
        super.hide2();
        content.setDirty(false);
        if (getContentController() !=null)
            getContentController().setActive(false);
    }
    /**
     * Mirror of hide2: marks the content dirty and activates the design pane.
     */
    @Override
    public void show2() {
        super.show2();
        content.setDirty(true);
        if (getContentController() !=null) {
            getContentController().setActive(true);
        }
    }

  /**
   * Of the event handlers here, only nodeOpened and nodeClosed do anything.
   */
  @Override
  public void nodeAdded(NodeEvent e) { }
    @Override
    public void nodeChanged(NodeEvent e) {
    }
    @Override
    public void nodeSelected(NodeEvent e) {
    }
    @Override
    public void nodeDeleted(NodeEvent e) {
    }
    @Override
    public void nodeExecuted(NodeEvent e) {
    }

    /** Brings this dockable to the front when a data file is opened.
     */
    @Override
    public void nodeOpened(NodeEvent e)
    {
        final boolean live = isLive();
        // Events whose source is not a DataFile are ignored.
        if (!(e.getSource() instanceof DataFile)) return;

        if (!isDockableShowing()) {
            show2();
            // The live flag was taken before show2, so a window that was not live is shown but not
            // moved to the front.
            if (!live) return;
        }
        getDockParent().setFrontDockable(this);
    }

    @Override
    public void nodeClosed(NodeEvent e) { if (getContentController() == null) return;
        getContentController().closeFile((DataFile) e.getSource()); }
    @Override
    public void nodeModified(NodeEvent e) {
    }
    @Override
    public void nodeRestored(NodeEvent e) {
    }
    @Override
    public void nodeMoved(NodeEvent e) {
    }

    @Override
    public void nodeCopied(NodeEvent e) {
    }
    @Override
    public void nodeRenamed(NodeEvent e) {
    }
    @Override
    public void nodeExpanded(NodeEvent e) {
    }
    @Override
    public void nodeCollapsed(NodeEvent e) {
    }

    @Override
    public void nodeDisposed(NodeEvent e) {
    }
    @Override
    public void nodeSaved(NodeEvent e) {
    }
    @Override
    public void textChanged(NodeEvent e) {
    }

    @Override
    public void textInserted(NodeEvent e) {
    }
    @Override
    public void textRemoved(NodeEvent e) {
    }

    @Override
    public void textReplaced(NodeEvent e) {
    }

    /** Returns the default file location.
     */
    @Override protected java.nio.file.Path getIconPath() {
        // Joins two entries of the static string table into a path.
        return Paths.get(strings9[0], strings9[5]);
    }

    /** return the content controller */
    @Override
    public AudioDevice getDevice() {
        // The EditorDialog is returned as the AudioDevice, so it must be an AudioDevice subtype.
        return getContentController();
    }

    /** return Component */
    @Override
    public Component getComponent2() {
        return getContentComponent();
    }

}
