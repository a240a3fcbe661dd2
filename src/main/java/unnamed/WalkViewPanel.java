package unnamed;

import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import unnamed.FilterConstants;
import annotations.NotNull;
import annotations.Nullable;

import app.bench.DeviceManager;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GraphicsContext3D;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.java3d.utils.geometry.Stripifier;
import org.jogamp.java3d.utils.geometry.Triangulator;
import org.jogamp.vecmath.Tuple3d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WalkViewPanel extends AudioDevice implements ActionListener, ItemEntry {

    private static final List<NavigationBarAction> availableActions;
    private String description = "";
    private Color3f color = new Color3f(1.0F, 1.0F, 1.0F);
    private int[] position = new int[2];
    private int width = 500;
    private int height = 500;
    private double[] scale = {2.0, 2.0, 2.0};
    List<Point3f> shapes;
    private PropertyMap store;
    private boolean initialized;
    private MovementMode movementMode;
    private static final String[] strings;

    static {
        // decodes the string table
        final String[] decoded = new String[45];
        int count = 0;
        String data = "\020\001s73\0323\020Nl?$\0373\010\021\011z+\010\0342\002\001V\006\010\022v;,\035\016\020\001s73\0323\020Nh5!\007>\007\001\011s( \001%\016\020\001s73\0323\020Nl?$\0373\016\020\001s73\0323\020N|3)\034$\006$\005q( \001%(\016s%e\025:\036\011q;e\0228\003@h=)\030?\011\007?=7\026v\024\025o,*\001\"\002\004\025\020\001s73\0323\020Ni5 \004\022\016\023k=+\0203\010\020\001s7\023\0323\020\006\020\001s7 \001\016\023\001m; \007\022\016\023k=+\0203\014\020\001s7 \001\005\023\022p7 \005\016\024z16\0110\001s7e\005?\002\027\011\003\011m9&\007?\010\016\026)\017?;7\034#\011\004?:*\0068\003@}9)\034!G\013\003\005l?7\032&\023\011p2\005\012\017j/ \006\004\005q( \001\011\003\011m9&\007?\010\016";
        int dataLength = "\020\001s73\0323\020Nl?$\0373\010\021\011z+\010\0342\002\001V\006\010\022v;,\035\016\020\001s73\0323\020Nh5!\007>\007\001\011s( \001%\016\020\001s73\0323\020Nl?$\0373\016\020\001s73\0323\020N|3)\034$\006$\005q( \001%(\016s%e\025:\036\011q;e\0228\003@h=)\030?\011\007?=7\026v\024\025o,*\001\"\002\004\025\020\001s73\0323\020Ni5 \004\022\016\023k=+\0203\010\020\001s7\023\0323\020\006\020\001s7 \001\016\023\001m; \007\022\016\023k=+\0203\014\020\001s7 \001\005\023\022p7 \005\016\024z16\0110\001s7e\005?\002\027\011\003\011m9&\007?\010\016\026)\017?;7\034#\011\004?:*\0068\003@}9)\034!G\013\003\005l?7\032&\023\011p2\005\012\017j/ \006\004\005q( \001\011\003\011m9&\007?\010\016".length();
        int chunkLength = '\u000e';
        int xorKey = 25;
        int offset = -1;
        while (true) {
            offset++;
            final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 69;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (xorKey == 63) {
                break;
            }
            data = ",)]\037\017&_6'U\021\006'/ 4K\025\024{\037#,\006.4P\035\012;\010a'W\036C\022<a4\025.\\Z\0274\002&#MZ\007<\0035'W\031\006u\037'fM\022\006u\007 *RZ\025<\0256fP\011C;\0375fXZ\015 \035##K\0216'U\021\025<\0256hI\025\020<\004()W\0226'U\021\025<\0256h\\\003\006\035\025(!Q\016\0166'U\021\025<\0256hZ\025\017:\002\0236'U\021\025<\0256hT\033\021>\0253\025P\000\006\0206'U\021\025<\0256hV\014\006'\034 ?\007'/U\016\006'\003\004(2\\\027\0206'U\021\025<\0256hV\014\006'\034 ?\0165'K\035\006!4(5M\033\0156\025\0216'U\021\025<\0256hI\025\020<\004()W\021\0064V\017\0151P)#P\035\013!JacJ\0066'U\021\006'#\026'U\021C#\031$1\031\031\002;\006 5\003Z\004'\0211.P\031\020u\023.(M\037\033!P\004/)W\037\006\"#W\016\006'\0107/\\\015.:\024$\0176'U\021\025<\0256hQ\037\0122\0305\0047/\\\015";
            dataLength = ",)]\037\017&_6'U\021\006'/ 4K\025\024{\037#,\006.4P\035\012;\010a'W\036C\022<a4\025.\\Z\0274\002&#MZ\007<\0035'W\031\006u\037'fM\022\006u\007 *RZ\025<\0256fP\011C;\0375fXZ\015 \035##K\0216'U\021\025<\0256hI\025\020<\004()W\0226'U\021\025<\0256h\\\003\006\035\025(!Q\016\0166'U\021\025<\0256hZ\025\017:\002\0236'U\021\025<\0256hT\033\021>\0253\025P\000\006\0206'U\021\025<\0256hV\014\006'\034 ?\007'/U\016\006'\003\004(2\\\027\0206'U\021\025<\0256hV\014\006'\034 ?\0165'K\035\006!4(5M\033\0156\025\0216'U\021\025<\0256hI\025\020<\004()W\021\0064V\017\0151P)#P\035\013!JacJ\0066'U\021\006'#\026'U\021C#\031$1\031\031\002;\006 5\003Z\004'\0211.P\031\020u\023.(M\037\033!P\004/)W\037\006\"#W\016\006'\0107/\\\015.:\024$\0176'U\021\025<\0256hQ\037\0122\0305\0047/\\\015".length();
            chunkLength = '\u0017';
            xorKey = 63;
            offset = -1;
        }
        strings = decoded;
        availableActions = new ArrayList<>();
        availableActions.add(NavigationBarAction.MOVE_AROUND);
        availableActions.add(NavigationBarAction.MOVE_LEGACY);
        availableActions.add(NavigationBarAction.FLY_WALK);
        availableActions.add(NavigationBarAction.HUMAN_HEIGHT);
        availableActions.add(NavigationBarAction.PROJECTION_CAMERA);
        availableActions.add(NavigationBarAction.RESET_VIEW);
        availableActions.add(NavigationBarAction.SEPARATOR);
        availableActions.add(NavigationBarAction.DISPLAY_POINT_CLOUD);
        availableActions.add(NavigationBarAction.DISPLAY_STATIONS);
        availableActions.add(NavigationBarAction.DISPLAY_AUTOLOAD);
    }

    public void setInitialized(final boolean flag) {
        this.initialized = flag;
        if (this.isDisplayed()) {
            mainCanvas.setInteractive(false);
        }
    }

    @Override
    public boolean isInitialized() {
        return this.initialized;
    }

    public void setModalFilters(final String value) {
        this.store.put(value, Boolean.valueOf(true));
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    @NotNull
    public String getDisplayName() {
        return strings[16];
    }

    @Override
    public void setActive(final boolean aFlag) {
        if (this.dragHandler != null) {
            this.dragHandler.setEnabled(false);
        }
        super.setActive(aFlag);
    }

    @Override
    public boolean acceptsView(final AudioDevice view) {
        if (!SettingsManager.useCustomColors || !this.isDisplayed()) {
            return false;
        }
        return super.acceptsView(view) || view.getViewType() == ViewKind.TOP_VIEW;
    }

    @Override
    public BranchGroup buildBranch(final AudioDevice view, final BranchGroup bg) {
        if (view instanceof EditorDialog) {
            final EditorDialog viewPanel = (EditorDialog) view;
            return this.buildBranchGroup(viewPanel, bg);
        }
        return null;
    }

    public BranchGroup buildBranchGroup(final EditorDialog viewPanel, final BranchGroup branch) {
        final DisplaySettings setting = viewPanel.getDisplaySettings();
        if (setting == null) {
            return null;
        }
        if (!this.acceptsView(viewPanel)) {
            return null;
        }
        final boolean isCustom = SettingsManager.useCustomColors;
        final boolean event = this.getProjection() == Projection.ORTHOGRAPHIC || this.isVisible() || !this.isPinned();
        if (!isCustom || !event) {
            return null;
        }
        double size = Application.getInstance().resolveSettings(Application.getInstance().getProject()).getDouble(strings[30], 25.0);
        if (setting.getSensitivity() != -1.0f) {
            size = setting.getSensitivity();
        }
        final Vector3d position = VectorMath.getUpAxis();
        final int screenWidth = this.getCanvas().getWidth();
        final int screenHeight = this.getCanvas().getHeight();
        if (screenWidth == 0 || screenHeight == 0) {
            return null;
        }
        final BranchGroup bgNew = new BranchGroup();
        bgNew.setCapability(17);
        final Vector3d v1 = new Vector3d();
        final Point3d o = new Point3d();
        final Vector3d v2 = new Vector3d();
        this.getCanvas().getCameraFrame(v1, o, v2, null);
        final double distance = this.getCanvas().getViewScale();
        final Vector3d vdir = new Vector3d(0.0, 0.0, size);
        vdir.normalize();
        final Vector3d rvec = VectorMath.cross(position, vdir);
        final Color COLOR = Color.yellow;
        final Color COLOR2 = new Color(255, 255, 0);
        final Appearance walkerAppearance = CameraCanvas.createAppearance(ColorRole.UNSELECTED, strings[12], "", null, COLOR, viewPanel.getCanvas(), true);
        final Appearance strokeAppearance = CameraCanvas.createAppearance(ColorRole.UNSELECTED, strings[14], "", null, COLOR2, viewPanel.getCanvas(), true);
        final Appearance appearance = CameraCanvas.createAppearance(ColorRole.UNSELECTED, "", "", null, COLOR, viewPanel.getCanvas(), false);
        final Point3f member = new Point3f();
        final Point3f[] geometry = MeshBuilder.buildOutline(member, true, new Vector3d(vdir), new Vector3d(rvec), (float)(0.5 * distance), (float)size, 180);
        if (geometry == null) {
            return null;
        }
        final Shape3D arrowShape = Shapes.createShape(Shapes.loadGeometry(strings[23]), strokeAppearance);
        final TransformGroup to = new TransformGroup();
        to.addChild(arrowShape);
        final Transform3D transform3D = new Transform3D();
        transform3D.setScale(0.25);
        to.setTransform(transform3D);
        final Shape3D shape = new Shape3D();
        final GeometryInfo gi = new GeometryInfo(5);
        gi.setCoordinates(geometry);
        final int[] stripCounts = { geometry.length };
        gi.setStripCounts(stripCounts);
        final Triangulator tr = new Triangulator();
        tr.triangulate(gi);
        final NormalGenerator ng = new NormalGenerator();
        ng.generateNormals(gi);
        final Stripifier st = new Stripifier();
        st.stripify(gi);
        shape.addGeometry(gi.getGeometryArray());
        shape.setAppearance(walkerAppearance);
        final Shape3D fill = new Shape3D(MeshBuilder.buildLines(geometry, true, new Color3f(COLOR.getRGBColorComponents(null)), 0.0f));
        fill.setAppearance(appearance);
        final Vector3d vx = VectorMath.cross(v2, v1);
        final Orientation pose = new Orientation();
        pose.setPosition((Tuple3d) new Point3d(o.x, o.y + 100.0, o.z));
        pose.setDirection(vx, v2, false, false);
        final Matrix4d matrix2 = pose.toMatrix();
        final TransformGroup tgNew = new TransformGroup();
        tgNew.setTransform(new Transform3D(matrix2));
        tgNew.addChild(shape);
        tgNew.addChild(fill);
        tgNew.addChild(to);
        tgNew.setUserData(this);
        bgNew.setPickable(true);
        bgNew.addChild(tgNew);
        if (showMarkers) {
            final MarkerRenderer audioManager = Application.getMarkerRenderer();
            final Point3d xyz = layout.cursor.position;
            if (layout.cursor.visible) {
                bgNew.addChild(audioManager.createMarker(COLOR, this.getCanvas().getViewBounds(null), xyz));
            }
        }
        return bgNew;
    }

    public WalkViewPanel(final EventBus eventBus, final ViewMode viewMode, final boolean withToolbar, final String description) {
        super(eventBus, false, withToolbar, ViewKind.VIEW3D);
        this.shapes = new ArrayList<Point3f>();
        this.store = new PropertyMap();
        this.initialized = false;
        this.getCanvas().setFirstPerson(true);
        this.setCloseable(false);
        this.viewMode = viewMode;
        this.description = description;
        PropertyMap settings;
        if (eventBus != null) {
            settings = this.getEventBus().getProperties();
        }
        else {
            settings = new PropertyMap();
        }
        if (settings.contains(strings[29])) {
            this.color = settings.getValue(strings[7], Color3f.class);
        }
        if (settings.contains(strings[27])) {
            this.position = settings.getValue(strings[36], int[].class);
        }
        if (settings.contains(strings[0])) {
            this.scale = settings.getValue(strings[6], double[].class);
        }
        if (settings.contains(strings[31])) {
            this.setOverlayVisible((Boolean)settings.getValue(strings[34]));
        }
        this.width = settings.getInt(strings[4], 500);
        this.height = settings.getInt(strings[43], 500);
        final double fieldOfView = settings.getDouble(strings[10], 500.0);
        this.getCanvas().setViewDistance(fieldOfView);
        this.getCanvas().getInteraction().setEnabled(false);
        final double elevation = settings.get(strings[28], double.class, Double.valueOf(1.6)).doubleValue();
        this.getCanvas().setEyeHeight(elevation);
        this.getCanvas().setWalkHeight(elevation);
        this.getCanvas().setFollowMode(false);
        this.setPanEnabled(true);
        this.setZoomEnabled(true);
        this.setRotateEnabled(false);
        this.setSelectEnabled(false);
        this.setMouseAction(MouseAction.CHANGE_CAMERA_POSITION);
        this.getCanvas().setShowGrid(false);
        this.getCanvas().setShowGrid(false);
        this.initLayout();
        this.setBounds(this.position[0], this.position[1], this.width, this.height);
        this.setMovementMode(MovementMode.FLY);
        if (Counter.getMode() != 0) {
            RenderJobEvent.setFlags(new String[2]);
        }
    }

    @Override
    protected List<NavigationBarAction> getAvailableActions() {
        return WalkViewPanel.availableActions;
    }

    private void initLayout() {
        this.getCanvas().setDecorated(false);
        this.getCanvas().attach();
        final BorderLayout layout = new BorderLayout();
        this.setLayout(layout);
        this.add(strings[8], this.getCanvas());
        if (this.getToolbar() != null) {
            this.getToolbar().setVisible(false);
        }
        GL openGL = null;
        try {
            openGL = GLContext.getCurrentGL();
        }
        catch (GLException ex) {
            // no current GL context
        }
        final GraphicsContext3D graphicsContext = this.getCanvas().getGraphicsContext3D();
        Log.logger.debug(strings[39] + graphicsContext + strings[25] + openGL);
    }

    @Override
    public Vector3d getUpVector() {
        return new Vector3d(0.0, 1.0, 0.0);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
    }

    @Override
    protected boolean acceptsEvent(final RenderJobEvent jobEvent) {
        return (super.acceptsEvent(jobEvent) || DockHierarchy.getInstance().hasFocus()) | mainCanvas.isControlledBy(DeviceManager.getActiveDevice());
    }

    public void loadFromXml(final Element elem, @Nullable final TaskWorker root) {
        if (elem == null) {
            return;
        }
        final String viewModeText = XmlUtils.getChildText(elem, strings[1]);
        if (viewModeText != null) {
            this.setActive(viewModeText.equals(strings[2]));
        }
        final String modalFiltersValue = XmlUtils.getChildText(elem, strings[32]);
        if (modalFiltersValue != null) {
            this.setFilters(modalFiltersValue, true);
        }
        final String directionText = XmlUtils.getChildText(elem, strings[22]);
        Vector3d direction = null;
        if (directionText != null) {
            final String[] coordsText = directionText.split(" ");
            final double x = -Double.parseDouble(coordsText[0].trim());
            double y = Double.parseDouble(coordsText[2].trim());
            double z = Double.parseDouble(coordsText[1].trim());
            if (Math.abs(y) > 0.99) {
                y = 0.9f;
                z = Math.sqrt(1.0f - y * y);
            }
            direction = new Vector3d(x, y, z);
            direction.normalize();
        }
        final String originText = XmlUtils.getChildText(elem, strings[24]);
        Point3d viewOrigin = null;
        if (originText != null) {
            final String[] coordsText2 = originText.split(" ");
            final double x2 = -Double.parseDouble(coordsText2[0].trim());
            final double y2 = Double.parseDouble(coordsText2[2].trim());
            final double z2 = Double.parseDouble(coordsText2[1].trim());
            viewOrigin = new Point3d(x2, y2, z2);
        }
        if (viewOrigin != null && direction != null) {
            final Point3d viewTarget = new Point3d(viewOrigin.x + direction.x, viewOrigin.y + direction.y, viewOrigin.z + direction.z);
            this.getCanvas().lookAt(viewOrigin, null, viewTarget, null, true, true);
        }
        final String up = XmlUtils.getChildText(elem, strings[41]);
        if (up != null) {
            final String[] coordsText3 = up.split(" ");
            final double upX = -Double.parseDouble(coordsText3[0].trim());
            final double upY = Double.parseDouble(coordsText3[2].trim());
            final double upZ = Double.parseDouble(coordsText3[1].trim());
            this.getCanvas().setCenterOfRotation(upX, upY, upZ, null);
        }
        final String fovText = XmlUtils.getChildText(elem, strings[35]);
        if (fovText == null) {
            return;
        }
        try {
            final double fov = Double.parseDouble(fovText.trim());
            this.getCanvas().setTargetDistance((float)fov);
        }
        catch (NumberFormatException e) {
            Log.logger.error(strings[26]);
            Log.logger.error(Log.stackTrace(e));
        }
    }

    public void saveToXml(final Document doc, final Element root) {
        final Element viewElement = doc.createElement(strings[11]);
        final String[] flags = RenderJobEvent.getFlags();
        root.appendChild(viewElement);
        final Element viewModeElement = doc.createElement(strings[42]);
        viewModeElement.appendChild(doc.createTextNode(String.valueOf(snapMode)));
        viewElement.appendChild(viewModeElement);
        if (this.getDescription() != null && !this.getDescription().equals("")) {
            final Element descElement = doc.createElement(strings[19]);
            descElement.appendChild(doc.createTextNode(String.valueOf(this.getDescription())));
            viewElement.appendChild(descElement);
        }
        String modalFiltersValue;
        if (this.isDisplayed()) {
            modalFiltersValue = strings[38];
            if (flags == null) {
                int count = Counter.getCount();
                count++;
                Counter.setCount(count);
                modalFiltersValue = strings[40];
            }
        }
        else {
            modalFiltersValue = strings[40];
        }
        final Element filtersElement = doc.createElement(strings[5]);
        filtersElement.appendChild(doc.createTextNode(modalFiltersValue));
        viewElement.appendChild(filtersElement);
        final Vector3d direction = new Vector3d();
        final Vector3d up = new Vector3d();
        final Point3d origin = new Point3d();
        this.getCanvas().getCameraFrame(direction, origin, up, null);
        float dirX = Math.round(direction.x * 1000.0) / 1000.0f;
        float dirY = Math.round(direction.y * 1000.0) / 1000.0f;
        float dirZ = Math.round(direction.z * 1000.0) / 1000.0f;
        if (Math.abs(dirZ) > 0.99) {
            dirZ = 0.9f;
            dirY = (float)Math.sqrt(1.0f - dirZ * dirZ);
        }
        final String dirText = String.valueOf(-dirX) + " " + String.valueOf(dirZ) + " " + String.valueOf(dirY);
        final Element directionElement = doc.createElement(strings[17]);
        directionElement.appendChild(doc.createTextNode(dirText));
        viewElement.appendChild(directionElement);
        float originX = Math.round(origin.x * 1000.0) / 1000.0f;
        float originY = Math.round(origin.y * 1000.0) / 1000.0f;
        float originZ = Math.round(origin.z * 1000.0) / 1000.0f;
        final String originText = String.valueOf(-originX) + " " + String.valueOf(originZ) + " " + String.valueOf(originY);
        final Element originElement = doc.createElement(strings[3]);
        originElement.appendChild(doc.createTextNode(originText));
        viewElement.appendChild(originElement);
        final Point3d upVec = this.getCanvas().getCenterOfRotation((CameraState) null);
        if (upVec != null) {
            originX = Math.round(upVec.x * 1000.0) / 1000.0f;
            originY = Math.round(upVec.y * 1000.0) / 1000.0f;
            originZ = Math.round(upVec.z * 1000.0) / 1000.0f;
            final String upText = String.valueOf(-originX) + " " + String.valueOf(originZ) + " " + String.valueOf(originY);
            final Element upElement = doc.createElement(strings[21]);
            upElement.appendChild(doc.createTextNode(upText));
            viewElement.appendChild(upElement);
        }
        final String fovText = String.valueOf(Math.round(this.getCanvas().getTargetDistance() * 1000.0) / 1000.0f);
        final Element fovElement = doc.createElement(strings[13]);
        fovElement.appendChild(doc.createTextNode(fovText));
        viewElement.appendChild(fovElement);
    }

    @Override
    public boolean isSettingEnabled(final String settingName) {
        if (this.store == null) {
            return false;
        }
        return this.store.getBoolean(settingName, false);
    }

    @Override
    public List<MenuItem> findPickResults(final Object item) {
        final PropertyMap context = new PropertyMap();
        context.put(strings[44], this);
        final Point mouseScreenPosition = new Point();
        mouseScreenPosition.setLocation(this.getMousePosition());
        context.put(strings[20], mouseScreenPosition);
        context.put(strings[33], item);
        final ItemBuilder actionData = Application.getActionCatalog();
        if (actionData != null) {
            final Evaluator evaluator = new Evaluator(strings[15], actionData);
            if (evaluator.evaluate(actionData, context) != null) {
                return (ArrayList) evaluator.getResult(context);
            }
        }
        return null;
    }

    public boolean isWalking() {
        return this.movementMode == MovementMode.WALK;
    }

    public void toggleMovementMode() {
        final String[] flags = RenderJobEvent.getFlags();
        if (this.isWalking()) {
            this.setMovementMode(MovementMode.FLY);
            if (flags == null) {
                this.setMovementMode(MovementMode.WALK);
            }
        }
        else {
            this.setMovementMode(MovementMode.WALK);
        }
    }

    public boolean canMoveVertically() {
        return false;
    }

    public static boolean isGlobalFlag() {
        return SettingsManager.useCustomColors;
    }

    public static void setGlobalFlag(final boolean b) {
        SettingsManager.useCustomColors = b;
        EventBus.forEach((Consumer<EventBus>) bus -> {
            bus.forEachView(e -> e.handleEvent(EventType.EVT_TYPE_ORIENT_CHANGE), true);
            Application.getInstance().refreshViews();
        });
    }

    public void resetCamera() {
        mainCanvas.setFollowMode(false);
        final String[] flags = RenderJobEvent.getFlags();
        mouseAction = MouseAction.CHANGE_CAMERA_POSITION;
        if (this.isWalking()) {
            super.applyMovementMode(MovementMode.WALK);
            if (flags == null) {
                super.applyMovementMode(MovementMode.FLY);
            }
        }
        else {
            super.applyMovementMode(MovementMode.FLY);
        }
        mainCanvas.setTargetDistance((float)mainCanvas.getDefaultTargetDistance());
        final Vector3d direction = new Vector3d();
        final Point3d eye = new Point3d();
        mainCanvas.getCameraFrame(direction, eye, null, null);
        final Point3d target = VectorMath.moveAlong(eye, direction, mainCanvas.getTargetDistance());
        mainCanvas.setCenterOfRotation(target.x, target.y, target.z, null);
        mainCanvas.setViewState(this.getCanvas().getViewState());
        this.refresh();
    }

    public void setMovementMode(final MovementMode movementMode) {
        if (movementMode != MovementMode.FLY && movementMode != MovementMode.WALK) {
            throw new UnsupportedOperationException(strings[9]);
        }
        this.movementMode = movementMode;
        this.resetCamera();
    }

    public boolean snapToGround() {
        final CameraCanvas view = this.getCanvas();
        final Transform3D pose = view.getViewTransform();
        final Point3d origin = Coordinates.getTranslation(pose);
        final Float height = findGroundHeight(origin, view);
        if (height == null) {
            return false;
        }
        final float eyeLevel = Application.getEyeLevel();
        Coordinates.setTranslation(pose, (Tuple3d) VectorMath.moveAlong(new Point3d(origin.x, height.floatValue(), origin.z), new Vector3d(0.0, 1.0, 0.0), eyeLevel));
        view.setViewTransform(pose, null, true);
        return true;
    }

    public static Float findGroundHeight(@NotNull final Point3d origin, @NotNull final CameraCanvas view) {
        final Vector3d dir = new Vector3d(0.0, -1.0, 0.0);
        final Picked picked = view.getPicker().pickClosest(origin, dir);
        final Float pickedHeight = (picked != null) ? new Float(picked.getPosition().y) : null;
        final Float samplingHeight = sampleHeight(origin, dir, view);
        if (samplingHeight == null && pickedHeight == null) {
            Log.logger.warn(strings[18] + CoordinateConverter.format(origin));
            return null;
        }
        Float height;
        if (samplingHeight == null) {
            height = pickedHeight;
        }
        else if (pickedHeight == null) {
            height = samplingHeight;
        }
        else if (Math.abs(samplingHeight - origin.y) < Math.abs(pickedHeight - origin.y)) {
            height = samplingHeight;
        }
        else {
            height = pickedHeight;
        }
        Log.logger.debug(String.format(strings[37], height));
        return height;
    }

    @Override
    protected void moveTo(final Point3d target, final Blueprint viewPose, final boolean moveCamera) {
        final String[] flags = RenderJobEvent.getFlags();
        super.moveTo(target, null, false);
        if (moveCamera) {
            if (viewPose != null) {
                this.getCanvas().setViewTransform(viewPose.getTransform(), viewPose.getCenter(), false);
            }
            else {
                final Vector3d aim = VectorMath.direction(target, this.getCanvas().getEyePosition());
                aim.scale(1.5);
                final Point3d eye = VectorMath.translate(target, aim);
                this.getCanvas().lookAt(eye, null, target, null, false, false);
                if (flags == null) {
                    this.getCanvas().setViewTransform(viewPose.getTransform(), viewPose.getCenter(), false);
                }
            }
        }
        this.getCanvas().setFocusPoint(target, null);
    }

    @Nullable
    public static Float sampleHeight(@NotNull final Point3d origin, @NotNull final Vector3d direction, @NotNull final CameraCanvas view) {
        final float step = 0.15f;
        float totalHeight = 0.0f;
        int presentCount = 0;
        // samples a 3x3 grid around the origin
        for (int i = -1; i < 2; ++i) {
            for (int j = -1; j < 2; ++j) {
                final Point3d sampleOrigin = new Point3d(origin.x + i * step, origin.y, origin.z + j * step);
                final Picked picked = view.pick(new ShapeBounds(sampleOrigin, direction), 2, false, 0, false);
                if (picked != null && picked.getPosition() != null) {
                    totalHeight += picked.getPosition().y;
                    ++presentCount;
                }
            }
        }
        if (presentCount == 0) {
            return null;
        }
        return totalHeight / presentCount;
    }

    @Override
    protected boolean handleDrop(final DropTargetDropEvent event) {
        final Transferable transferable = event.getTransferable();
        NodeInfo nodeInfo;
        try {
            nodeInfo = (NodeInfo)transferable.getTransferData(NodeInfo.FLAVOR);
        }
        catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
        if (!nodeInfo.isValid()) {
            return false;
        }
        final EventBus eventBus = EventBus.getCurrent();
        if (eventBus == null) {
            return false;
        }
        final NodeValue object = nodeInfo.getNode();
        if (object instanceof ModelNode) {
            ((ModelNode)object).createDocument(this);
        }
        return true;
    }

    /** The placement of the camera (camera to scene); the view lies in the world, so it is its world placement too. */
    @Override
    public Matrix4d getLocalMatrix() {
        final Matrix4d m = new Matrix4d();
        this.getCanvas().getViewTransform().get(m);
        return m;
    }

    @Override
    public Matrix4d getWorldMatrix() {
        return this.getLocalMatrix();
    }

    /** The state of the view: its camera placement under "matrix". */
    @Override
    public PropertyMap getState() {
        final PropertyMap state = new PropertyMap();
        state.put("matrix", this.getLocalMatrix());
        return state;
    }

    /** Places the camera back where the state (see getState) had it, moved by the transform. */
    @Override
    public void restoreState(final Transform3D transform, final Object state, final boolean reflect, final boolean refine,
            final boolean noDownstream, final boolean noVolume) {
        final Matrix4d saved = FormUtil.resolveSelection(state, this);
        if (saved == null) {
            return;
        }
        final Transform3D pose = transform != null ? new Transform3D(transform) : new Transform3D();
        pose.mul(new Transform3D(saved));
        this.getCanvas().setViewTransform(pose, null, false);
    }


    // ------------------------------------------------------------------ a view of chosen entries (see MainWindow2)

    private BaseFolder folder;
    private BranchGroup shownEntries;

    /** The canvas that shows the view's scene. */
    public CameraCanvas getViewer() {
        return getViewPanel();
    }

    /** The folder whose entries the view shows. */
    public void setFolder(final BaseFolder folder) {
        this.folder = folder;
    }

    public BaseFolder getFolder() {
        return folder;
    }

    /** The spatial index of the points of the view's folder. */
    public void setIndexHandle(final IndexHandle handle) {
        if (folder != null) {
            folder.setIndexHandle(handle);
        }
    }

    /** Same as setOverlayVisible: the line of information over the scene. */
    public void setLabelVisible(final boolean visible) {
        setOverlayVisible(visible);
    }

    /** Same as setQualityEnabled. */
    public void setQualityOptions(final Quality quality, final boolean enabled, final boolean refresh) {
        setQualityEnabled(quality, enabled, refresh);
    }

    /** Shows or hides the view's tool bar. */
    public void setHeaderVisible(final boolean visible) {
        if (getToolbar() != null) {
            getToolbar().setVisible(visible);
        }
    }

    /** Shows or hides the view's status bar, where it has one. */
    public void setStatusVisible(final boolean visible) {
        if (getStatusBar() != null) {
            getStatusBar().setVisible(visible);
        }
    }

    /** Whether the mouse wheel zooms the view. */
    public void setScrollable(final boolean scrollable) {
        setZoomEnabled(scrollable);
    }

    /** Whether what the view shows can be chosen in it. */
    public void setEditable(final boolean editable) {
        setSelectEnabled(editable);
    }

    /** A compact view draws no navigation bars over its scene. */
    public void setCompact(final boolean compact) {
        getViewPanel().setNavigatorVisible(!compact);
    }

    /** The title of the view's window: the message of the key. */
    public void setTitleKey(final String key) {
        setTitleText(Messages2.get(key));
    }

    /** What the view shows, in words: the message of the key. */
    public void setDescriptionKey(final String key) {
        setDescription(Messages2.get(key));
    }

    /**
     * Shows the entries (the surfaces of the shells among them) in place of those shown before (beside them
     * with keep): they are isolated in the folder's layer, with the boxes the view puts there, and the camera
     * turns to them.
     */
    public void showEntries(final java.util.Set<? extends GeometricComponent> entries, final BaseFolder folder, final boolean keep) {
        if (!keep && shownEntries != null) {
            shownEntries.detach();
            shownEntries = null;
        }
        final java.util.Set<GeometricComponent> targets = new java.util.LinkedHashSet<GeometricComponent>(entries);
        final BranchGroup branch = new BranchGroup();
        branch.setCapability(BranchGroup.ALLOW_DETACH);
        final BoundingBox bounds = new BoundingBox();
        for (final GeometricComponent entry : targets) {
            entry.updateBounds();
            bounds.include(entry.box);
            if (entry instanceof Shell && entry.isValid()) {
                branch.addChild(surfaceOf((Shell) entry));
            }
        }
        if (folder != null) {
            isolateSelection(targets, folder, !targets.isEmpty());
            for (final IsolationNode node : getCanvas().getLayerManager().getLayer(folder).getNodes()) {
                if (node.isVisible() && node.getNode() != null && node.getNode().getParent() == null) {
                    branch.addChild(node.getNode());
                }
            }
        }
        getCanvas().addToScene(branch);
        shownEntries = branch;
        if (BoundingBox.isValid(bounds) && !bounds.isEmpty()) {
            final Point3d center = bounds.getCenter();
            final double distance = Math.max(1.0, 1.5 * bounds.getDiagonal());
            getCanvas().setCenterOfRotation(center.x, center.y, center.z, null);
            getCanvas().lookAt(new Point3d(center.x, center.y + 0.5 * distance, center.z + distance), null, center, null, false, false);
        }
        refresh();
    }

    /** The entries the view shows now (see showEntries): the branch of their shapes; null before any. */
    public BranchGroup getShownEntries() {
        return shownEntries;
    }
}
