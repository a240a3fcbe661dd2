package unnamed;

/**
 * How a {@link RecordNode} looks for nodes: among its direct children only, or through its whole
 * subtree (depth first).
 */
public enum TraversalMode {
  CHILD_DIRECT,
  DFS
}
