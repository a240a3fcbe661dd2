package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of file the program writes or reads, known by its extension (with the dot).
 * Every type made registers itself, so the program can list the known types.
 */
public abstract class FileType {
    private static final List<FileType> TYPES = new ArrayList<FileType>();

    protected FileType() {
        synchronized (TYPES) {
            TYPES.add(this);
        }
    }

    public abstract String getExtension();

    public static FileType[] values() {
        synchronized (TYPES) {
            return TYPES.toArray(new FileType[TYPES.size()]);
        }
    }

    /** The registered type whose extension is the given one (with or without the dot), or null. */
    public static FileType forExtension(String extension) {
        if (extension == null || extension.isEmpty()) {
            return null;
        }
        String dotted = extension.startsWith(".") ? extension : "." + extension;
        synchronized (TYPES) {
            for (FileType type : TYPES) {
                if (dotted.equalsIgnoreCase(type.getExtension())) {
                    return type;
                }
            }
        }
        return null;
    }

    /** A file chooser filter for this type: the description, then the pattern "*" + extension. */
    public javafx.stage.FileChooser.ExtensionFilter createFilter(Messages description) {
        String pattern = "*" + getExtension();
        return new javafx.stage.FileChooser.ExtensionFilter(description + " (" + pattern + ")", pattern);
    }

    @Override
    public String toString() {
        return getExtension();
    }
}
