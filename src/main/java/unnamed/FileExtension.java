/*
 * Wraps a lower-cased file name extension and compares it by text with any FileRef, so two
 * instances with the same extension are equal and hash alike. Instances come from a name or File
 * through the constructors, or from the static factories, which fall back to the shared NONE when
 * Apache Commons finds no extension. The other methods build names and paths from the stored text.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.File;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Objects;

import org.apache.commons.io.FilenameUtils;

public class FileExtension implements FileRef {
    /**
     * Shared instance whose stored extension is empty and whose dotted form is empty too.
     */
    public static final FileExtension NONE;
    @NotNull
    private String extension;

    static {
        NONE = new EmptyExtension("");
    }

    public FileExtension(@NotNull File file) {
        this(file.getName());
    }

    /**
     * Null gives "*"; otherwise the text after the last dot, lower-cased, e.g. "Report.TAR.GZ"
     * becomes "gz" and "TXT" becomes "txt".
     */
    public FileExtension(@Nullable String name) {
        if (name == null) {
            this.extension = "*";
        } else {
            int dotIndex = name.lastIndexOf(46);
            if (dotIndex >= 0) {
                name = name.substring(dotIndex + 1);
            }

            this.extension = name.toLowerCase();
        }
    }

    @Override
    @NotNull
    public String getExtension() {
        return this.extension;
    }

    @Override
    @NotNull
    public String getDotExtension() {
        return new StringBuilder(".").append(this.extension).toString();
    }

    @NotNull
    public String withExtension(String name) {
        return addExtension(name, true);
    }

    /** The file name of the given name with this extension, see {@link #withExtension(String)}. */
    @NotNull
    public String resolveName(String name) {
        return withExtension(name);
    }

    @Override
    @NotNull
    public String toString() {
        return this.getDotExtension();
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (other instanceof FileRef) {
            return this.getExtension().equals(((FileRef) other).getExtension());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getExtension());
    }

    @NotNull
    public Path siblingWithExtension(@NotNull Path path) {
        // Appends rather than replaces: a.txt with extension pdf becomes a.txt.pdf in the same
        // directory.
        return path.resolveSibling(new StringBuilder().append(path.getFileName()).append(this.getDotExtension()).toString());
    }

    @NotNull
    public static FileExtension fromFileName(@NotNull String fileName) {
        String extension = FilenameUtils.getExtension(fileName);
        // Only the part after the last dot is kept, so archive.tar.gz gives gz; an empty result
        // yields NONE.
        return CollectionUtil.isEmptyText(extension) ? NONE : new FileExtension(extension);
    }

    @NotNull
    public static FileExtension fromPath(Path path) {
        return fromFileName(path.getFileName().toString());
    }

    @NotNull
    public static FileExtension fromFile(File file) {
        return fromFileName(file.getName());
    }

    @NotNull
    public static String[] toExtensionStrings(Collection<FileExtension> extensions) {
        if (CollectionUtil.isEmpty(extensions)) {
            return new String[0];
        }
        return extensions.stream().map(FileExtension::getExtension).toArray(size -> new String[size]);
    }
}
