package unnamed;

/**
 * The names of a kind of file: its extension, and file names made safe for the file system.
 * {@link #FILE_NAMER} names the model packages (MSZ) that are shared and synchronised.
 */
public class FileNames {

    public static final FileNames FILE_NAMER = new FileNames(Format.MSZ.getFileExtension().getExtension());

    private static final String UNSAFE = "[\\\\/:*?\"<>|\\p{Cntrl}]";

    private final String extension;

    public FileNames(String extension) {
        this.extension = extension;
    }

    /** The extension with its dot (".obj"). */
    public String getExtension() {
        return "." + extension;
    }

    /**
     * The name with the characters a file name may not hold replaced by '_'; with addExtension, the
     * extension is added where the name lacks it.
     */
    public String toSafeName(String name, boolean addExtension) {
        String safe = name.replaceAll(UNSAFE, "_").trim();
        if (addExtension && !safe.toLowerCase().endsWith(getExtension())) {
            safe += getExtension();
        }
        return safe;
    }
}
