package app.text;

/** One tile of a tiled panorama: its image at a zoom level and its place in the level's grid. */
public class Tile {
  private final LoadedImage image;
  private final int zoom;
  private final int index;

  public Tile(LoadedImage image, int zoom, int index) {
    this.image = image;
    this.zoom = zoom;
    this.index = index;
  }

  private unnamed.BaseTileSource source;

  /** The source the tile was taken from; null where it was not told. */
  public unnamed.BaseTileSource getSource() {
    return source;
  }

  public void setSource(unnamed.BaseTileSource source) {
    this.source = source;
  }
}
