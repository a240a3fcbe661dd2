package unnamed;

/** Order in which a tree is walked: DEFAULT goes depth first (a node before its children), BREADTH_FIRST level by level. */
public enum SortMode {
  DEFAULT,
  BREADTH_FIRST
}
