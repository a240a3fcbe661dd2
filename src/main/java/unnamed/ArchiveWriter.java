package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * A zip archive of folders: the files are stored under their path relative to the root, the
 * properties set on the archive are its comment. An existing archive can be opened to read its name
 * and comment.
 */
public class ArchiveWriter {

    private final File file;
    private Path root;
    private final List<Path> files = new ArrayList<>();
    private final Properties properties = new Properties();
    private String comment = "";

    private ArchiveWriter(File file) {
        this.file = file;
        Path parent = file.getAbsoluteFile().toPath().getParent();
        this.root = parent != null ? parent : file.getAbsoluteFile().toPath();
    }

    /** An archive to write of the given file or folder. */
    public static ArchiveWriter create(File file) {
        return new ArchiveWriter(file);
    }

    /** The archive at the path as it is on disk; null when there is none or it is no zip file. */
    public static ArchiveWriter open(Path path) {
        if (path == null || !Files.isRegularFile(path)) {
            return null;
        }
        try (ZipFile zip = new ZipFile(path.toFile())) {
            ArchiveWriter archive = new ArchiveWriter(path.toFile());
            // Without a comment, "" loads no properties.
            archive.comment = zip.getComment() != null ? zip.getComment() : "";
            archive.properties.load(new StringReader(archive.comment));
            return archive;
        } catch (IOException e) {
            Log.logger.warn("Not an archive: " + path + ": " + e.getMessage());
            return null;
        }
    }

    public String getName() {
        return file.getName();
    }

    public String getComment() {
        return comment;
    }

    /** The folder the names of the archived files are relative to. */
    public void setRoot(Path root) {
        // The root is made absolute because relativize needs both paths absolute, and the walked
        // files are absolute.
        this.root = root.toAbsolutePath();
    }

    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    /** Adds the files of the folder (or the file); an IOException when the folder cannot be read. */
    public void addFolder(Path folder) throws IOException {
        try (Stream<Path> walk = Files.walk(folder.toAbsolutePath())) {
            // Only regular files are kept, so an empty folder leaves no entry.
            walk.filter(Files::isRegularFile).forEach(files::add);
        }
    }

    /** Writes the archive to the path; false when it cannot be written (the reason is logged). */
    public boolean writeTo(Path target) {
        try {
            StringWriter text = new StringWriter();
            // Properties.store writes a date comment line first, so the comment differs on every
            // write, even for the same properties.
            properties.store(text, null);
            comment = text.toString();
            Path parent = target.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            // The zip stream closes before the file stream, so the central directory and comment
            // are written first.
            try (OutputStream out = Files.newOutputStream(target);
                    ZipOutputStream zip = new ZipOutputStream(out)) {
                // The stored properties must fit the zip comment limit of 0xFFFF bytes. Beyond it,
                // setComment throws IllegalArgumentException, which is not an IOException.
                zip.setComment(comment);
                for (Path path : files) {
                    // Adding the same file twice gives a duplicate entry name. ZipOutputStream
                    // rejects it with a ZipException, so the write returns false.
                    zip.putNextEntry(new ZipEntry(PathFileHelper.toPathString(root.relativize(path))));
                    Files.copy(path, zip);
                    zip.closeEntry();
                }
            }
            return true;
        } catch (IOException e) {
            Log.logger.error("Cannot write the archive " + target + ": " + e.getMessage());
            return false;
        }
    }
}
