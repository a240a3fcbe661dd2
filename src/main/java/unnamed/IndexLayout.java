package unnamed;

/** How an index header lists its pages: FLAT names every page file beside the header. */
public enum IndexLayout {
  FLAT
}
