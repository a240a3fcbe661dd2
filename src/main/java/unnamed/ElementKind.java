package unnamed;

/**
 * Which part of a mesh a selection names: nothing, a vertex, an edge, a face, or a detail object.
 */
public enum ElementKind {
    NONE,
    VERTEX,
    EDGE,
    FACE,
    DETAIL
}
