package unnamed;

/** Layer of a panorama book: the image as taken (RAW), its mask, or the one a view uses by default. */
public enum LayerType {
  RAW,
  MASK,
  DEFAULT;

  /** The index of the tile of the row and column (see Metadata#getShape). */
  public int indexOf(int row, int column) {
    return (row << 16) | (column & 0xffff);
  }
}
