package unnamed;

/**
 * Names and file extensions fixed when the program is built: the build itself (its name is the
 * version the program's data folder is named after), the pages it writes, and backup copies.
 */
public enum BuildConstants {
    /**
     * CURRENT has no extension, so its suffix adds nothing to a file name.
     */
    CURRENT("1.0", ""),
    DEFAULT("page", ".html"),
    BACKUP("backup", ".bak");

    private final String name;
    private final String extension;

    BuildConstants(String name, String extension) {
        this.name = name;
        this.extension = extension;
    }

    public String getName() {
        return name;
    }

    public String getExtension() {
        return extension;
    }

    /** What is put after a file's base name: its extension. */
    public String suffix() {
        // The extension includes its dot, so getName() + suffix() of BACKUP gives "backup.bak".
        return getExtension();
    }
}
