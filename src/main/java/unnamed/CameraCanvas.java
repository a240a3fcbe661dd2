package unnamed;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The camera of a view: its eye, viewing direction and up direction, its projection, its field of
 * view and its size in pixels. It maps pixels to points and rays of the scene and back. Pixel (0, 0)
 * is the top left corner, y grows downwards.
 */
public class CameraCanvas extends org.jogamp.java3d.Canvas3D {

    private final Point3d eye = new Point3d(0.0, 0.0, 10.0);

    private final Vector3d direction = new Vector3d(0.0, 0.0, -1.0);

    private final Vector3d up = new Vector3d(0.0, 1.0, 0.0);

    private Projection projection = Projection.PERSPECTIVE;

    /** Horizontal field of view in radians (perspective). */
    private double fieldOfView = Math.toRadians(45.0);

    /** Scene length of one pixel (orthographic). */
    private double pixelSize = 0.01;

    private int width = 800;

    private int height = 600;

    public CameraCanvas() {
        this(false);
    }

    public CameraCanvas(final Projection projection, final int width, final int height) {
        this(false);
        // buildUniverse has already set the Java 3D view's projection policy from the default
        // PERSPECTIVE. The projection set here reaches the view only at the next updateView.
        this.projection = projection;
        this.width = width;
        this.height = height;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setProjection(final Projection projection) {
        // Only the camera's own pixel maths follow this. The Java 3D view's projection policy
        // changes at the next updateView (update, lookAt, setViewTransform, setViewState);
        // setProjection(ProjectionType) calls it directly.
        this.projection = projection;
    }

    public void setFieldOfView(final double radians) {
        // Only this class's pixel maths use it. The Java 3D view's field of view is set once, in
        // buildUniverse.
        this.fieldOfView = radians;
    }

    public void setPixelSize(final double pixelSize) {
        this.pixelSize = pixelSize;
    }

    /** Places the camera: its eye, the direction it looks in and its up direction. */
    public void lookAt(final Point3d eye, final Vector3d direction, final Vector3d up) {
        // The values are copied, so the caller's vectors are not kept. The direction must be
        // nonzero and up must not be parallel to it, or the normalizations divide by zero and give
        // NaN.
        this.eye.set(eye);
        this.direction.set(direction);
        // The direction is normalized before up is corrected, so exactly up's component along it
        // is removed.
        this.direction.normalize();
        // up made perpendicular to the direction
        final Vector3d u = new Vector3d(this.direction);
        // Example: direction (0,0,-1) and up (0,1,1) give a dot of -1, so u = (0,0,-1) + (0,1,1) =
        // (0,1,0).
        u.scale(-up.dot(this.direction));
        u.add(up);
        u.normalize();
        this.up.set(u);
    }

    /** Fills the viewing direction, the eye and the up direction (any may be null). */
    public void configure(final Vector3d axis, final Point3d position, final Vector3d normal, final Object unused) {
        // The canvas's own vectors are copied into the caller's objects and never handed out.
        if (axis != null) {
            axis.set(direction);
        }
        if (position != null) {
            position.set(eye);
        }
        if (normal != null) {
            normal.set(up);
        }
    }

    /** The eye. */
    public Point3d centerOn(final Object unused) {
        // A copy: moving it does not move the camera.
        return new Point3d(eye);
    }

    private Vector3d right() {
        final Vector3d r = new Vector3d();
        // direction × up: with direction -z and up +y this is +x, the screen's right. It is a unit
        // vector because direction and up are orthonormal.
        r.cross(direction, up);
        return r;
    }

    /** Scene length of one pixel at unit distance in front of the eye (perspective). */
    private double unitPixel() {
        // For 45° and 800 pixels: 2·tan(22.5°)/800 ≈ 0.828/800 ≈ 0.00104 scene units per pixel at
        // distance 1. The width must be positive.
        return 2.0 * Math.tan(0.5 * fieldOfView) / width;
    }

    /** The point of the pixel on the plane through the eye across the viewing direction (orthographic view). */
    public Point3d projectPoint(final int x, final int y) {
        final double s = projection == Projection.ORTHOGRAPHIC ? pixelSize : unitPixel();
        final Vector3d r = right();
        final Point3d p = new Point3d(eye);
        // The canvas's middle pixel maps to the eye itself. Pixel y is flipped because it grows
        // downwards. Orthographic, 800×600, pixel size 0.01: pixel (500, 200) lies 1 right of and
        // 1 above the eye.
        p.scaleAdd((x - 0.5 * width) * s, r, p);
        p.scaleAdd((0.5 * height - y) * s, up, p);
        return p;
    }

    /** The unit direction of the ray through the pixel, in the converter's coordinates if one is given. */
    public Vector3d projectPointOn(final int x, final int y, final SiteCoordinateSystem converter) {
        final Vector3d d = new Vector3d(direction);
        // All orthographic rays share the viewing direction; only their start differs (see
        // rayStart).
        if (projection != Projection.ORTHOGRAPHIC) {
            final double s = unitPixel();
            final Vector3d r = right();
            d.scaleAdd((x - 0.5 * width) * s, r, d);
            d.scaleAdd((0.5 * height - y) * s, up, d);
            // The offsets are taken on the plane at unit distance, so the sum is the ray through
            // that pixel before normalizing.
            d.normalize();
        }
        return converter == null ? d : SiteCoordinateSystem.convert(d, converter);
    }

    public Vector3d getDirection(final int x, final int y, final SiteCoordinateSystem converter) {
        return projectPointOn(x, y, converter);
    }

    /** The pixel a scene point shows at (null for a point behind the eye in perspective). */
    public Point2d toScreen(final Point3d p) {
        final Vector3d rel = new Vector3d();
        rel.sub(p, eye);
        // This is depth along the viewing direction, not distance from the eye: off-axis points at
        // the same depth get the same scale.
        final double depth = rel.dot(direction);
        double s = pixelSize;
        if (projection != Projection.ORTHOGRAPHIC) {
            // A point on the eye's plane or behind it has no pixel, so null is returned rather
            // than a mirrored position.
            if (depth <= 0.0) {
                return null;
            }
            s = unitPixel() * depth;
        }
        // This is the inverse of projectPoint. Perspective, 800 wide, 45°, a point 10 ahead and 1
        // to the right: s ≈ 0.0104, so x ≈ 400 + 96.6 = 496.6.
        return new Point2d(0.5 * width + rel.dot(right()) / s, 0.5 * height - rel.dot(up) / s);
    }

    // ---- the view the camera belongs to, and drawing (for the shapes)

    // getView(): the Java 3D view the canvas shows while attached (Canvas3D's); null while it shows none.

    /** The camera as seen from the folder (rays and axes are then given in its coordinates): this camera. */
    public CameraCanvas getPlane(final BaseFolder folder) {
        // The folder is not used here. Conversion into a folder's coordinates happens in unproject
        // and getAxes, which take the folder themselves.
        return this;
    }

    /**
     * The ray through pixel (x, y) and the one through pixel (x + dx, y + dy), in the folder's
     * coordinates: their start points (the eye, or on the eye's plane for an orthographic view) and
     * unit directions.
     */
    public void unproject(final int x, final int y, final int dx, final int dy, final BaseFolder folder,
            final Point3d nearPoint, final Point3d farPoint, final Vector3d nearDirection, final Vector3d farDirection) {
        // Start points go through toLocal as points. Directions go through the folder's
        // transformVector, so they are not moved as points are.
        nearPoint.set(SiteCoordinateSystem.toLocal(rayStart(x, y), folder));
        farPoint.set(SiteCoordinateSystem.toLocal(rayStart(x + dx, y + dy), folder));
        nearDirection.set(toFolder(getDirection(x, y, null), folder));
        farDirection.set(toFolder(getDirection(x + dx, y + dy, null), folder));
    }

    private Point3d rayStart(final int x, final int y) {
        return projection == Projection.ORTHOGRAPHIC ? projectPoint(x, y) : new Point3d(eye);
    }

    private static Vector3d toFolder(final Vector3d v, final BaseFolder folder) {
        // Without a folder the vector itself is returned, not a copy.
        return folder == null ? v : folder.transformVector(v, false);
    }

    /** The camera's right direction, its eye and its up direction, in the folder's coordinates. */
    public void getAxes(final Vector3d xAxis, final Point3d origin, final Vector3d yAxis, final BaseFolder folder) {
        xAxis.set(toFolder(right(), folder));
        origin.set(SiteCoordinateSystem.toLocal(new Point3d(eye), folder));
        yAxis.set(toFolder(new Vector3d(up), folder));
    }

    /**
     * The appearance of a shape's surfaces: the material (made from the colour where none is given),
     * transparent by the opacity, as lines for wireframe, shaded as given (a ColoringAttributes
     * shade model), lit or not.
     */
    public static org.jogamp.java3d.Appearance createAppearance(final org.jogamp.java3d.Material material,
            final boolean transparent, final boolean wireframe, final float opacity, final int shading,
            final org.jogamp.java3d.Texture texture, final java.awt.Color color, final CameraCanvas constraint,
            final boolean lit) {
        final org.jogamp.java3d.Appearance appearance = new org.jogamp.java3d.Appearance();
        // With no colour given, light grey is used.
        final org.jogamp.vecmath.Color3f c = new org.jogamp.vecmath.Color3f(
                (color != null ? color : java.awt.Color.LIGHT_GRAY).getRGBColorComponents(null));
        appearance.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(c, shading));
        if (lit) {
            final org.jogamp.java3d.Material m = material != null ? material : new org.jogamp.java3d.Material();
            // A given material keeps its own colours; only a material made here takes the colour.
            if (material == null) {
                m.setDiffuseColor(c);
            }
            // This also switches lighting on in a material passed in, for every appearance that
            // shares it.
            m.setLightingEnable(true);
            appearance.setMaterial(m);
        }
        // Without transparent, the opacity is not used. Opacity 1 gives transparency 0 and 0.25
        // gives 0.75; values outside 0..1 are clamped.
        if (transparent) {
            appearance.setTransparencyAttributes(new org.jogamp.java3d.TransparencyAttributes(
                    org.jogamp.java3d.TransparencyAttributes.NICEST, Math.max(0f, Math.min(1f, 1f - opacity))));
        }
        final org.jogamp.java3d.PolygonAttributes polygons = new org.jogamp.java3d.PolygonAttributes();
        polygons.setPolygonMode(wireframe ? org.jogamp.java3d.PolygonAttributes.POLYGON_LINE
                : org.jogamp.java3d.PolygonAttributes.POLYGON_FILL);
        // No face culling: surfaces show from both sides, so open shapes and flipped faces stay
        // visible.
        polygons.setCullFace(org.jogamp.java3d.PolygonAttributes.CULL_NONE);
        appearance.setPolygonAttributes(polygons);
        if (texture != null) {
            appearance.setTexture(texture);
        }
        return appearance;
    }

