package unnamed;

/**
 * How the filters of several isolating entries are joined: a point passes one of them (union) or all of them (intersection).
 */
public enum CombineMode {
    UNION,
    INTERSECTION
}
