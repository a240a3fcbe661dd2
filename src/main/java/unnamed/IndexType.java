package unnamed;

/**
 * Kind of an index structure.
 */
public enum IndexType {
    SPATIALINDEX
}
