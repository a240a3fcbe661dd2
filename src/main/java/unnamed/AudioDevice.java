package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import app.text.LoadedImage;

/**
 * The base of the program's views: the panel a view draws in. A 2D view (a plan, a point of view)
 * paints itself; a 3D view shows the scene on its canvas ({@link CameraCanvas}), moved by its
 * navigator ({@link Navigator}), with an optional tool bar of the view's actions. A 3D view is told
 * of the host's requests (see {@link ViewListener}) and may add its own shapes to the other views
 * (see {@link #buildBranch}). Also holds the static option flags the drawing code checks (null: none
 * set).
 */
public class AudioDevice extends javax.swing.JPanel implements ViewListener, java.awt.event.MouseListener,
        java.awt.event.MouseMotionListener, java.awt.event.MouseWheelListener {

    private static final long serialVersionUID = 1L;

    private static int[] flags;

    public static int[] getFlags() {
        return flags;
    }

    public static int[] getCurrentTimeMillis() {
        return getFlags();
    }

    public static void setFlags(int[] value) {
        // The array is kept as passed, not copied, so later changes to it show through getFlags.
        flags = value;
    }

    /** Where a view's 3D cursor is and whether it is shown. */
    public static class Cursor3D {
        public final Point3d position = new Point3d();
        public boolean visible;
    }

    /** What a view lays out over its scene: the 3D cursor. */
    public static class ViewLayout {
        public final Cursor3D cursor = new Cursor3D();
    }

    /** Takes what is dropped on a 3D view to the view, while enabled. */
    public class DropHandler extends DropTargetAdapter {
        private boolean enabled = true;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void drop(DropTargetDropEvent event) {
            if (!enabled) {
                event.rejectDrop();
                return;
            }
            // A drop must be accepted before dropComplete is called. The base handleDrop returns
            // false, so the drop is reported as failed unless a view overrides it.
            event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            event.dropComplete(handleDrop(event));
        }
    }

    /** The canvas of a 3D view; null for a view that paints itself. */
    protected CameraCanvas mainCanvas;
    /** The same canvas, under the name the views that show one item use. */
    protected CameraCanvas canvas;
    protected DropHandler dragHandler;
    protected ViewMode viewMode = ViewMode.MANUAL;
    /** How picked points snap (0: not at all). */
    protected int snapMode;
    protected MouseAction mouseAction = MouseAction.CHANGE_CAMERA_POSITION;
    /** Whether the view draws the 3D cursor of its layout into the other views. */
    protected boolean showMarkers;
    protected final ViewLayout layout = new ViewLayout();

    private EventBus eventBus;
    private ViewKind viewType;
    private JToolBar toolbar;
    private String displayName;
    private boolean closeable = true;
    private boolean active;
    private boolean initialized;
    private boolean overlayVisible = true;
    private boolean overlayEnabled = true;
    private boolean popupEnabled = true;
    private boolean autoUpdate;
    private boolean interactive = true;
    private boolean selectEnabled;
    private MovementMode movementMode = MovementMode.FLY;
    private final Set<String> filters = new java.util.LinkedHashSet<String>();
    private AppHost host;
    private final Set<Quality> qualities = EnumSet.noneOf(Quality.class);
    private String viewpoint;
    private int quality = -1;
    private Boolean visibleState = Boolean.TRUE;

    /** A view that paints itself. */
    public AudioDevice() {
    }

    /**
     * A 3D view of the bus's scene: its canvas (drawn off screen when asked), and its tool bar of
     * the view's actions when asked; the view type says what kind of view it is.
     */
    public AudioDevice(EventBus eventBus, boolean offScreen, boolean withToolbar, ViewKind viewType) {
        this.eventBus = eventBus;
        this.viewType = viewType;
        this.mainCanvas = new CameraCanvas(offScreen);
        // canvas and mainCanvas hold the same object. The canvas is linked back to this view.
        this.mainCanvas.setDevice(this);
        this.canvas = mainCanvas;
        this.dragHandler = new DropHandler();
        setLayout(new BorderLayout());
        // The DropTarget registers itself on the panel, so no reference to it has to be kept.
        new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, dragHandler, true);
        if (withToolbar) {
            toolbar = new JToolBar();
            toolbar.setFloatable(false);
            // getAvailableActions is called from the constructor. An override runs before the
            // subclass's own fields are set and must not depend on them.
            for (NavigationBarAction action : getAvailableActions()) {
                // SEPARATOR becomes a tool bar separator, never a button. Button labels are looked
                // up by the enum name.
                if (action == NavigationBarAction.SEPARATOR) {
                    toolbar.addSeparator();
                    continue;
                }
                JButton button = new JButton(Messages2.get(action.name()));
                button.addActionListener(e -> performAction(action));
                toolbar.add(button);
            }
            add(toolbar, BorderLayout.NORTH);
            // All field initializers run before this constructor body, wherever they are declared.
            // So navigationBar keeps the value set here and station stays -1.
            navigationBar = NavigationToolbar.create(this, getAvailableActions());
            mainCanvas.addOverlay(navigationBar);
        }
    }

    // ------------------------------------------------------------------ what the view is

    public EventBus getEventBus() {
        return eventBus;
    }

    public ViewKind getViewType() {
        return viewType;
    }

    /** What the view's scene shows and how (see getSceneController). */
    public SceneController getPanel() {
        return getSceneController();
    }

    /** The canvas of the 3D view. */
    public CameraCanvas getCanvas() {
        return mainCanvas;
    }

    public CameraCanvas getConstraint() {
        return getCanvas();
    }

    /** The navigator that moves the 3D view's camera. */
    public Navigator getNavigator() {
        return mainCanvas.getInteraction();
    }

    public javax.swing.JComponent getToolbar() {
        return toolbar;
    }

    /** The name the view is shown under; null for none. */
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** The view's label: its name, else its kind. */
    public String getLabel() {
        return getDisplayName() != null ? getDisplayName() : getClass().getSimpleName();
    }

    /** What the view shows, in words: its name. */
    public String getDescription() {
        return getDisplayName() != null ? getDisplayName() : "";
    }

    /** The parts of the view's title: its viewpoint (where it has one), its quality, the project and its scans. */
    public List<String> getTitleParts() {
        List<String> parts = new ArrayList<String>();
        if (viewpoint != null && !viewpoint.isEmpty()) {
            parts.add(viewpoint);
        }
        // This gives e.g. "walk 3", or just "fly" while the quality is -1.
        parts.add(movementMode.name().toLowerCase(java.util.Locale.ROOT) + (quality >= 0 ? " " + quality : ""));
        SyncFolder project = Application.getInstance().getProject();
        // Missing parts are "", so the list always has three parts, or four with a viewpoint.
        parts.add(project != null ? project.getDisplayName() : "");
        SiteCoordinateSystem site = Application.getInstance().getCurrentConverter();
        ProjectFile file = site != null ? site.getProjectFile() : null;
        parts.add(file != null ? file.getName() : "");
        return parts;
    }

    /** The projection of the 3D view's camera. */
    public Projection getProjection() {
        return mainCanvas.getProjection();
    }

    /** The up direction of the scene the view shows. */
    public Vector3d getUpVector() {
        return VectorMath.getUpAxis();
    }

    /** The actions the view's tool bar offers. */
    protected List<NavigationBarAction> getAvailableActions() {
        return Arrays.asList(NavigationBarAction.MOVE_AROUND, NavigationBarAction.ZOOM, NavigationBarAction.SEPARATOR, NavigationBarAction.RESET_VIEW);
    }

    /** Does what the tool bar's action asks. */
    protected void performAction(NavigationBarAction action) {
        switch (action) {
        case RESET_VIEW:
            // The reset sets the default distance, then puts the eye on +Z at that distance,
            // looking at the origin.
            mainCanvas.setTargetDistance((float) mainCanvas.getDefaultTargetDistance());
            mainCanvas.lookAt(new Point3d(0.0, 0.0, mainCanvas.getDefaultTargetDistance()), null, new Point3d(), null, false, false);
            break;
        case ZOOM:
            // Each press halves the navigator's scale, e.g. 1 to 0.5 to 0.25.
            getNavigator().setScale((float) (getNavigator().getScale() * 0.5));
            break;
        case MOVE_AROUND:
            applyMovementMode(MovementMode.FLY);
            break;
        default:
            break;
        }
        // The view is drawn again after every action, including ones not handled.
        refresh();
    }

    // ------------------------------------------------------------------ state

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    /** An active 3D view draws its scene: its canvas is attached to its view. */
    public void setActive(boolean active) {
        this.active = active;
        // A view without a canvas still keeps the active flag.
        if (mainCanvas != null) {
            if (active) {
                mainCanvas.attach();
            } else {
                mainCanvas.detach();
            }
        }
    }

    public boolean isActive() {
        return active;
    }

    /** Whether the view is active and on screen. */
    public boolean isDisplayed() {
        return active && isShowing();
    }

    /** Whether the view was set up ({@link #initView()}) and not released since. */
    public boolean isInitialized() {
        return initialized;
    }

    /** Whether the view shows a scene: it was set up and not released. */
    public boolean hasContent() {
        return initialized;
    }

    /** Whether the camera is fixed: the navigator does not move it. */
    public boolean isPinned() {
        // A view without a canvas counts as pinned.
        return mainCanvas == null || !getNavigator().isEnabled();
    }

    public void setOverlayVisible(Boolean visible) {
        // Null counts as visible. The canvas is decorated only when the overlay is both visible
        // and enabled.
        this.overlayVisible = visible == null || visible.booleanValue();
        if (mainCanvas != null) {
            mainCanvas.setDecorated(overlayVisible && overlayEnabled);
        }
        repaint();
    }

    public void setOverlayEnabled(boolean enabled) {
        this.overlayEnabled = enabled;
        // The stored visibility is applied again so the new enabled flag takes effect.
        setOverlayVisible(overlayVisible);
    }

    public void setPopupEnabled(boolean enabled) {
        this.popupEnabled = enabled;
    }

    /** A view that updates itself redraws when the model changes. */
    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    /** Whether the user can move the 3D view's camera. */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
        if (mainCanvas != null) {
            mainCanvas.setInteractive(interactive);
            // The navigator follows the interactive flag. setMouseAction may turn it off again.
            getNavigator().setEnabled(interactive);
        }
    }

    public void setPanEnabled(boolean enabled) {
        // This needs a 3D view: getNavigator reads the canvas.
        getNavigator().setPanEnabled(enabled);
    }

    public void setZoomEnabled(boolean enabled) {
        getNavigator().setZoomEnabled(enabled);
    }

    public void setRotateEnabled(boolean enabled) {
        getNavigator().setRotateEnabled(enabled);
    }

    public void setSelectEnabled(boolean enabled) {
        this.selectEnabled = enabled;
    }

    public void setMouseAction(MouseAction action) {
        this.mouseAction = action;
        // The navigator moves the camera only when the view is interactive and the mouse moves the
        // camera.
        getNavigator().setEnabled(interactive && action == MouseAction.CHANGE_CAMERA_POSITION);
    }

    /** How the camera moves: walking keeps the eye at walking height above the ground. */
    protected void applyMovementMode(MovementMode mode) {
        this.movementMode = mode;
        // First person is always on. Walking holds only for WALK.
        mainCanvas.setFirstPerson(true);
        getNavigator().setWalking(mode == MovementMode.WALK);
    }

    /** Which scan qualities the view loads; the view is drawn again when asked. */
    public void setQualityEnabled(Quality quality, boolean enabled, boolean refresh) {
        if (enabled) {
            qualities.add(quality);
        } else {
            qualities.remove(quality);
        }
        if (refresh) {
            refresh();
        }
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getQuality() {
        return quality;
    }

    /** The named viewpoint the view was opened at; null for none. */
    public void setViewpoint(String viewpoint) {
        this.viewpoint = viewpoint;
    }

    public String getViewpoint() {
        return viewpoint;
    }

    /** The host whose main window shows the view. */
    public void setHost(AppHost host) {
        this.host = host;
    }

    /** The display filters of the view (a comma separated list of names); the view is drawn again when asked. */
    public void setFilters(String names, boolean refresh) {
        filters.clear();
        // A null names throws NullPointerException. Blanks and surrounding spaces are dropped, and
        // a duplicate is kept once in first order, e.g. " a, ,b,a" gives a, b.
        for (String name : names.split(",")) {
            if (!name.trim().isEmpty()) {
                filters.add(name.trim());
            }
        }
        if (refresh) {
            refresh();
        }
    }

    /** Whether the view's filters name the setting. */
    public boolean isSettingEnabled(String settingName) {
        // The match is exact and case sensitive, with no trimming.
        return filters.contains(settingName);
    }

    /** Whether the view shows the scans. */
    public Boolean getVisibleState() {
        return visibleState;
    }

    public void setVisibleState(boolean visible) {
        this.visibleState = Boolean.valueOf(visible);
        if (mainCanvas != null) {
            mainCanvas.setSceneVisible(visible);
        }
    }

    // ------------------------------------------------------------------ life

    /** Sets the 3D view up: the camera looks at the scene's middle, and the navigator can work. */
    public void initView() {
        // The camera is placed only on the first setup. A later call keeps the camera and only
        // makes the navigator ready again. This needs a canvas.
        if (!initialized) {
            mainCanvas.lookAt(new Point3d(0.0, 0.0, mainCanvas.getDefaultTargetDistance()), null, new Point3d(), null, false, false);
        }
        initialized = true;
        getNavigator().setReady(true);
    }

    /** Lets the 3D view's scene go: its canvas leaves its view and the view has to be set up again. */
    public void release() {
        // Detaching the canvas comes before clearing its scene. This needs a canvas.
        setActive(false);
        mainCanvas.clearScene();
        getNavigator().setReady(false);
        initialized = false;
    }

    /** Takes away the marks a tool drew over the view (its overlay) and draws the view again. */
    public void clear() {
        if (mainCanvas != null) {
            // Turning the decoration off and back on removes what tools drew. It ends as
            // setOverlayVisible leaves it.
            mainCanvas.setDecorated(false);
            mainCanvas.setDecorated(overlayVisible && overlayEnabled);
        }
        refresh();
    }

    /** Draws the view again. */
    public void refresh() {
        if (mainCanvas != null) {
            mainCanvas.repaint();
        }
        repaint();
    }

    /** Shows the view's window over the whole screen, or back in its former size. */
    public void enlarge() {
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window instanceof Frame) {
            Frame frame = (Frame) window;
            // This toggles: a maximized frame goes back to normal, and any other state is
            // maximized.
            frame.setExtendedState(frame.getExtendedState() == Frame.MAXIMIZED_BOTH ? Frame.NORMAL : Frame.MAXIMIZED_BOTH);
        }
    }

    // ------------------------------------------------------------------ with the other views

    /** Whether the view adds its own shapes to the other view: to another active 3D view. */
    public boolean acceptsView(AudioDevice view) {
        // view must not be null; it is used before anything else.
        return view != this && view.getViewType() == ViewKind.VIEW3D && isDisplayed();
    }

    /** The shapes the view adds to the other view under the branch; null when it adds none. */
    public BranchGroup buildBranch(AudioDevice view, BranchGroup branch) {
        return null;
    }

    /** Whether an event of the render job concerns the view: when it is displayed. */
    protected boolean acceptsEvent(RenderJobEvent event) {
        return isDisplayed();
    }

    /** An event of the views: a change of the views' orientation draws the view again. */
    public void handleEvent(EventType type) {
        if (type == EventType.EVT_TYPE_ORIENT_CHANGE) {
            refresh();
        }
    }

    /** A request of the host: an update of the 3D views draws the view again, when it updates itself. */
    @Override
    public void onViewAction(ActionKind kind, Object data) {
        // A view that updates itself redraws even when it is not displayed.
        if (kind == ActionKind.UPDATE_3DVIEW && (autoUpdate || isDisplayed())) {
            refresh();
        }
    }

    /** The entries of the view's context menu for the item: none unless the view offers some. */
    public List<MenuItem> findPickResults(Object item) {
        // With popups off, the list is immutable. Otherwise it is a new list that a view may fill.
        return popupEnabled ? new ArrayList<MenuItem>() : Collections.<MenuItem>emptyList();
    }

    /** Turns the camera to the target: it becomes the point the camera turns around. */
    protected void moveTo(Point3d target, Blueprint viewPose, boolean moveCamera) {
        // The center of rotation is always set. The eye only turns to it when moveCamera is true.
        mainCanvas.setCenterOfRotation(target.x, target.y, target.z, null);
        if (moveCamera) {
            mainCanvas.lookAt(mainCanvas.getEyePosition(), null, target, null, false, false);
        }
    }

    /** What was dropped on the view; true when the view took it. */
    protected boolean handleDrop(DropTargetDropEvent event) {
        return false;
    }

    /**
     * Takes a loaded model into the view as a new document: a session (under the document of the open
     * project, where one is open) with a reference to each of the model's components, placed by the
     * model's transform: scaled by the unit factor times the scale, and turned from the global frame
     * (Z up) into the scene's where transform is set. The surfaces of a model that is not disabled are
     * drawn in the view; those of an enabled model can be picked.
     *
     * @return the new document; null without a model
     */
    public Session apply(Session model, boolean transform, double unitFactor, long scale, boolean disabled, boolean enabled) {
        if (model == null) {
            return null;
        }
        Transform3D placement = new Transform3D();
        // The uniform scale is the product of the two, e.g. a unit factor of 0.5 and a scale of 4
        // give 2.
        placement.setScale(unitFactor * scale);
        if (transform) {
            placement = Coordinates.combine(new Transform3D[] { CoordinateConverter.TRANSFORM, placement });
        }
        Session document = new Session(eventBus, Application.getSession());
        TransformGroup group = new TransformGroup(placement);
        for (GeometricComponent component : Session.collectComponents(model)) {
            ElementRef ref = new ElementRef(component);
            ref.createNode(placement, null, false, false, false, false);
            document.add(ref);
            // Only valid Shells get a drawn surface. Other components get a reference only.
            if (component instanceof Shell && ((Shell) component).isValid()) {
                Shape3D surface = surfaceOf((Shell) component);
                surface.setPickable(enabled);
                group.addChild(surface);
            }
        }
        // The scene gets a branch only when the model is not disabled, there is a canvas, and at
        // least one surface. References are made in every case.
        if (!disabled && mainCanvas != null && group.numChildren() > 0) {
            BranchGroup branch = new BranchGroup();
            // Java 3D needs capabilities set before the branch goes live; ALLOW_DETACH lets the
            // branch be taken out of the scene later.
            branch.setCapability(BranchGroup.ALLOW_DETACH);
            branch.addChild(group);
            for (GeometricComponent component : Session.collectComponents(model)) {
                // Every component, not only surfaces, is registered with the whole branch.
                getSceneController().register(component, branch);
            }
            mainCanvas.addToScene(branch);
            refresh();
        }
        return document;
    }

    /** The shape of a surface: its triangles, lit from both sides, in the colour it keeps (light grey without one). */
    static Shape3D surfaceOf(Shell shell) {
        GeometryInfo info = new GeometryInfo(GeometryInfo.TRIANGLE_ARRAY);
        // The geometry is a triangle array, so the point count must be a multiple of three.
        info.setCoordinates(shell.getTriangles().toArray(new Point3d[0]));
        // Normals are generated after the coordinates are set. Lighting needs them.
        new NormalGenerator().generateNormals(info);
        String hex = shell.getProperty(ModelImportEntry.COLOR);
        // Color.decode takes text such as "#RRGGBB" or "0x..." and throws NumberFormatException on
        // other text.
        Color color = hex != null ? Color.decode(hex) : Color.LIGHT_GRAY;
        Material material = new Material();
        material.setDiffuseColor(new Color3f(color.getRGBColorComponents(null)));
        material.setAmbientColor(new Color3f(color.getRGBColorComponents(null)));
        material.setLightingEnable(true);
        PolygonAttributes polygons = new PolygonAttributes();
        // With no culling and back face normals flipped, a surface is lit on both sides, whatever
        // its triangles' winding.
        polygons.setCullFace(PolygonAttributes.CULL_NONE);
        polygons.setBackFaceNormalFlip(true);
        Appearance appearance = new Appearance();
        appearance.setMaterial(material);
        appearance.setPolygonAttributes(polygons);
        Shape3D shape = new Shape3D(info.getGeometryArray(), appearance);
        shape.setName(shell.getName());
        return shape;
    }

    /** What the view shows now, as a picture named after the view. */
    public LoadedImage getDocument() {
        // Before layout the size is 0, so the preferred size is used. BufferedImage needs at least
        // 1 by 1.
        int width = Math.max(1, getWidth() > 0 ? getWidth() : getPreferredSize().width);
        int height = Math.max(1, getHeight() > 0 ? getHeight() : getPreferredSize().height);
        BufferedImage image = mainCanvas != null ? mainCanvas.capture() : null;
        if (image == null) {
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(getBackground() != null ? getBackground() : Color.WHITE);
            g.fillRect(0, 0, width, height);
            // printAll paints the panel and its children into the image without double buffering.
            printAll(g);
            g.dispose();
        }
        String name = getDisplayName() != null && !getDisplayName().isEmpty() ? getDisplayName() : getClass().getSimpleName();
        // Characters that common file systems forbid become "_", e.g. "a/b:c" gives "a_b_c.png".
        return new LoadedImage(Paths.get(name.replaceAll("[\\\\/:*?\"<>|]", "_") + ".png"), image);
    }
    // ------------------------------------------------------------------ settings of the views (the settings dialog)

    /** Whether the views draw with the graphics flag of the graphics settings set (see GraphicsSettings). */
    public static boolean enabledFlag = false;

    /** The display mode of the name (see DisplayMode), case aside; the default one for an unknown name. */
    public static DisplayMode parseDisplayMode(String name) {
        if (name != null) {
            // The name is trimmed and compared without case, so "  Foo " matches FOO.
            for (DisplayMode mode : DisplayMode.values()) {
                if (mode.name().equalsIgnoreCase(name.trim())) {
                    return mode;
                }
            }
        }
        return DisplayMode.DEFAULT;
    }

    private int renderScale = 15;
    private boolean settingsChanged;

    /** Marks what the view draws as out of date (false): the view draws it again. */
    public void setValid(boolean valid) {
        if (!valid) {
            refresh();
        }
    }

    /** Draws the view again; at once (before returning) when asked, else when Swing gets to it. */
    public void redraw(boolean now) {
        refresh();
        if (now && isShowing()) {
            paintImmediately(0, 0, getWidth(), getHeight());
        }
    }

    /** The scale the view renders at (1 to 15: the larger, the finer). */
    public void setScale(int scale) {
        // Values below 1 become 1, e.g. 0 gives 1.
        this.renderScale = Math.max(1, scale);
    }

    /** The graphics settings changed: the view draws with the new ones. */
    public void setSettingsChanged(boolean changed) {
        this.settingsChanged = changed;
        if (changed) {
            refresh();
        }
    }

    public boolean isSettingsChanged() {
        return settingsChanged;
    }

    /** The site editor panel the view lies in; null when it lies in none. */
    public SiteEditorPanel getEditorPanel() {
        // This is null when no SiteEditorPanel encloses the view.
        return (SiteEditorPanel) SwingUtilities.getAncestorOfClass(SiteEditorPanel.class, this);
    }

    /** Where the view's requests go: the view's event bus, else the running one. */
    public EventBus getCommandService() {
        return eventBus != null ? eventBus : EventBus.getInstance();
    }

    /** The name of the site the view shows: the current site's; empty without one. */
    public String getSiteName() {
        SiteCoordinateSystem site = Application.getInstance().getCurrentConverter();
        return site != null && site.getName() != null ? site.getName() : "";
    }

    /** Where the site the view shows lies: the folder of its project file; empty when unknown. */
    public String getSiteAddress() {
        SiteCoordinateSystem site = Application.getInstance().getCurrentConverter();
        ProjectFile file = site != null ? site.getProjectFile() : null;
        BaseFolder folder = file != null ? file.getHost() : null;
        return folder != null && folder.getPath() != null ? folder.getPath().toString() : "";
    }

    /** Sets the editing mode: the default one puts the canvas's cursor back and lets the mouse move the camera. */
    public void setMode(EditMode mode) {
        if (mode == EditMode.DEFAULT) {
            if (mainCanvas != null) {
                mainCanvas.setCursor(java.awt.Cursor.getDefaultCursor());
                setMouseAction(MouseAction.CHANGE_CAMERA_POSITION);
            } else {
                setCursor(java.awt.Cursor.getDefaultCursor());
            }
        }
    }

    /** Zooms the view to the percentages across and up (100: as it is): the 3D view's navigator takes the mean. */
    public void setZoom(int percentX, int percentY) {
        if (mainCanvas != null) {
            // The mean is taken as a factor, e.g. 100 and 50 give 150 / 200 = 0.75. 200.0f keeps
            // the division in float.
            getNavigator().setScale((percentX + percentY) / 200.0f);
        }
        refresh();
    }

    /** Shows the view's window over the whole screen (true) or back in its former size. */
    public void setExpanded(boolean expanded) {
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window instanceof Frame) {
            Frame frame = (Frame) window;
            // Only the MAXIMIZED_BOTH bits are checked. enlarge toggles only when the state
            // differs, so repeated calls with the same value do nothing.
            boolean maximized = (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
            if (maximized != expanded) {
                enlarge();
            }
        }
    }
    /**
     * The list is copy on write, so a filter may add or remove filters while being told of a
     * frame. The loop goes over a snapshot.
     */
    private final List<CanvasFrameListener> renderFilters = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** What shows the view's frames (the view itself): frames are captured from it and its filters told of each frame drawn. */
    public AudioDevice getDisplay() {
        return this;
    }

    /** The filter is told (POST_RENDER) each time the view has drawn a frame. */
    public void addFilter(CanvasFrameListener filter) {
        renderFilters.add(filter);
    }

    public void removeFilter(CanvasFrameListener filter) {
        renderFilters.remove(filter);
    }

    @Override
    public void paint(java.awt.Graphics g) {
        // Filters are told only after the panel and its children have painted.
        super.paint(g);
        for (CanvasFrameListener filter : renderFilters) {
            filter.accept(RenderJobEvent.POST_RENDER);
        }
    }

    /** The view's picture: the 3D canvas's as it is on screen, else the view painted into an image. */
    public BufferedImage captureImage() {
        BufferedImage shot = mainCanvas != null ? mainCanvas.capture() : null;
        if (shot != null) {
            return shot;
        }
        // Never smaller than 1 by 1, which BufferedImage needs.
        shot = new BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = shot.createGraphics();
        printAll(g);
        g.dispose();
        return shot;
    }


    // ------------------------------------------------------------------ picking

    /** Whether the picks of the views are logged. */
    public static boolean debugEnabled = false;

    /** Whether the views log what they do in detail (developers' mode). */
    public static boolean developerMode = false;

    private final NodeState nodeState = new NodeState();

    /** What the view's last pick resolved to, and whether its picks snap. */
    public NodeState getNodeState() {
        return nodeState;
    }

    /**
     * What the scene shows at the pixel: the nearest point of its shapes on the ray through it; null
     * where the ray hits none (or the view has no canvas).
     */
    public Picked pick(int x, int y, PickFilter filter, boolean debug, boolean override, int radius, boolean strict) {
        if (mainCanvas == null) {
            return null;
        }
        Ray ray = mainCanvas.getRay(x, y);
        Picked picked = mainCanvas.pickClosest(ray.origin, ray.direction);
        if (picked != null) {
            // The result records the view that made the pick. It is logged when either debug flag
            // is set.
            picked.link = this;
            if (debug || debugEnabled) {
                Log.logger.debug("pick " + x + "," + y + ": " + picked);
            }
        }
        return picked;
    }

    /** Same as the pick with a filter, for the ray of a pick (the view's own filter applies). */
    public Picked pick(int x, int y, Ray ray, boolean debug, boolean override, int radius, boolean strict) {
        return pick(x, y, new PickFilter(this), debug, override, radius, strict);
    }

    // ------------------------------------------------------------------ the navigation bar over a 3D view

    /** The bar of navigation buttons drawn over the 3D view (see NavigationToolbar); null without one. */
    private NavigationToolbar navigationBar;
    private boolean stationsShown = true;
    private int station = -1;

    public NavigationToolbar getNavigationBar() {
        return navigationBar;
    }

    /** What the view is: the 3D view or the plan. */
    public ViewKind getContext() {
        return getViewType();
    }

    /** Looks at the point turned around from the side, at the distance looked at now. */
    public void setView(ViewSide side) {
        if (mainCanvas == null) {
            return;
        }
        CameraState state = mainCanvas.getViewState();
        Vector3d d = side.getDirection();
        Point3d eye = new Point3d(state.center);
        // eye = center - max(distance, 0.001) * direction. The floor keeps the eye off the center
        // when the distance is 0.
        eye.scaleAdd(-Math.max(state.targetDistance, 1.0E-3), d, eye);
        mainCanvas.lookAt(eye, null, new Point3d(state.center), null, false, false);
        refresh();
    }

    /** Puts the camera back where it starts, looking at the scene's middle. */
    public void resetView() {
        performAction(NavigationBarAction.RESET_VIEW);
    }

    public void setProjection(Projection projection) {
        if (mainCanvas != null) {
            mainCanvas.setProjection(projection);
            // Setting the current state again applies the camera under the new projection.
            mainCanvas.setViewState(mainCanvas.getViewState());
            refresh();
        }
    }

    /** The item the user works on (see Application.find). */
    public Item getSelectedItem() {
        return Application.getInstance().find(false);
    }

    /** The scan stations: the items of the open site's pages, in order. */
    protected List<Item> getStations() {
        List<Item> stations = new ArrayList<Item>();
        SiteCoordinateSystem site = Application.getInstance().getCurrentConverter();
        if (site != null && site.getFormats() != null) {
            site.getFormats().visit(page -> stations.addAll(page.getItems()));
        }
        return stations;
    }

    /** Puts the camera at the next scan station (the first after the last). */
    public void nextStation() {
        goToStation(1);
    }

    public void previousStation() {
        goToStation(-1);
    }

    private void goToStation(int step) {
        List<Item> stations = getStations();
        if (stations.isEmpty() || mainCanvas == null) {
            return;
        }
        // station starts at -1, so the first nextStation goes to 0. The first previousStation goes
        // to size - 2, e.g. 3 of 5 stations. floorMod wraps both ways.
        station = Math.floorMod(station + step, stations.size());
        Point3d origin = stations.get(station).getOrigin();
        // The index has already moved, so a station without an origin is skipped on the next call.
        if (origin == null) {
            return;
        }
        CameraState state = mainCanvas.getViewState();
        Point3d target = new Point3d(origin);
        // The target is one direction vector ahead of the station, so the camera keeps looking the
        // way it looked.
        target.add(state.direction);
        mainCanvas.lookAt(new Point3d(origin), null, target, null, false, true);
        refresh();
    }

    public boolean isStationsShown() {
        return stationsShown;
    }

    public void setStationsShown(boolean shown, boolean refresh) {
        this.stationsShown = shown;
        if (refresh) {
            refresh();
        }
    }

    /** Whether the view shows the scans' points. */
    public boolean isPointCloudShown() {
        // A null state counts as shown.
        return !Boolean.FALSE.equals(getVisibleState());
    }

    public boolean isGridVisible() {
        return mainCanvas != null && mainCanvas.isShowGrid();
    }

    /** Whether the camera is held where it is (see isPinned). */
    public boolean isLocked() {
        return isPinned();
    }

    /** The colour of the view's frame. */
    public Color getBorderColor() {
        return getBackground() != null ? getBackground().darker() : Color.GRAY;
    }

    // ------------------------------------------------------------------ a view shown as a dockable window

    private boolean maximizeAllowed = true;
    private boolean iconifyAllowed = true;
    private boolean detachAllowed = true;
    private boolean floatAllowed = true;
    /** Whether the view takes the size of its window. */
    protected boolean autoResize = true;
    /** The icon of the view's window; null for none. */
    protected java.awt.Image image;
    private String description;
    private ZoomPolicy zoomPolicy = ZoomPolicy.MOVE_CAMERA;
    private boolean created;

    public void setCloseAllowed(boolean allowed) {
        setCloseable(allowed);
    }

    public void setMaximizeAllowed(boolean allowed) {
        this.maximizeAllowed = allowed;
    }

    public boolean isMaximizeAllowed() {
        return maximizeAllowed;
    }

    public void setIconifyAllowed(boolean allowed) {
        this.iconifyAllowed = allowed;
    }

    public boolean isIconifyAllowed() {
        return iconifyAllowed;
    }

    public void setDetachAllowed(boolean allowed) {
        this.detachAllowed = allowed;
    }

    public boolean isDetachAllowed() {
        return detachAllowed;
    }

    public void setFloatAllowed(boolean allowed) {
        this.floatAllowed = allowed;
    }

    public boolean isFloatAllowed() {
        return floatAllowed;
    }

    /** The title the view's window shows: its name. */
    public void setTitleText(String title) {
        setDisplayName(title);
    }

    /** What the view shows, in words (its window's tool tip). */
    public void setDescription(String description) {
        this.description = description;
        setToolTipText(description);
    }

    /** The settings the view reads: its bus's. */
    public EventBus getModel() {
        return getCommandService();
    }

    public void setSelectionEnabled(boolean enabled) {
        setSelectEnabled(enabled);
    }

    public void setZoomPolicy(ZoomPolicy policy) {
        this.zoomPolicy = policy;
    }

    public ZoomPolicy getZoomPolicy() {
        return zoomPolicy;
    }

    public void setViewpoint(Viewpoint viewpoint) {
        setViewpoint(viewpoint.name());
    }

    /** What shows the view's scene in its window: its canvas (with its navigation bar and information line). */
    public CameraCanvas getViewPanel() {
        return mainCanvas;
    }

    /** The view's status bar; none unless a view has one. */
    public javax.swing.JComponent getStatusBar() {
        return null;
    }

    /** What a drag does when nothing else says: turn the camera. */
    public NavigationMode getDefaultMode() {
        return NavigationMode.ROTATE;
    }

    /** What a drag does for the mouse event; null for nothing. */
    protected NavigationMode resolveMode(ViewMouseEvent event) {
        // A null event means no move.
        return event == null ? null : getDefaultMode();
    }

    /** Called once, when the view is first shown in a window. */
    protected void afterCreate() {
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // addNotify runs each time the view is added to a shown hierarchy. The flag limits
        // afterCreate to the first time.
        if (!created) {
            created = true;
            afterCreate();
        }
    }

    /**
     * Shows only the targets of the group's layer (with enable; all again without) in the view's
     * scene. Views that add an isolation box around the selection say so.
     */
    public void isolateSelection(java.util.Set<GeometricComponent> targets, BaseFolder group, boolean enable) {
        if (mainCanvas != null) {
            mainCanvas.isolate(targets, group, enable);
        }
    }

    // ------------------------------------------------------------------ the mouse on a view's canvas (views that listen to it)

    private java.awt.Point dragFrom;

    @Override
    public void mouseClicked(java.awt.event.MouseEvent e) {
        placeObject(e.getX(), e.getY());
    }

    /**
     * Places an object of the kind the host places (see AppHost#selectMode) at the scene point under the
     * pixel (what the canvas shows there, else the point at the camera's target distance); null where the
     * host places none.
     */
    public SceneObject placeObject(int x, int y) {
        // Objects are placed only on a 3D view whose bus is an ApplicationContext.
        if (mainCanvas == null || !(eventBus instanceof ApplicationContext)) {
            return null;
        }
        SceneObject object = SceneObject.create(((ApplicationContext) eventBus).getHost().getCreateMode(), eventBus,
                Application.getRootFolder());
        if (object == null) {
            return null;
        }
        Ray ray = mainCanvas.getRay(x, y);
        Picked hit = mainCanvas.pickClosest(new Point3d(ray.origin), new Vector3d(ray.direction));
        // Where nothing is hit, the screen point is turned into a world point by the canvas.
        Point3d p = hit != null && hit.getPosition() != null ? hit.getPosition() : mainCanvas.screenToWorld(x, y);
        // The point is turned into the object's folder coordinates before it is set.
        object.setCenter(SiteCoordinateSystem.toLocal(p, object.getFolder()), true);
        object.show(mainCanvas);
        return object;
    }

    @Override
    public void mousePressed(java.awt.event.MouseEvent e) {
        dragFrom = e.getPoint();
    }

    @Override
    public void mouseReleased(java.awt.event.MouseEvent e) {
        dragFrom = null;
    }

    @Override
    public void mouseEntered(java.awt.event.MouseEvent e) {
    }

    @Override
    public void mouseExited(java.awt.event.MouseEvent e) {
    }

    @Override
    public void mouseMoved(java.awt.event.MouseEvent e) {
    }

    /** A drag moves the camera as resolveMode says: across (with the point looked at), around that point, or nearer. */
    @Override
    public void mouseDragged(java.awt.event.MouseEvent e) {
        // A drag without a press seen here (e.g. one started outside) only starts tracking at this
        // point.
        if (dragFrom == null || mainCanvas == null) {
            dragFrom = e.getPoint();
            return;
        }
        NavigationMode mode = resolveMode(new ViewMouseEvent(e.getX(), e.getY(), e.getButton(), e.getModifiersEx()));
        int dx = e.getX() - dragFrom.x;
        int dy = e.getY() - dragFrom.y;
        // dragFrom moves on each event, so dx and dy are per event, not from the press. It also
        // moves when the mode is null.
        dragFrom = e.getPoint();
        if (mode == null) {
            return;
        }
        CameraState state = mainCanvas.getViewState();
        Vector3d right = new Vector3d();
        right.cross(state.direction, state.up);
        right.normalize();
        switch (mode) {
        case TRANSLATE: {
            // These are world units per pixel, e.g. a view scale of 10 on a 500-pixel canvas gives
            // 0.02. The width floor of 1 avoids dividing by zero before layout.
            double perPixel = mainCanvas.getViewScale() / Math.max(1, mainCanvas.getWidth());
            Vector3d shift = new Vector3d();
            // -dx because dragging right moves the camera left, so the scene follows the mouse.
            // Screen y grows downward, so +dy moves the camera up.
            shift.scaleAdd(-dx * perPixel, right, shift);
            shift.scaleAdd(dy * perPixel, state.up, shift);
            Point3d eye = new Point3d(state.eye);
            eye.add(shift);
            Point3d center = new Point3d(state.center);
            center.add(shift);
            // Eye and center shift together, so the view direction stays the same.
            mainCanvas.lookAt(eye, null, center, null, false, true);
            break;
        }
        case ROTATE: {
            org.jogamp.java3d.Transform3D turn = new org.jogamp.java3d.Transform3D();
            // The turn is 0.01 radians per pixel: a 100-pixel drag turns about 57 degrees. Up
            // turns the view left and right; right tilts it.
            turn.setRotation(new org.jogamp.vecmath.AxisAngle4d(state.up, -0.01 * dx));
            org.jogamp.java3d.Transform3D tilt = new org.jogamp.java3d.Transform3D();
            tilt.setRotation(new org.jogamp.vecmath.AxisAngle4d(right, -0.01 * dy));
            turn.mul(tilt);
            Vector3d back = new Vector3d();
            // The eye is turned about the center: the offset from the center is rotated and added
            // back, so the distance stays the same.
            back.sub(state.eye, state.center);
            turn.transform(back);
            Point3d eye = new Point3d(state.center);
            eye.add(back);
            mainCanvas.lookAt(eye, null, new Point3d(state.center), null, false, true);
            break;
        }
        default:
            // Any other mode zooms. Dragging 10 pixels down gives 1.01^10, about 1.105, and moves
            // away; dragging up moves nearer.
            zoomBy(Math.pow(1.01, dy));
            break;
        }
        refresh();
    }

    @Override
    public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
        if (mainCanvas != null) {
            // Each wheel notch scales by 1.1. A positive rotation (toward the user) zooms out, and
            // a negative one zooms in by 1/1.1.
            zoomBy(Math.pow(1.1, e.getWheelRotation()));
            refresh();
        }
    }

    /** Zooms by the factor (above 1: out): the screen's scale for CHANGE_SCREEN_SCALE, else the camera's distance. */
    private void zoomBy(double factor) {
        if (zoomPolicy == ZoomPolicy.CHANGE_SCREEN_SCALE) {
            // The new pixel size is the current world units per pixel times the factor. Setting
            // the state again applies it.
            mainCanvas.setPixelSize(mainCanvas.getViewScale() / Math.max(1, mainCanvas.getWidth()) * factor);
            mainCanvas.setViewState(mainCanvas.getViewState());
            return;
        }
        CameraState state = mainCanvas.getViewState();
        Vector3d back = new Vector3d();
        back.sub(state.eye, state.center);
        // The distance from the center is scaled, e.g. a factor of 2 doubles it; the point looked
        // at stays.
        back.scale(factor);
        Point3d eye = new Point3d(state.center);
        eye.add(back);
        mainCanvas.lookAt(eye, null, new Point3d(state.center), null, false, true);
    }

    // ------------------------------------------------------------------ settings of a viewer (the model viewer's)

    private SceneController sceneController;
    private boolean caching = true;
    private boolean shadows = true;
    private boolean wireframe;
    private boolean smoothing = true;
    private boolean tooltips = true;

    /** What the view's scene shows, and how (made on first use). */
    public synchronized SceneController getSceneController() {
        // The controller is made on first use and kept for the life of the view. synchronized
        // keeps it to one under concurrent calls.
        if (sceneController == null) {
            sceneController = new SceneController(this);
        }
        return sceneController;
    }

    /** Keeps the camera (its eye and the point it looks at) in the bus's settings under the key. */
    public void saveSetting(String key) {
        if (mainCanvas != null && eventBus != null) {
            CameraState state = mainCanvas.getViewState();
            // The setting is six doubles: eye x, y, z, then center x, y, z.
            eventBus.getProperties().put(key, new double[] { state.eye.x, state.eye.y, state.eye.z,
                    state.center.x, state.center.y, state.center.z });
        }
    }

    /** Same as setQualityEnabled. */
    public void setQuality(Quality quality, boolean enabled, boolean refresh) {
        setQualityEnabled(quality, enabled, refresh);
    }

    /** Whether the documents the view loads are kept for the next time. */
    public void setCaching(boolean caching) {
        this.caching = caching;
    }

    public boolean isCaching() {
        return caching;
    }

    public void setShadows(boolean shadows) {
        this.shadows = shadows;
    }

    public boolean isShadows() {
        return shadows;
    }

    public void setWireframe(boolean wireframe) {
        this.wireframe = wireframe;
    }

    public boolean isWireframe() {
        return wireframe;
    }

    public void setSmoothing(boolean smoothing) {
        this.smoothing = smoothing;
    }

    public boolean isSmoothing() {
        return smoothing;
    }

    /** The view's name (see setDisplayName). */
    public void setLabel(String label) {
        setDisplayName(label);
    }

    /** Whether the view shows tool tips. */
    public void setTooltips(boolean tooltips) {
        this.tooltips = tooltips;
        if (!tooltips) {
            // Turning tool tips off clears the current tip. Turning them back on does not restore
            // it.
            setToolTipText(null);
        }
    }

    public boolean isTooltips() {
        return tooltips;
    }

    /** Same as setAutoUpdate. */
    public void setAutoRefresh(boolean autoRefresh) {
        setAutoUpdate(autoRefresh);
    }
}
