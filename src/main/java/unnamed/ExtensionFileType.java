package unnamed;

/**
 * A file type given by its extension alone; the extension is kept with its dot.
 */
public class ExtensionFileType extends FileType {
    private final String extension;

    public ExtensionFileType(String extension) {
        super();
        this.extension = extension.startsWith(".") ? extension : "." + extension;
    }

    @Override
    public String getExtension() {
        return this.extension;
    }
}
