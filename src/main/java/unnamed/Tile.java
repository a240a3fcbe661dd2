package unnamed;

import java.util.List;

/**
 * One view a render task works through: its projection (where it is seen from, how wide, its picture),
 * the captions of the layers it writes and the layer it lies in (-1 none, -2 over all others).
 */
public class Tile {
    private final Projected projected;
    private final List<String> layers;
    private final int layer;
    /** The shape of a tile of a panorama's sphere (see TileFactory#create); null for a tile of a render task. */
    public final org.jogamp.java3d.Node node;
    private final app.text.TextureHandle texture;
    private final Object holder;

    /** A tile of a panorama's sphere: its shape, drawing the texture kept for the holder. */
    public Tile(org.jogamp.java3d.Node node, app.text.TextureHandle texture, Object holder) {
        this.projected = null;
        this.layers = java.util.Collections.emptyList();
        this.layer = -1;
        this.node = node;
        this.texture = texture;
        this.holder = holder;
        if (texture != null) {
            texture.attach(holder);
        }
    }

    public app.text.TextureHandle getTexture() {
        return texture;
    }

    /** Lets go of the tile's texture and takes its shape out of the scene. */
    public void dispose() {
        if (texture != null) {
            texture.detach(holder);
        }
        if (node != null && node.getParent() instanceof org.jogamp.java3d.Group) {
            ((org.jogamp.java3d.Group) node.getParent()).removeChild(node);
        }
    }

    public Tile(Projected projected, List<String> layers, int layer) {
        this.projected = projected;
        this.layers = layers;
        this.layer = layer;
        this.node = null;
        this.texture = null;
        this.holder = null;
    }

    public Projected getProjected() {
        return projected;
    }

    public List<String> getLayers() {
        return layers;
    }

    public int getLayer() {
        return layer;
    }

    /** Whether the tile lies over all others: its colours replace theirs. */
    public boolean isOverlay() {
        return layer == -2;
    }

    @Override
    public String toString() {
        return projected + " " + layers;
    }
}
