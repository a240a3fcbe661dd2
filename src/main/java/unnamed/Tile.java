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

    public Tile(Projected projected, List<String> layers, int layer) {
        this.projected = projected;
        this.layers = layers;
        this.layer = layer;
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
