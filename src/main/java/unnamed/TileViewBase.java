package unnamed;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Point3d;

import app.text.Content;

/**
 * Base of the views that show a scene in tiles: the tiles' settings, the same for all such views
 * (whether the views draw in tiles, how many tiles a side, the most of them, whether a tile is
 * drawn opaque). A view of a panorama item (see SphereView) shows the item's tiles in a 3D view: its
 * scene root hangs in the view's canvas once its tiles are loaded (see load), placed at the item.
 */
public abstract class TileViewBase {

    /** The most tiles (and pages) a side. */
    public static final int maxValue = 16;

    /** Whether the views draw in tiles (high precision). */
    public static boolean tileEnabled = false;

    /** How many tiles a side the views draw. */
    public static int tileCount = 4;

    /** Whether a tile is drawn opaque unless told otherwise. */
    public static boolean defaultOpaque = true;

    /**
     * Shared by all views, so every load of any view gets its own id; ids rise by one and start at
     * 1.
     */
    private static final AtomicLong loads = new AtomicLong();

    /** The item the view shows. */
    protected final Item TAU;
    /** The 3D view the view shows in. */
    protected final AudioDevice document;
    /** What the view's tiles are drawn on: the view's canvas. */
    protected final TileSource SLICE_BASE;
    /** The branch of the view's shapes. */
    protected final BranchGroup sceneRoot = new BranchGroup();
    /** The loading under way (see load); null before the first. */
    protected Future<Boolean> ENABLED_FLAG;
    /** Whether the view stands at its item's origin (once its tiles are being loaded). */
    protected boolean origin;
    private boolean visible = true;

    /**
     * A view without item, device or source: pickWithin always returns false and attach never
     * hangs the scene root anywhere.
     */
    protected TileViewBase() {
        this(null, null, null);
    }

    protected TileViewBase(Item item, AudioDevice document, TileSource source) {
        this.TAU = item;
        this.document = document;
        this.SLICE_BASE = source;
        // Java 3D capabilities can be set only while the node is not yet live or compiled, so they
        // are set here. ALLOW_DETACH lets detachScene take the root out, and the children
        // capabilities let shapes be read, added and replaced once it hangs in the scene.
        sceneRoot.setCapability(BranchGroup.ALLOW_DETACH);
        sceneRoot.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        sceneRoot.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        sceneRoot.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
    }

    /** Whether this view draws a tile opaque unless told otherwise: the views' common setting. */
    public boolean getDefaultOpaque() {
        return defaultOpaque;
    }

    public Item getItem() {
        return TAU;
    }

    public BranchGroup getSceneRoot() {
        return sceneRoot;
    }

    /** The tiles the view shows. */
    protected abstract List<Tile> getTiles();

    /** The tiles the view shows now. */
    public List<Tile> tiles() {
        return getTiles();
    }

    /** Loads the tiles of the layer in the background; the hook runs once they are shown (or failed). */
    public synchronized CompletableFuture<Boolean> load(ResourceKey key, ImageTileLayer layer, boolean flag, Hook hook) {
        // Synchronized, so the id taken and the future stored in ENABLED_FLAG always belong to the
        // same call: ENABLED_FLAG holds the future of the last load started.
        CompletableFuture<Boolean> loading = loadTiles(key, layer, flag, hook, loads.incrementAndGet());
        ENABLED_FLAG = loading;
        return loading;
    }

    protected abstract CompletableFuture<Boolean> loadTiles(ResourceKey key, ImageTileLayer layer, boolean flag, Hook hook, long id);

    /** Hangs the view's scene root in the canvas it is drawn on (once). */
    protected void attach(ResourceKey key, ImageTileLayer layer, boolean flag, Hook hook, Item book) {
        // A Java 3D node can have only one parent, so the root is added only while it has none.
        // Nothing happens without a source or canvas.
        if (sceneRoot.getParent() == null && SLICE_BASE != null && SLICE_BASE.getCanvas() != null) {
            SLICE_BASE.getCanvas().addToScene(sceneRoot);
        }
    }

    /** Takes the view's scene root out of the canvas. */
    protected void detachScene() {
        sceneRoot.detach();
    }

    /** Stops showing the view. */
    public void close() {
        detachScene();
    }

    /** Places the view's shapes where its item is. */
    public abstract void updateTransform();

    /** Told of an event of a projection onto the view's item. */
    public abstract void onEvent(ViewEvent event, ProjectionTask task);

    /** Whether a pick in the camera reaches the view. */
    public abstract boolean pickAt(CameraCanvas camera, boolean flag);

    /** Whether the camera's eye lies within the radius of the view's item (a pick reaches the view from there). */
    protected boolean pickWithin(CameraCanvas camera, float radius, boolean flag) {
        // Without an item or its origin there is no point to measure from, so a pick never reaches
        // the view.
        if (TAU == null || TAU.getOrigin() == null) {
            return false;
        }
        Point3d eye = camera.getEyePosition();
        // The bound is inclusive: with the origin at (0,0,0) and the eye at (3,4,0), the distance
        // is 5, so a radius of 5 still reaches the view.
        return eye.distance(TAU.getOrigin()) <= radius;
    }

    protected abstract boolean isAnimating();

    /** Whether the content is drawn by the view. */
    public abstract boolean isAttached(Content<?> content);

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Whether the view stays put when the camera moves. */
    public abstract boolean isFixed();

    /** The panorama the view shows; null where its item has none. */
    protected abstract PanoramaCube getSceneData();
}
