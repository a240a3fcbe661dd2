package unnamed;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3f;
import org.jogamp.vecmath.Vector3d;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.Transform3D;

public class SceneView extends AudioDevice implements ActionListener, ModelSelectionListener, DetectionListener
{
    public static final String headerText;
    
    public static final int defaultPickRadius = 5;
    public static final int defaultViewMode = 1;
    public static final int defaultStyleMode = 2;
    public static final int defaultDisplayMode = 1;
    public static final int altStyleMode = 2;
    public static final String footerText;
    public static final double screenScale = 0.25d;
    private static final double offsetScale = 10;

    private int[] bounds = new int[2];
    private int width = 500;
    private int height = 500;
    
    private TransformGroup sceneGroup;
    private BranchGroup pickGroup;
    
    private ContourGroup renderer;
    
    SelectionInfoPanel selectionListener;

    private ToolBarController toolbarController;
    
    private ItemSetsWindow controller;

    private SceneEventListener sceneListener;

    private Descriptor selected = null;

    private int displayMode = defaultDisplayMode;
    private int viewMode = defaultViewMode;
    private int styleMode = defaultStyleMode;

    private boolean showLabels = true;
    private boolean showGrid = true;
    private boolean showBounds = false;
    private boolean showAxes  = false;
    
    private boolean highlighted = false;
        
    public boolean isHighlighted() {
        return this.highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        if (this.highlighted == highlighted) return;
        
        this.highlighted = highlighted;
        updateRenderer();
        
        updateCamera();
    }

    public int getStyleMode()
    {
        return styleMode;
    }

    public Descriptor getSelected()
    {
        return selected;
    }

