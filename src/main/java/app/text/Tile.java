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
}
