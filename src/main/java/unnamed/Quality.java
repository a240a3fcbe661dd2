package unnamed;

/** Detail level a view is drawn or an item is kept at, lowest first. */
public enum Quality {
  VERY_LOW,
  LOW,
  MEDIUM,
  SCAN,
  UHD,
  SCANUHD;

  public boolean isAtLeast(Quality other) {
    return ordinal() >= other.ordinal();
  }
}