    public boolean isFlagSet()
    {
        return Checks.flag;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public boolean isShowBounds() {
        return showBounds;
    }

    public boolean isShowAxes() {
        return showAxes;
    }
    
    public int getDisplayMode()
    {
        return displayMode;
    }

    public int getViewMode()
    {
        return viewMode;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public void setShowBounds(boolean showBounds) {
        this.showBounds = showBounds;
    }

    public void setShowAxes(boolean showAxes) {
        this.showAxes = showAxes;
    }
    
    public void setDisplayMode(int displayMode)
    {
        this.displayMode = displayMode;
    }
    
    public void setViewMode(int viewMode)
    {
        this.viewMode = viewMode;
    }

    public void setSelectionListener(SelectionInfoPanel el)
    {
        this.selectionListener = el;
    }

    public void setFlag(boolean flag)
    {
        Checks.flag = flag;
    
        if (selected != null)
             selected.invalidate();
         
        controller.updateDescriptor(selected);
    }

    public boolean isRendererActive()
    {
        return renderer != null && renderer.isLoaded();
    }
    
    public ContourGroup getRenderer()
    {
        return renderer;
    }

    public SceneView(ItemSetsWindow _controller, EventBus eventBus, boolean showToolbar)
    {
        super(eventBus, false, true, ViewKind.VIEW3D);       
        
        setCloseAllowed(false);
        setMaximizeAllowed(false);
        autoResize = false;
        setIconifyAllowed(false);
        setDetachAllowed(false);
        setFloatAllowed(false);
        super.viewMode = ViewMode.MANUAL;

        setTitleText(strings[2]);
        setDescription(strings[0]);
        image = null;

        controller = _controller;   
                        
        PropertyMap attributes = this.getModel().getProperties();
        
        bounds = attributes.getOrDefault(strings[6], int[].class, bounds);
        width = attributes.getInt(strings[13], 500);
        height = attributes.getInt(strings[3], 500);
        
        getViewPanel().setRenderMode(RenderMode.ESON);
        getViewPanel().setInfoVisible(false);
        
        setZoomEnabled(true);
        setSelectionEnabled(false);
        setPanEnabled(true);
        
        setRotateEnabled(false);
        
        setZoomPolicy(ZoomPolicy.CHANGE_SCREEN_SCALE);

        sceneListener = new SceneEventListener(this);
        EventBus.getDefault().addListener(sceneListener);
        
        initScene(showToolbar);

        this.setBounds(bounds[0], bounds[1], width, height);
        
        this.setViewpoint(Viewpoint.BIRDS_EYE);
        
        if (Counter.getValue() == 0)
            ItemSetsWindow.setMarkers(new String[3]);        
    }
    
    private void initScene(boolean showToolbar)
    {
        TransformGroup w = canvas.getSceneRoot();
        sceneGroup = Nodes.createTransformGroup(strings[12], true);
        sceneGroup.setCapability(18);
        w.addChild(sceneGroup);
        
        pickGroup = new BranchGroup();
        pickGroup.setPickable(true);
        pickGroup.setCapability(17);
        pickGroup.setCapability(13);
        pickGroup.setCapability(14);
        
        sceneGroup.addChild(pickGroup);
        
        renderer = new ContourGroup();
        pickGroup.addChild(renderer);
        
        canvas.setNearClipDistance(0.01);
        canvas.setFarClipDistance(1000);

        canvas.setViewBackground(Checks.viewBackground);
        canvas.setProjection(ProjectionType.ORTHOGRAPHIC);
        canvas.getCameraView().setScreenScale(SceneView.screenScale);

        getViewPanel().setNavigatorVisible(false);
        getViewPanel().updateLayout();
        
        toolbarController = new ToolBarController(this);
        
        if (showToolbar)
        {
            this.setLayout(new BorderLayout());
            JToolBar toolbar = toolbarController.getToolBar();

            add(strings[9], toolbar);
            add(strings[8], this.getViewPanel());

            toolbarController.refreshState();
        } else
        {
            this.setLayout(new BorderLayout());
            add(strings[4], this.getViewPanel());
        }
        
        if (this.getStatusBar() != null)
        {
            this.getStatusBar().setVisible(false);
        }
        
        toolbarController.refreshState();
        
        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
        canvas.addMouseWheelListener(this);
        
        Orientation orientation = new Orientation();
        orientation.setAxes(new Vector3d(1,0,0), new Vector3d(0,0,-1), false, false);
        
        canvas.setViewTransform(orientation.toTransform(), null, false);
        
        Point3d origin = new Point3d();
        
        Vector3d dir = new Vector3d();
        Vector3d wdir = new Vector3d();
        
        canvas.getViewFrame(wdir, origin, dir, null);
        
        Point3d tw = new Point3d(origin);
        tw.add(wdir);
        
        dir.z = 1;
        
        canvas.lookAt(origin, null, tw, null, dir, null, true, true);
    }
    
    @Override
    public NavigationMode getDefaultMode()
    {
        return NavigationMode.TRANSLATE;
    }

    @Override
    protected NavigationMode resolveMode(ViewMouseEvent event)
    {
        if (event == null) return null;

        return NavigationMode.TRANSLATE;
    }

    @Override
    public void actionPerformed(ActionEvent arg0)
    {
    }

    public void addToGroup()
    {
        if (selected == null) return;
        if (controller == null) return;
        if (!selected.hasKind((byte) 2)) return;
                
        ArrayList<Descriptor> selection = new ArrayList<Descriptor>();
        selection.add(selected);

        controller.addDescriptors(selection);        
    }

    public void addSelected()
    {
        if (selected == null) return;
        if (controller == null) return;
        if (!selected.hasKind((byte) 2)) return;
        
        controller.addDescriptor(selected);        
    }
    
    public void removeSelected()
    {
        if (selected == null) return;
        if (controller == null) return;
        if (!selected.hasKind((byte) 2)) return;
        
        controller.removeDescriptor(selected);
    }
    
    public void finishEditing()
    {
        if (this.selected == null) return;
        
        if (selected.isEditing())
        {
            selected.finishEditing();
        }
    }
    
    public void confirmReset()
    {
        if (selected == null) return;

        final Messages message = new Messages(strings[10]);
        final Messages question = new Messages(strings[1]);

        if (JOptionPane.showConfirmDialog(this, message.toString(), question.toString(), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
            selected.reset(true);
    }
    
    public void applyView(int viewMode, int displayMode, int styleMode)
    {
        this.viewMode = viewMode;
        this.displayMode = displayMode;
        this.styleMode = styleMode;
        
        canvas.setProjection(ProjectionType.ORTHOGRAPHIC);
        
        updateRenderer();
        updateCamera();

        if (selectionListener != null)
             selectionListener.setItem(selected);
    }
    
    public void refreshView()
    {
        updateRenderer();
        updateCamera();
    }
    
    public void updateRenderer() {
        renderer.updateState(selected, this.getModeName(), this.isShowGrid(), this.isShowAxes(), this.isShowBounds(), this.isHighlighted());
    }
    
    public void rebuildRenderer()
    {
        renderer.setSource(selected, this.getModeName(), this.isShowGrid(), this.isShowAxes(), this.isShowBounds(), this.isHighlighted());
        
        toolbarController.refreshState();
        
        if (selectionListener != null)
             selectionListener.setItem(selected);

        if (selected != null)
             BoundsSelectionEvent.getInstance().fire(selected);
    }
    
    public String getModeName()
    {
        if (this.viewMode == defaultViewMode)
        {
            return this.displayMode == defaultDisplayMode ? strings[15] : strings[7];
        } else
            return this.styleMode == defaultStyleMode ? strings[11] : strings[17];        
    }
    
    private void moveToPick(Point3d start, Point3d end)
    {
        if (selected == null) return;

        Orientation orientation = Registry.findOrientation(selected, this.getModeName(), this.isHighlighted());

        if (orientation == null) return;

        Vector3f scale3 = orientation.getUpVector();
        
        Transform3D pos = canvas.computeViewTransform(start, null, end, null, new Vector3d(scale3), selected.getCoordinateSystem());
        if (pos == null) return;

        canvas.setViewTransform(pos, null, false);
    }

    public void updateCamera()
    {
        if (selected == null) return;
        
        Orientation orientation = Registry.findOrientation(selected, this.getModeName(), this.isHighlighted());
        if (orientation == null) return;
        
        Point3f euler = orientation.getOrigin();
        Vector3f   scale3 = orientation.getDirection();
        Point3d wpos = new Point3d(euler);
        
        Point3d target = SiteCoordinateSystem.convertElement(euler, selected.getCoordinateSystem());
        Point3d pos = SiteCoordinateSystem.convertPoint(wpos, selected.getCoordinateSystem());

        Vector3d size     = SiteCoordinateSystem.convertVector(scale3, selected.getCoordinateSystem());

        // Step back from the target along the view direction
        pos.x += SceneView.offsetScale * size.x;
        pos.y += SceneView.offsetScale * size.y;
        pos.z += SceneView.offsetScale * size.z;

        moveToPick(pos, new Point3d(target));
    }

    @Override
    public void onEvent(ModelChangeEvent event)
    {
    }

    @Override
    public Picked pick(int x, int y, PickFilter locatedItem, boolean bypassGlobalSettings, boolean override, int radius, boolean strict)
    {
        Registry u3dCanvas = new Registry(canvas);
        if (!u3dCanvas.isReady()) return null;

        PropertyMap props = null;
        
        Point2d pt = new Point2d(x, y);
        
        ContourGroup ts = renderer;

        if (ts != null && selected != null)
        {
             props = ts.pick(getViewPanel(), x, y);
             
             final boolean pick = props != null ? props.getBoolean(strings[14], false) : false;
             if (!pick) return null; 

             Point3d  vp = (Point3d)  props.get(strings[5]);
             vp = SiteCoordinateSystem.convertPoint(vp, selected.getCoordinateSystem());
                         
             return new Picked(new Point3Meta(vp));             
        }
        
        return null;
    }

    @Override
    protected void afterCreate()
    {
        super.afterCreate();
        
        SwingUtilities.invokeLater(new InitialViewTask(this));
    }

    @Override
    public void onSelectionEvent(ItemsChangeEvent event)
    {        
        ChangeKind reason = event.getKind();
        
        switch (reason)
        {
        case SELECTION_CHANGED:
            Object target = CollectionUtil.first(event.getItems());
            selected = target instanceof Descriptor ? (Descriptor)target : null;            
            
            updateRenderer();
            updateCamera();
            toolbarController.refreshState();

            if (selectionListener != null)
                 selectionListener.setItem(selected);
        
            controller.refresh();
            break;
        default:
            break;            
        }
    }

    @Override
    public void onPickEvent(KeyedValue event)
    {
        Descriptor key = event.getDescriptor();        
        if (selected != key) return;
                
        switch (event.getStage())
        {
        case DETECTION_FINISHED:
            renderer.setSource(selected, this.getModeName(), this.isShowGrid(), this.isShowAxes(), this.isShowBounds(), this.isHighlighted());
            updateCamera();
            break;
        default:
            break;        
        }
    }

    // the tool bar's toggles and the cursor keys (see ToolBarController)

    private boolean autoRefresh = true;

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /** Shows the state of the item again: the tool bar and, when refreshing by itself, the scene. */
    public void refreshState() {
        toolbarController.refreshState();
        if (autoRefresh) {
            refreshView();
        }
    }

    /** The labels toggle of the tool bar. */
    public boolean isColumnInsertion() {
        return isShowLabels();
    }

    public void setColumnInsertion(boolean on) {
        setShowLabels(on);
        refreshState();
    }

    /** The grid toggle of the tool bar. */
    public boolean isDateTimeFill() {
        return isShowGrid();
    }

    public void setDateTimeFill(boolean on) {
        setShowGrid(on);
        refreshState();
    }

    /** The bounds toggle of the tool bar. */
    public boolean isSortCriteria() {
        return isShowBounds();
    }

    public void setSortCriteria(boolean on) {
        setShowBounds(on);
        refreshState();
    }

    /** The axes toggle of the tool bar. */
    public boolean isSortDirection() {
        return isShowAxes();
    }

    public void setSortDirection(boolean on) {
        setShowAxes(on);
        refreshState();
    }

    /** The highlight toggle of the tool bar. */
    public boolean isSortPolarity() {
        return isHighlighted();
    }

    public void setSortPolarity(boolean on) {
        setHighlighted(on);
    }

    public void moveCursorDown() {
        CameraMoveDirection.MOVE_DOWN.apply(this);
    }

    public void moveCursorUp() {
        CameraMoveDirection.MOVE_UP.apply(this);
    }

    public void moveCursorLeft() {
        CameraMoveDirection.MOVE_LEFT.apply(this);
    }

    public void moveCursorRight() {
        CameraMoveDirection.MOVE_RIGHT.apply(this);
    }

    /** Looks at the point the clipboard holds as text ("x y z", numbers split by spaces, commas or semicolons). */
    public void paste() {
        try {
            Object text = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor);
            String[] parts = text.toString().trim().split("[\\s,;]+");
            if (parts.length == 3) {
                Point3d target = new Point3d(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
                moveTo(target, null, true);
                refresh();
            }
        } catch (java.awt.datatransfer.UnsupportedFlavorException | java.io.IOException | NumberFormatException | IllegalStateException e) {
            Log.logger.debug("Nothing to paste: " + e.getMessage());
        }
    }

    private static final String[] strings;


    // Decodes the encrypted string constants
    static {
        String[] q = new String[18];
        int i = 0;
        String data = "\031\01691|Zm(\005(t|\037p9\00311mQ}(\024|c}Ip(\021\016\037\003/tl\037m%\003|xlZt\012\036\0059\u007f}\037o$\003+\020>\0059\u007f}Ip(\021ry}V~%\022\006\016\0032e}M\005=\0115\u007fl\020>\0059\u007f}Ip(\021rswJw)\025\004\017'\037Z\006\016\0032e}M";
        int length = "\031\01691|Zm(\005(t|\037p9\00311mQ}(\024|c}Ip(\021\016\037\003/tl\037m%\003|xlZt\012\036\0059\u007f}\037o$\003+\020>\0059\u007f}Ip(\021ry}V~%\022\006\016\0032e}M\005=\0115\u007fl\020>\0059\u007f}Ip(\021rswJw)\025\004\017'\037Z\006\016\0032e}M".length();
        char separator = '\u001e';
        int p = -1;
        outer:
        while (true) {
            int key = 16;
            p++;
            String temp = data.substring(p, p + separator);
            int y = -1;
            while (true) {
                char[] tempChar = temp.toCharArray();
                int m = 0;
                do {
                    int mask;
                    switch (m % 7) {
                        case 0:
                            mask = 93;
                            break;
                        case 1:
                            mask = 118;
                            break;
                        case 2:
                            mask = 76;
                            break;
                        case 3:
                            mask = 1;
                            break;
                        case 4:
                            mask = 8;
                            break;
                        case 5:
                            mask = 47;
                            break;
                        default:
                            mask = 9;
                            break;
                    }
                    tempChar[m] = (char) (tempChar[m] ^ (key ^ mask));
                    m++;
                } while (m < tempChar.length);
                q[i++] = new String(tempChar).intern();
                p += separator;
                if (y == 0) {
                    if (p < length) {
                        separator = data.charAt(p);
                    } else {
                        break outer;
                    }
                } else {
                    if (p < length) {
                        separator = data.charAt(p);
                        continue outer;
                    }
                    data = "0:\035VC$,0\034G_,^\0260OK_iG^!\000\002\\dK\012u\030CX,N\033!\012A_iNA\007=\031 woS\033\005\0156\012LN\017\0156\012LNzC\033\"AUBh^\026\006\016<\014INh\0058\007 l\u007f\012-6\012LN,\\\0270\030\007=\031 woS\030";
                    length = "0:\035VC$,0\034G_,^\0260OK_iG^!\000\002\\dK\012u\030CX,N\033!\012A_iNA\007=\031 woS\033\005\0156\012LN\017\0156\012LNzC\033\"AUBh^\026\006\016<\014INh\0058\007 l\u007f\012-6\012LN,\\\0270\030\007=\031 woS\030".length();
                    separator = '\u0005';
                    p = -1;
                }
                key = 35;
                p++;
                temp = data.substring(p, p + separator);
                y = 0;
            }
        }
        strings = q;
        headerText = strings[16];
        footerText = strings[0];
    }
}
