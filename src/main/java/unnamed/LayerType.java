package unnamed;

/** Layer of a panorama book: the image as taken (RAW), its mask, or the one a view uses by default. */
public enum LayerType {
  RAW,
  MASK,
  DEFAULT
}
