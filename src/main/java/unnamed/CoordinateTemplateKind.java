package unnamed;

/**
 * Where a coordinate template comes from: the program itself, a template document, or the user (one
 * defined for an import).
 */
public enum CoordinateTemplateKind {
    PROGRAM,
    /**
     * A template read from a template document, not one of the program's own.
     */
    DOCUMENT,
    /**
     * A template the user defines for one import.
     */
    USER_DEFINED
}
