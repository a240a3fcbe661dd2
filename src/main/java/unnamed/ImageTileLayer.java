package unnamed;

/**
 * Layer of an item's image: DEFAULT the image itself, NAMED its scaled overview, TILE one tile of
 * the grid it is cut into; each with the pattern its files are named by.
 */
public enum ImageTileLayer {
  DEFAULT("%s"),
  NAMED("%s-overview"),
  TILE("%s-%s-%d-%d");

  private final String pattern;

  ImageTileLayer(String pattern) {
    this.pattern = pattern;
  }

  /** Whether the layer is a reduced one (not the image itself). */
  public boolean isFlagged() {
    return this != DEFAULT;
  }

  /** The image itself for a reduced layer, the overview for the image itself. */
  public ImageTileLayer opposite() {
    return this == DEFAULT ? NAMED : DEFAULT;
  }

  /** The next layer, the first after the last. */
  public ImageTileLayer next() {
    ImageTileLayer[] all = values();
    // Wraps around, so TILE.next() is DEFAULT.
    return all[(ordinal() + 1) % all.length];
  }

  /** How the layer is drawn: the overview in grey, the image and its tiles in colour. */
  public ColorMode getColorMode() {
    return this == NAMED ? ColorMode.GRAY : ColorMode.COLOR;
  }

  /** The file name (without extension) of this layer of the named image; TILE takes the tile's part, row and column. */
  public String fileName(String name, Object... tile) {
    Object[] args = new Object[tile.length + 1];
    args[0] = name;
    System.arraycopy(tile, 0, args, 1, tile.length);
    // TILE.fileName("site", "a", 2, 3) gives "site-a-2-3". Row and column must be integers for %d,
    // or String.format throws. Extra arguments given to DEFAULT or NAMED are ignored.
    return String.format(pattern, args);
  }
}
