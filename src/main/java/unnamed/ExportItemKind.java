package unnamed;

/**
 * A kind of item the program writes out; DEFAULT is the program's own model package.
 */
public interface ExportItemKind {
    /**
     * Since DEFAULT is Format.MSZ, Format has to implement ExportItemKind.
     */
    ExportItemKind DEFAULT = Format.MSZ;
}