    /**
     * The colour of a part of a shape: a selected handle shows in the selection colour (orange),
     * other parts in the shape's colour (grey where it has none).
     */
    /** Same as getColor. */
    public static java.awt.Color colorFor(final ColorRole role, final String key, final java.awt.Color base,
            final java.awt.Color fallback, final CameraCanvas constraint) {
        return getColor(role, key, base, fallback, constraint);
    }

    public static java.awt.Color getColor(final ColorRole role, final String key, final java.awt.Color base,
            final java.awt.Color fallback, final CameraCanvas constraint) {
        // This is checked first, so a selected handle is orange whatever base colour the shape
        // has.
        if (role == ColorRole.SELECTED_VERTEX) {
            return java.awt.Color.ORANGE;
        }
        if (base != null) {
            return base;
        }
        return fallback != null ? fallback : java.awt.Color.GRAY;
    }

    // ---- the canvas: the view's Java 3D canvas, its universe and the camera moves

    /** Distance from the eye to the point looked at when nothing else is set. */
    private static final double DEFAULT_TARGET_DISTANCE = 20.0;

    private org.jogamp.java3d.VirtualUniverse universe;
    /** The Java 3D view the canvas joins when attached (getView() gives it while it is). */
    private org.jogamp.java3d.View j3dView;
    private org.jogamp.java3d.TransformGroup viewGroup;
    private org.jogamp.java3d.BranchGroup sceneBranch;
    private org.jogamp.java3d.Switch sceneSwitch;
    private org.jogamp.java3d.Switch gridSwitch;
    private Navigator navigator;
    private final Point3d centerOfRotation = new Point3d();
    private double targetDistance = DEFAULT_TARGET_DISTANCE;
    private boolean firstPerson;
    private boolean followMode;
    private boolean decorated = true;
    private boolean interactive = true;
    private double eyeHeight = 1.6;
    private double walkHeight = 1.6;

