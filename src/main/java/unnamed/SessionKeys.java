package unnamed;

/**
 * The keys of what a session keeps of the file it was imported from (see Session.importFile).
 */
public final class SessionKeys {

    public static final String FILE_PATH = "filePath";
    public static final String FORMAT = "format";
    public static final String IMPORT_NAME = "importName";
    public static final String IMPORT_MODE = "importMode";
    public static final String FOLDER = "folder";
    public static final String INDEX = "index";
    public static final String LINK = "link";

    private SessionKeys() {
    }
}
