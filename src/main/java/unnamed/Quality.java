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

  /** Same level: the level itself is asked for (a level matches only itself). */
  public boolean matches(Quality other) {
    return this == other;
  }

  /** Whether the level reaches the other one, so that the other (a cap) can stand for it. */
  public boolean isCompatibleWith(Quality other) {
    return other != null && isAtLeast(other);
  }

  /** The level at the index (0 VERY_LOW, 1 LOW, 2 MEDIUM...); an index out of range gives the nearest one. */
  public static Quality fromIndex(int index) {
    Quality[] all = values();
    return all[Math.max(0, Math.min(all.length - 1, index))];
  }
}