    /**
     * The canvas of a 3D view, drawn on screen or off screen: its own universe with the camera's view
     * platform, a switch that shows or hides the scene and the ground grid (y up).
     */
    public CameraCanvas(final boolean offScreen) {
        // Field initializers such as layers and overlays have run by the time buildUniverse is
        // called, since super() comes first. Each canvas gets a universe of its own.
        super(org.jogamp.java3d.utils.universe.SimpleUniverse.getPreferredConfiguration(), offScreen);
        buildUniverse();
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            @Override
            public void mouseMoved(final java.awt.event.MouseEvent e) {
                // The last mouse position is kept for getCursor and unproject; drags count as
                // moves. The position stays after the mouse leaves the canvas.
                mouseX = e.getX();
                mouseY = e.getY();
            }

            @Override
            public void mouseDragged(final java.awt.event.MouseEvent e) {
                mouseMoved(e);
            }
        });
        addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(final java.awt.event.MouseEvent e) {
                // An overlay control under the click takes it; only otherwise does the device get
                // the click.
                if (!clickOverlays(e.getX(), e.getY()) && device != null) {
                    device.mouseClicked(e);
                }
            }
        });
    }

    private void buildUniverse() {
        universe = new org.jogamp.java3d.VirtualUniverse();
        final org.jogamp.java3d.Locale locale = new org.jogamp.java3d.Locale(universe);
        j3dView = new org.jogamp.java3d.View();
        j3dView.setPhysicalBody(new org.jogamp.java3d.PhysicalBody());
        j3dView.setPhysicalEnvironment(new org.jogamp.java3d.PhysicalEnvironment());
        j3dView.setFieldOfView(fieldOfView);
        // Geometry nearer than 0.01 or beyond 1000 is clipped until the clip setters or
        // setViewDistance change these distances.
        j3dView.setFrontClipDistance(0.01);
        j3dView.setBackClipDistance(1000.0);
        final org.jogamp.java3d.ViewPlatform platform = new org.jogamp.java3d.ViewPlatform();
        viewGroup = new org.jogamp.java3d.TransformGroup();
        // Java 3D refuses transform reads and writes on a live node without these capabilities, so
        // without them every camera move would fail.
        viewGroup.setCapability(org.jogamp.java3d.TransformGroup.ALLOW_TRANSFORM_READ);
        viewGroup.setCapability(org.jogamp.java3d.TransformGroup.ALLOW_TRANSFORM_WRITE);
        viewGroup.addChild(platform);
        final org.jogamp.java3d.BranchGroup viewBranch = new org.jogamp.java3d.BranchGroup();
        viewBranch.addChild(viewGroup);
        j3dView.attachViewPlatform(platform);

        sceneBranch = new org.jogamp.java3d.BranchGroup();
        sceneSwitch = new org.jogamp.java3d.Switch(org.jogamp.java3d.Switch.CHILD_ALL);
        // Children can be added, removed and read after the scene is live. addToScene, clearScene,
        // the scene root and the background depend on this.
        sceneSwitch.setCapability(org.jogamp.java3d.Switch.ALLOW_SWITCH_WRITE);
        sceneSwitch.setCapability(org.jogamp.java3d.Group.ALLOW_CHILDREN_EXTEND);
        sceneSwitch.setCapability(org.jogamp.java3d.Group.ALLOW_CHILDREN_WRITE);
        sceneSwitch.setCapability(org.jogamp.java3d.Group.ALLOW_CHILDREN_READ);
        sceneBranch.addChild(sceneSwitch);
        sceneBranch.addChild(layers.getRoot());
        // The grid starts hidden, which matches gridShown starting as false.
        gridSwitch = new org.jogamp.java3d.Switch(org.jogamp.java3d.Switch.CHILD_NONE);
        gridSwitch.setCapability(org.jogamp.java3d.Switch.ALLOW_SWITCH_WRITE);
        // 20 cells of 1 unit a side: the grid spans -10..10 on x and z.
        gridSwitch.addChild(new org.jogamp.java3d.Shape3D(grid(20, 1.0f)));
        sceneBranch.addChild(gridSwitch);
        final org.jogamp.java3d.AmbientLight ambient = new org.jogamp.java3d.AmbientLight(new org.jogamp.vecmath.Color3f(0.4f, 0.4f, 0.4f));
        // Lights reach only within their influencing bounds, a sphere of radius 1e6 around the
        // origin.
        ambient.setInfluencingBounds(getViewBounds(null));
        sceneBranch.addChild(ambient);
        final org.jogamp.java3d.DirectionalLight sun = new org.jogamp.java3d.DirectionalLight(
                new org.jogamp.vecmath.Color3f(0.8f, 0.8f, 0.8f), new org.jogamp.vecmath.Vector3f(-0.5f, -1.0f, -0.3f));
        sun.setInfluencingBounds(getViewBounds(null));
        sceneBranch.addChild(sun);
        sceneBranch.setCapability(org.jogamp.java3d.BranchGroup.ALLOW_DETACH);
        sceneBranch.setPickable(true);
        // The branches are added last because capabilities can only be set before a branch becomes
        // live.
        locale.addBranchGraph(viewBranch);
        locale.addBranchGraph(sceneBranch);
        navigator = new Navigator(this);
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(final java.awt.event.ComponentEvent e) {
                // A zero size, from a hidden canvas or one not yet laid out, is ignored, so the
                // pixel maths never divide by a zero width.
                if (getWidth() > 0 && getHeight() > 0) {
                    width = getWidth();
                    height = getHeight();
                }
            }
        });
        // The camera starts 20 units along z looking at the origin. The origin becomes the point
        // turned around, and the target distance is 20.
        lookAt(new Point3d(0.0, 0.0, DEFAULT_TARGET_DISTANCE), null, new Point3d(), null, false, false);
    }

    /** Lines of a square grid on the ground (y = 0), count cells a side of the given size. */
    private static org.jogamp.java3d.LineArray grid(final int count, final float size) {
        // count + 1 lines run each way, with two vertices per line. For 20 cells: 42 lines and 84
        // vertices, which is 4 vertices per loop pass over 21 passes.
        final int lines = 2 * (count + 1);
        final org.jogamp.java3d.LineArray array = new org.jogamp.java3d.LineArray(2 * lines,
                org.jogamp.java3d.GeometryArray.COORDINATES | org.jogamp.java3d.GeometryArray.COLOR_3);
        final float half = count * size / 2.0f;
        int v = 0;
        final org.jogamp.vecmath.Color3f grey = new org.jogamp.vecmath.Color3f(0.5f, 0.5f, 0.5f);
        for (int i = 0; i <= count; i++) {
            final float d = -half + i * size;
            array.setCoordinate(v, new org.jogamp.vecmath.Point3f(d, 0f, -half));
            array.setColor(v++, grey);
            array.setCoordinate(v, new org.jogamp.vecmath.Point3f(d, 0f, half));
            array.setColor(v++, grey);
            array.setCoordinate(v, new org.jogamp.vecmath.Point3f(-half, 0f, d));
            array.setColor(v++, grey);
            array.setCoordinate(v, new org.jogamp.vecmath.Point3f(half, 0f, d));
            array.setColor(v++, grey);
        }
        return array;
    }

    /** The navigator that moves the camera with the mouse. */
    public Navigator getInteraction() {
        return navigator;
    }

    /** The canvas starts drawing: it joins its view. */
    public void attach() {
        // The guard keeps a second attach from adding the canvas twice.
        if (j3dView.indexOfCanvas3D(this) < 0) {
            j3dView.addCanvas3D(this);
        }
        // The scene root joins the scene only now, once the canvas draws.
        addSceneRoot();
    }

    /** The canvas stops drawing: it leaves its view. */
    public void detach() {
        if (j3dView.indexOfCanvas3D(this) >= 0) {
            j3dView.removeCanvas3D(this);
        }
    }

    /** Adds the shapes of the branch to the scene (the branch can be taken out again: see clearScene). */
    public void addToScene(final org.jogamp.java3d.BranchGroup branch) {
        // Only a BranchGroup can be added to a live group in Java 3D, hence the type.
        sceneSwitch.addChild(branch);
    }

    /** Takes the shapes out of the scene. */
    public void clearScene() {
        // This also removes the scene root's branch and the background. The branch rejoins only at
        // the next attach; the background is made anew by setViewBackground.
        sceneSwitch.removeAllChildren();
        background = null;
    }

    /** Shows or hides the scene (not the grid). */
    public void setSceneVisible(final boolean visible) {
        sceneSwitch.setWhichChild(visible ? org.jogamp.java3d.Switch.CHILD_ALL : org.jogamp.java3d.Switch.CHILD_NONE);
    }

    public void setShowGrid(final boolean show) {
        // The state is kept here because the switch is not readable once live: only
        // ALLOW_SWITCH_WRITE is set.
        gridShown = show;
        gridSwitch.setWhichChild(show ? org.jogamp.java3d.Switch.CHILD_ALL : org.jogamp.java3d.Switch.CHILD_NONE);
    }

    private boolean gridShown;

    public boolean isShowGrid() {
        return gridShown;
    }

    /** Whether the canvas draws its 2D decorations (the eye's height and the distance looked at) over the scene. */
    public void setDecorated(final boolean decorated) {
        this.decorated = decorated;
    }

    /** A plain appearance and an empty shape: drawn before the 2D overlays, it unbinds a shader the scene left bound. */
    private final org.jogamp.java3d.Appearance plainAppearance = new org.jogamp.java3d.Appearance();
    private final org.jogamp.java3d.PointArray nothing = new org.jogamp.java3d.PointArray(1, org.jogamp.java3d.GeometryArray.COORDINATES);

    /**
     * Copy-on-write: the render callbacks can iterate while filters are added or removed, without
     * failing.
     */
    private final java.util.List<CanvasFrameListener> filters = new java.util.concurrent.CopyOnWriteArrayList<>();
    private ViewerSceneState sceneState;
    private long frameStart;

    /** The filter is attached to the canvas and told before and after each frame is drawn. */
    public void addFilter(final CanvasFrameListener filter) {
        filters.add(filter);
        // onAttach is called after the filter is already in the list.
        filter.onAttach(this);
    }

    public void removeFilter(final CanvasFrameListener filter) {
        filters.remove(filter);
    }

    public java.util.List<CanvasFrameListener> getFilters() {
        // A read-only view of the live list, not a copy.
        return java.util.Collections.unmodifiableList(filters);
    }

    /** How the canvas chooses and draws what it shows (see ViewerOptions), made on first use. */
    public synchronized ViewerSceneState getSceneState() {
        // Synchronized, so only one state is ever made even when several threads ask first.
        if (sceneState == null) {
            sceneState = new ViewerSceneState(this);
        }
        return sceneState;
    }

    @Override
    public void preRender() {
        frameStart = System.nanoTime();
        for (final CanvasFrameListener filter : filters) {
            filter.onRender(RenderJobEvent.PRE_RENDER);
        }
    }

    @Override
    public void postRender() {
        // 0 means no preRender has run yet, so no time is recorded for a frame it did not start.
        // Nanoseconds become milliseconds: 16 600 000 ns gives 16.6.
        if (frameStart != 0) {
            final double millis = (System.nanoTime() - frameStart) / 1e6;
            getSceneState().addFrameTime(millis);
            PointIndexNode.addFrameTime(millis);
        }
        for (final CanvasFrameListener filter : filters) {
            filter.onRender(RenderJobEvent.POST_RENDER);
        }
        // Overlays are drawn after the filters, over the finished frame.
        if (!overlays.isEmpty() && device != null) {
            final org.jogamp.java3d.GraphicsContext3D gc = getGraphicsContext3D();
            gc.setAppearance(plainAppearance);
            // With zero vertices nothing is drawn, but the plain appearance's state is applied.
            nothing.setValidVertexCount(0);
            gc.draw(nothing);
            final org.jogamp.java3d.J3DGraphics2D g = getGraphics2D();
            for (final ViewOverlay overlay : overlays) {
                // An overlay that fails is logged and skipped; the other overlays and the info
                // line are still drawn.
                try {
                    if (overlay.accepts(device)) {
                        overlay.paint(g, device.getViewType(), device);
                    }
                } catch (final RuntimeException e) {
                    Log.logger.error("Cannot draw an overlay of the view: " + e);
                }
            }
            g.flush(true);
        }
        if (!decorated) {
            return;
        }
        final org.jogamp.java3d.J3DGraphics2D g = getGraphics2D();
        g.setColor(java.awt.Color.WHITE);
        // The eye's y is its height, since the ground grid lies at y = 0. The baseline stays at
        // least 16 from the top: height 600 gives 592, height 20 gives 16.
        g.drawString(String.format("eye %.2f  distance %.2f", eye.y, targetDistance), 8, Math.max(16, height - 8));
        g.flush(false);
    }

    public void setInteractive(final boolean interactive) {
        this.interactive = interactive;
        navigator.setEnabled(interactive);
    }

    /** A first person camera turns around its eye, else around the point it looks at. */
    public void setFirstPerson(final boolean firstPerson) {
        this.firstPerson = firstPerson;
    }

    public boolean isFirstPerson() {
        return firstPerson;
    }

    /** How far the camera sees. */
    public void setViewDistance(final double distance) {
        // Non-positive distances are ignored. The front clip distance is not touched.
        if (j3dView != null && distance > 0.0) {
            j3dView.setBackClipDistance(distance);
        }
    }

    public void setEyeHeight(final double height) {
        this.eyeHeight = height;
    }

    public void setWalkHeight(final double height) {
        this.walkHeight = height;
    }

    public double getWalkHeight() {
        return walkHeight;
    }

    /** With follow mode the camera turns to each point it is focused on. */
    public void setFollowMode(final boolean follow) {
        this.followMode = follow;
    }

    public double getTargetDistance() {
        return targetDistance;
    }

    public void setTargetDistance(final float distance) {
        // Non-positive distances are ignored and the old one is kept.
        if (distance > 0.0f) {
            this.targetDistance = distance;
        }
    }

    public double getDefaultTargetDistance() {
        return DEFAULT_TARGET_DISTANCE;
    }

    /** The point the camera turns around; with a state given, that state's. */
    public Point3d getCenterOfRotation(final CameraState state) {
        return new Point3d(state != null ? state.center : centerOfRotation);
    }

    /** Sets the point the camera turns around, given in the converter's coordinates (the scene's without one). */
    public void setCenterOfRotation(final double x, final double y, final double z, final SiteCoordinateSystem converter) {
        final Point3d p = new Point3d(x, y, z);
        centerOfRotation.set(converter == null ? p : converter.convert(p, true));
    }

    /** Turns the camera to the point, given in the converter's coordinates; it becomes the point turned around. */
    public void setFocusPoint(final Point3d point, final SiteCoordinateSystem converter) {
        setCenterOfRotation(point.x, point.y, point.z, converter);
        // Without follow mode only the point turned around changes, and the camera keeps looking
        // where it did.
        if (followMode) {
            lookAt(new Point3d(eye), null, new Point3d(centerOfRotation), null, false, false);
        }
    }

    /** The viewing direction, the eye and the up direction (any may be null). */
    public void getCameraFrame(final Vector3d direction, final Point3d position, final Vector3d upDirection, final Object unused) {
        configure(direction, position, upDirection, unused);
    }

    /** The eye in the folder's coordinates. */
    public Point3d getEyePosition(final BaseFolder folder) {
        return SiteCoordinateSystem.toLocal(getEyePosition(), folder);
    }

    /** The pixels a unit of length at the scene point covers on the canvas. */
    public double getPixelScale(final Point3d p, final Object unused) {
        if (projection == Projection.ORTHOGRAPHIC) {
            return 1.0 / pixelSize;
        }
        final Vector3d rel = new Vector3d();
        rel.sub(p, eye);
        // The depth is clamped to a tiny positive value, so a point on or behind the eye's plane
        // gives a huge scale rather than a division by zero or a negative one. Perspective, 800
        // px, 45°, a point 10 ahead: 1/(0.00104·10) ≈ 96.6 pixels per unit.
        final double depth = Math.max(rel.dot(direction), 1.0E-9);
        return 1.0 / (unitPixel() * depth);
    }

    public Point3d getEyePosition() {
        return new Point3d(eye);
    }

    /**
     * Puts the eye at the point, looking at the target (both in the scene's coordinates; the converters
     * are not used): the target becomes the point turned around, its distance the target distance.
     */
    public void lookAt(final Point3d eyePosition, final Object eyeConverter, final Point3d target, final Object targetConverter,
            final boolean animate, final boolean keepUp) {
        final Vector3d d = new Vector3d();
        d.sub(target, eyePosition);
        // Eye and target at the same point give no direction, so the camera is left unchanged.
        if (d.length() < 1.0E-9) {
            return;
        }
        final Vector3d u = new Vector3d(keepUp ? up : VectorMath.getUpAxis());
        final Vector3d n = new Vector3d(d);
        n.normalize();
        // Looking within about 2.6° of the up axis would leave up undefined, so another up is
        // taken. Looking down (n.y < 0) makes +z the up direction.
        if (Math.abs(n.dot(u)) > 0.999) {
            u.set(n.y != 0.0 ? new Vector3d(0.0, 0.0, -Math.signum(n.y)) : new Vector3d(0.0, 1.0, 0.0));
        }
        lookAt(eyePosition, d, u);
        centerOfRotation.set(target);
        targetDistance = d.length();
        updateView();
    }

    /** The scene's width seen at the target distance. */
    public double getViewScale() {
        if (projection == Projection.ORTHOGRAPHIC) {
            // Orthographic, 0.01 × 800 = 8 units. Perspective, 45° at distance 20: 2·0.414·20 ≈
            // 16.6 units.
            return pixelSize * width;
        }
        return 2.0 * Math.tan(0.5 * fieldOfView) * targetDistance;
    }

    /** Where the camera is and how it is turned: the transform from camera to scene coordinates. */
    public org.jogamp.java3d.Transform3D getViewTransform() {
        final org.jogamp.java3d.Transform3D t = new org.jogamp.java3d.Transform3D();
        final Point3d target = new Point3d(eye);
        target.add(direction);
        // Transform3D.lookAt builds the scene-to-eye transform; inverting it gives the
        // camera-to-scene transform the view platform takes.
        t.lookAt(eye, target, up);
        t.invert();
        return t;
    }

    /** Places the camera by a camera to scene transform; a center given becomes the point turned around. */
    public void setViewTransform(final org.jogamp.java3d.Transform3D transform, final Point3d center, final boolean animate) {
        final Point3d e = new Point3d();
        // The camera's origin, -z and +y are carried into the scene as eye, direction and up.
        // Vectors are transformed without the translation.
        transform.transform(e);
        final Vector3d d = new Vector3d(0.0, 0.0, -1.0);
        transform.transform(d);
        final Vector3d u = new Vector3d(0.0, 1.0, 0.0);
        transform.transform(u);
        lookAt(e, d, u);
        if (center != null) {
            centerOfRotation.set(center);
            // Without a center, the point turned around and the target distance stay as they were,
            // even if the new eye is far from them.
            targetDistance = e.distance(center);
        }
        updateView();
    }

    private void updateView() {
        if (viewGroup != null) {
            viewGroup.setTransform(getViewTransform());
        }
        if (j3dView != null) {
            j3dView.setProjectionPolicy(projection == Projection.ORTHOGRAPHIC
                    ? org.jogamp.java3d.View.PARALLEL_PROJECTION : org.jogamp.java3d.View.PERSPECTIVE_PROJECTION);
        }
    }

    /** The camera now: its eye, direction, up, the point it turns around and its distance. */
    public CameraState getViewState() {
        final CameraState state = new CameraState();
        state.eye.set(eye);
        state.direction.set(direction);
        state.up.set(up);
        state.center.set(centerOfRotation);
        state.targetDistance = targetDistance;
        return state;
    }

    /** Puts the camera as the state says. */
    public void setViewState(final CameraState state) {
        // The state's values are copied in, so the state object can be reused.
        lookAt(state.eye, state.direction, state.up);
        centerOfRotation.set(state.center);
        targetDistance = state.targetDistance;
        updateView();
    }

    /** Whether the device draws the canvas's points: the program's attached OpenCL device does. */
    public boolean isControlledBy(final Object device) {
        // This is an identity comparison with the active device, not equals.
        return device != null && device == app.bench.DeviceManager.getActiveDevice();
    }

    /** The region of the scene the canvas may show, for the bounds of lights and behaviours. */
    public org.jogamp.java3d.BoundingSphere getViewBounds(final Object unused) {
        return new org.jogamp.java3d.BoundingSphere(new Point3d(), 1.0E6);
    }

    /** Finds what the canvas's scene shows along rays. */
    public CameraCanvas getPicker() {
        return this;
    }

    /** The nearest point of the scene's shapes on the ray from the origin in the direction; null where it hits none. */
    public Picked pickClosest(final Point3d origin, final Vector3d rayDirection) {
        // Picking works only on a live graph, so otherwise null is returned.
        if (!sceneBranch.isLive()) {
            return null;
        }
        final org.jogamp.java3d.utils.pickfast.PickTool tool = new org.jogamp.java3d.utils.pickfast.PickTool(sceneBranch);
        tool.setMode(org.jogamp.java3d.PickInfo.PICK_GEOMETRY);
        tool.setFlags(org.jogamp.java3d.PickInfo.CLOSEST_INTERSECTION_POINT);
        tool.setShapeRay(origin, rayDirection);
        final org.jogamp.java3d.PickInfo info = tool.pickClosest();
        if (info == null || info.getClosestIntersectionPoint() == null) {
            return null;
        }
        return new Picked(info.getClosestIntersectionPoint(), InputType.DEFAULT);
    }

    /** The nearest point of the scene on the ray of the bounds (its start and start direction). */
    public Picked pick(final ShapeBounds bounds, final int mode, final boolean filtered, final int radius, final boolean strict) {
        // A bounds without a start point and direction has no ray to pick along.
        if (bounds.start == null || bounds.startNormal == null) {
            return null;
        }
        return pickClosest(bounds.start, bounds.startNormal);
    }

    /** The canvas's picture as it is on screen; null where it is not on screen or cannot be read. */
    public java.awt.image.BufferedImage capture() {
        // getLocationOnScreen throws for a component not showing. Robot reads screen pixels, so
        // anything covering the canvas is captured too.
        if (!isShowing() || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        final java.awt.Point corner = getLocationOnScreen();
        try {
            // The Robot is made for the screen the canvas is on, so a canvas on a second monitor
            // is read from that screen.
            return new java.awt.Robot(getGraphicsConfiguration().getDevice()).createScreenCapture(
                    new java.awt.Rectangle(corner.x, corner.y, getWidth(), getHeight()));
        } catch (final java.awt.AWTException | SecurityException e) {
            Log.logger.warn("Cannot capture the 3D view: " + e.getMessage());
            return null;
        }
    }

    /** The appearance of a shape in the role's colour: lit where asked (see AppearanceStyles). */
    public static org.jogamp.java3d.Appearance createAppearance(final ColorRole role, final String type, final String kind,
            final String variant, final java.awt.Color color, final CameraCanvas constraint, final boolean lit) {
        // The result is opaque, filled, Gouraud shaded and without a texture.
        return createAppearance(null, false, false, 1.0f, org.jogamp.java3d.ColoringAttributes.SHADE_GOURAUD, null,
                getColor(role, type, color, null, constraint), constraint, lit);
    }
    /** The drags of the left mouse button on the canvas (a rectangle dragged out), followed from the start. */
    private final DragAction dragAction = new DragAction(this);

    public DragAction getDragAction() {
        return dragAction;
    }

    // ---- picking (added for the pick resolver)

    private AudioDevice device;
    /**
     * -1 until the mouse first moves; getCursor and unproject then use the middle pixel.
     */
    private int mouseX = -1;
    private int mouseY = -1;

    /** The view the canvas belongs to; null for a canvas of its own. */
    public AudioDevice getDevice() {
        return device;
    }

    public void setDevice(final AudioDevice device) {
        this.device = device;
    }

    /** The ray through the pixel: its start (the eye, or on the eye's plane for an orthographic view) and direction. */
    public Ray getRay(final int x, final int y) {
        return new Ray(rayStart(x, y), getDirection(x, y, null));
    }

    /** The 3D cursor: the point under the mouse at the distance looked at (the middle of the canvas before the mouse moved). */
    public Point3d getCursor(final Object unused) {
        // At 800×600, before any mouse move, this is pixel (400, 300).
        final int x = mouseX >= 0 ? mouseX : width / 2;
        final int y = mouseY >= 0 ? mouseY : height / 2;
        final Ray ray = getRay(x, y);
        final Point3d p = new Point3d(ray.origin);
        // Orthographic: the ray's start itself, on the eye's plane.
        p.scaleAdd(projection == Projection.ORTHOGRAPHIC ? 0.0 : targetDistance, ray.direction, p);
        return p;
    }

    /** The ray under the mouse: its direction, its start, and the camera's up direction (any may be null). */
    public void unproject(final Vector3d rayDirection, final Point3d rayStart, final Vector3d upDirection, final Object unused) {
        final int x = mouseX >= 0 ? mouseX : width / 2;
        final int y = mouseY >= 0 ? mouseY : height / 2;
        final Ray ray = getRay(x, y);
        if (rayDirection != null) {
            rayDirection.set(ray.direction);
        }
        if (rayStart != null) {
            rayStart.set(ray.origin);
        }
        if (upDirection != null) {
            upDirection.set(up);
        }
    }

    /** Finds the document's shapes that a click hits (see Picker). */
    public Picker getPicker(final Object unused) {
        return new Picker(this);
    }

    /** Picks the canvas's scene through its pixels (the scene has to be live: the canvas in its view). */
    public org.jogamp.java3d.utils.picking.PickCanvas getPickCanvas() {
        final org.jogamp.java3d.utils.picking.PickCanvas pick = new org.jogamp.java3d.utils.picking.PickCanvas(this, sceneBranch);
        pick.setMode(org.jogamp.java3d.utils.picking.PickTool.GEOMETRY_INTERSECT_INFO);
        return pick;
    }

    /** The intersection of a pick nearest to the eye; null where it has none. */
    public Point3d intersectionPoint(final org.jogamp.java3d.utils.picking.PickResult result) {
        if (result == null || result.numIntersections() == 0) {
            return null;
        }
        // The intersection closest to the eye is taken, not the first one found.
        final org.jogamp.java3d.utils.picking.PickIntersection hit = result.getClosestIntersection(new Point3d(eye));
        // The coordinates are in the virtual world, not in the shape's local ones.
        return hit != null ? hit.getPointCoordinatesVW() : null;
    }

    // ---- what is drawn over the scene (the navigation bar...)

    private final java.util.List<ViewOverlay> overlays = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Draws the overlay over the scene after each frame; a control among them takes the clicks on it. */
    public void addOverlay(final ViewOverlay overlay) {
        // null and duplicates are ignored, so each overlay is drawn once per frame.
        if (overlay != null && !overlays.contains(overlay)) {
            overlays.add(overlay);
        }
    }

    public java.util.List<ViewOverlay> getOverlays() {
        // The live list itself, not a copy: changes through it change what is drawn.
        return overlays;
    }

    /** A click on the canvas: the first overlay control under it takes it. */
    public boolean clickOverlays(final int x, final int y) {
        // Controls are asked in the order they were added; after the first one that takes the
        // click, the rest are not asked.
        for (final ViewOverlay overlay : overlays) {
            if (overlay instanceof widgets.Control && ((widgets.Control) overlay).click(x, y)) {
                repaint();
                return true;
            }
        }
        return false;
    }

    // ---- the scene of a view that shows one item (added for the scene and isolation views)

    private org.jogamp.java3d.TransformGroup sceneRoot;
    private org.jogamp.java3d.Background background;
    private final LayerManager layers = new LayerManager();
    private final java.util.Set<GeometricComponent> isolated = new java.util.LinkedHashSet<>();
    private boolean dirty;

    private org.jogamp.java3d.BranchGroup sceneRootBranch;

    /**
     * The group under which a view puts its own shapes; made on first use, it joins the scene when the
     * canvas is first attached (until then shapes of any kind can be added to it).
     */
    public synchronized org.jogamp.java3d.TransformGroup getSceneRoot() {
        if (sceneRoot == null) {
            sceneRoot = Nodes.createTransformGroup("sceneRoot", true);
            sceneRootBranch = Nodes.createBranchGroup("sceneRootBranch", true);
            sceneRootBranch.addChild(sceneRoot);
            // The branch is added now only if the canvas already draws; otherwise attach adds it.
            if (isAttached()) {
                addSceneRoot();
            }
        }
        return sceneRoot;
    }

    private synchronized void addSceneRoot() {
        // A live branch is not added again, since Java 3D refuses a node that already has a
        // parent. After clearScene the branch is no longer live and is added again here.
        if (sceneRootBranch != null && !sceneRootBranch.isLive()) {
            addToScene(sceneRootBranch);
        }
    }

    public void setNearClipDistance(final double distance) {
        j3dView.setFrontClipDistance(distance);
    }

    public void setFarClipDistance(final double distance) {
        j3dView.setBackClipDistance(distance);
    }

    /** The colour behind the scene (black without one). */
    public synchronized void setViewBackground(final java.awt.Color color) {
        // The background is made and added once; later calls only recolour it, which
        // ALLOW_COLOR_WRITE allows while live.
        if (background == null) {
            background = new org.jogamp.java3d.Background();
            background.setCapability(org.jogamp.java3d.Background.ALLOW_COLOR_WRITE);
            background.setApplicationBounds(getViewBounds(null));
            final org.jogamp.java3d.BranchGroup branch = Nodes.createBranchGroup("background", false);
            branch.addChild(background);
            addToScene(branch);
        }
        final java.awt.Color c = color != null ? color : java.awt.Color.BLACK;
        background.setColor(new org.jogamp.vecmath.Color3f(c.getRGBColorComponents(null)));
    }

    public void setProjection(final ProjectionType type) {
        setProjection(type.toProjection());
        // Unlike setProjection(Projection), this also updates the Java 3D view's projection.
        updateView();
    }

    /** The viewing direction, the eye and the up direction (see getCameraFrame). */
    public void getViewFrame(final Vector3d direction, final Point3d position, final Vector3d upDirection, final Object unused) {
        configure(direction, position, upDirection, unused);
    }

    /** Puts the eye at the point looking at the target with the up direction given (the converters are not used). */
    public void lookAt(final Point3d eyePosition, final Object eyeConverter, final Point3d target, final Object targetConverter,
            final Vector3d upDirection, final Object upConverter, final boolean animate, final boolean keepUp) {
        final Vector3d d = new Vector3d();
        d.sub(target, eyePosition);
        if (d.length() < 1.0E-9) {
            return;
        }
        // Up is not checked here: it must not be parallel to the line of sight (see the
        // three-argument lookAt).
        lookAt(eyePosition, d, upDirection != null ? upDirection : VectorMath.getUpAxis());
        centerOfRotation.set(target);
        targetDistance = d.length();
        updateView();
    }

    /**
     * The camera to scene transform of an eye at the start looking at the end with the up direction, the
     * points in the site's coordinates (the scene's without a site).
     */
    public org.jogamp.java3d.Transform3D computeViewTransform(final Point3d start, final Object startConverter, final Point3d end,
            final Object endConverter, final Vector3d upDirection, final SiteCoordinateSystem site) {
        final Point3d s = site != null ? site.convert(start, true) : new Point3d(start);
        final Point3d e = site != null ? site.convert(end, true) : new Point3d(end);
        // Coincident points give no view, so callers get null.
        if (s.distance(e) < 1.0E-9) {
            return null;
        }
        final org.jogamp.java3d.Transform3D t = new org.jogamp.java3d.Transform3D();
        t.lookAt(s, e, upDirection != null ? upDirection : VectorMath.getUpAxis());
        t.invert();
        return t;
    }

    /** Whether the canvas shows its view: what it shows can be chosen. */
    public boolean isReady() {
        return isAttached();
    }

    /** Brings the canvas up to date: the camera's transform and projection, then it is drawn anew. */
    public void update() {
        updateView();
        repaint();
    }

    /** What the render tasks choose the components by: what the camera sees now. */
    public Sector getQuery() {
        return Sector.of(this);
    }

    /** The layers of the view's scene, one a folder (see LayerManager). */
    public LayerManager getLayerManager() {
        return layers;
    }

    /** With enable, the view shows only the targets of the group's layer; without, all of it again. */
    public void isolate(final java.util.Set<GeometricComponent> targets, final BaseFolder group, final boolean enable) {
        // The same set object is reused on every call and handed to the layer. getIsolated views
        // this same set.
        isolated.clear();
        if (enable && targets != null) {
            isolated.addAll(targets);
        }
        // Passing null ends the isolation, so the whole layer shows again.
        layers.getLayer(group).setIsolated(enable ? isolated : null);
        dirty = true;
        repaint();
    }

    /** The components the view isolates; empty when it shows all. */
    public java.util.Set<GeometricComponent> getIsolated() {
        // A read-only view that follows later isolate calls.
        return java.util.Collections.unmodifiableSet(isolated);
    }

    /** Whether the scene changed since it was last drawn. */
    public void setDirty(final boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    // ---- what the renderer of a scene view asks the camera (added for ContourGroup)

    /** The pixel the scene point shows at (see toScreen). */
    public org.jogamp.vecmath.Point2d measure(final Point3d p) {
        return toScreen(p);
    }

    /** The scene point under the pixel at the distance looked at (on the eye's plane for an orthographic view). */
    public Point3d screenToWorld(final int x, final int y) {
        final Ray ray = getRay(x, y);
        final Point3d p = new Point3d(ray.origin);
        p.scaleAdd(projection == Projection.ORTHOGRAPHIC ? 0.0 : targetDistance, ray.direction, p);
        return p;
    }

    /** The ray under the mouse (see unproject). */
    public void getRay(final Vector3d rayDirection, final Point3d rayStart, final Vector3d upDirection, final Object unused) {
        unproject(rayDirection, rayStart, upDirection, unused);
    }

    /** Whether the canvas draws: it is in its view (see attach). */
    public boolean isAttached() {
        return j3dView != null && j3dView.indexOfCanvas3D(this) >= 0;
    }

    /** The Java 3D view the canvas belongs to, attached or not (it draws only while attached to it). */
    public org.jogamp.java3d.View getCameraView() {
        return j3dView;
    }

    // ---- the canvas as the panel of a view (its information line, navigation bar and quality)

    private RenderMode renderMode = RenderMode.NONE;

    /** The quality the canvas draws pictures (panoramas, textures) at. */
    public void setRenderMode(final RenderMode mode) {
        this.renderMode = mode;
    }

    public RenderMode getRenderMode() {
        return renderMode;
    }

    /** Whether the canvas writes its line of information (the eye's height, the distance looked at) over the scene. */
    public void setInfoVisible(final boolean visible) {
        setDecorated(visible);
    }

    /** Shows or hides the navigation bars drawn over the scene. */
    public void setNavigatorVisible(final boolean visible) {
        for (final ViewOverlay overlay : overlays) {
            // Only overlays that are controls can be hidden; other overlays stay drawn.
            if (overlay instanceof widgets.Control) {
                ((widgets.Control) overlay).setVisible(visible);
            }
        }
        repaint();
    }

    /** Lays the canvas out again in its window. */
    public void updateLayout() {
        revalidate();
        repaint();
    }

    /** The group the scene shown is added to (see addToScene). */
    public org.jogamp.java3d.Group getScene() {
        return sceneSwitch;
    }

    // ---- the canvas as the viewer of a view that shows chosen entries (see WalkViewPanel.getViewer)

    private boolean linked = true;
    private HostListener listener;

    /** Same as setRenderMode. */
    public void setMode(final RenderMode mode) {
        setRenderMode(mode);
    }

    /** Whether the canvas's camera goes with the other views' (a view of its own is not linked). */
    public void setLinked(final boolean linked) {
        this.linked = linked;
    }

    public boolean isLinked() {
        return linked;
    }

    /** Draws the scene again; with changed, it is marked as changed since it was last drawn. */
    public void reload(final boolean changed) {
        // Without changed the scene is drawn again, and a mark already set stays.
        if (changed) {
            dirty = true;
        }
        repaint();
    }

    /** What takes the bus's events for the canvas: a change of the model, or a request to update the views, draws it again. */
    public synchronized HostListener getListener() {
        // The listener is made once, so the same object is handed out to register and unregister.
        if (listener == null) {
            listener = new HostListener() {
                @annotations.EventHandler
                public void onModel(final ModelChangeEvent event) {
                    reload(true);
                }

                @annotations.EventHandler
                public void onRequest(final ActionKind kind, final Object data) {
                    // Other requests are ignored.
                    if (kind == ActionKind.UPDATE_3DVIEW) {
                        reload(true);
                    }
                }
            };
        }
        return listener;
    }
}
