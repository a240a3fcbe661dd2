package unnamed;

import java.util.ArrayList;
import java.util.List;

import app.text.Tile;

/**
 * A data set of the schedule: its name, the entries it runs between (its start entry first, then its end
 * entry) and the panorama tiles it shows.
 */
public class Dataset {
    private final String name;
    /**
     * The start entry comes first, then the end entry. The list itself is returned for callers to
     * fill.
     */
    private final List<CatalogItem> settings = new ArrayList<CatalogItem>();
    private final List<Tile> tiles = new ArrayList<Tile>();

    public Dataset(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CatalogItem> getSettings() {
        return settings;
    }

    public List<Tile> getTiles() {
        return tiles;
    }
}
