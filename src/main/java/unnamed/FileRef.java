package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * A reference to a kind of file, given by its extension ("*" stands for any file).
 * getExtension() is without the dot, getDotExtension() with it.
 */
public interface FileRef {
    /** Any file. */
    FileExtension DEFAULT = new FileExtension((String) null);

    String getExtension();

    String getDotExtension();

    /** The registered file type of this extension, or null when the program knows none. */
    default FileType getFileType() {
        return FileType.forExtension(getDotExtension());
    }

    private boolean isAny() {
        return "*".equals(getExtension());
    }

    /** True when the name carries this extension (any name when this stands for any file). */
    private boolean acceptsName(String name) {
        if (name == null) {
            return false;
        }
        if (isAny()) {
            return true;
        }
        String dot = getDotExtension();
        if (dot.isEmpty()) {
            return FilenameUtils.getExtension(name).isEmpty();
        }
        return name.toLowerCase().endsWith(dot.toLowerCase());
    }

    default boolean accepts(File file) {
        return file != null && acceptsName(file.getName());
    }

    /** True when the file at the path is one this reference lets the program use. */
    default boolean allows(String path) {
        return path != null && accepts(new File(path));
    }

    /** The files of this kind in the working folder. */
    default List<File> getFiles() {
        return FileChecker.listFiles(new File(System.getProperty("user.dir")), this, false);
    }

    /**
     * The name with this extension: append adds it to the whole name, else it takes the place of the
     * name's own extension. A name that already ends with this extension, and any name when this
     * stands for any file, is kept as it is.
     */
    default String addExtension(String name, boolean append) {
        if (name == null || isAny() || acceptsName(name)) {
            return name;
        }
        if (!append) {
            int dot = name.lastIndexOf('.');
            if (dot > 0 && dot > Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'))) {
                name = name.substring(0, dot);
            }
        }
        return name + getDotExtension();
    }

    default String fileName(String name, boolean append) {
        return addExtension(name, append);
    }

    default String buildName(String name, boolean append) {
        return addExtension(name, append);
    }

    default String getSuffix() {
        return getDotExtension();
    }

    default File resolve(File file, boolean append) {
        if (file == null) {
            return null;
        }
        return new File(file.getParentFile(), addExtension(file.getName(), append));
    }

    default Path resolve(Path path, boolean append) {
        if (path == null || path.getFileName() == null) {
            return path;
        }
        return path.resolveSibling(addExtension(path.getFileName().toString(), append));
    }

    /** The name without its folders and without its extension. */
    static String baseNameOf(String name) {
        return FilenameUtils.getBaseName(name);
    }
}
