package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Packs a work folder into a project package and checks it. A package is a zip file: the entry
 * METADATA_ENTRY (the package's metadata text, UTF-8) first, then every file of the work folder under
 * its path relative to the folder ('/' between folders).
 */
public class Verifier {
    public static final String METADATA_ENTRY = "metadata.txt";

    private Verifier() {
    }

    /**
     * Writes the package of the work folder beside it (the folder's path with the extension added) and
     * reads it back: true when every file of the folder is in it whole.
     */
    public static Boolean verify(Path workDir, String metadata, FileExtension extension) {
        if (workDir == null || !Files.isDirectory(workDir)) {
            Log.logger.error("No work folder to pack: " + workDir);
            return Boolean.FALSE;
        }
        Path target = Paths.get(workDir.toString() + extension.getDotExtension());
        List<Path> files = new ArrayList<Path>();
        try (Stream<Path> walk = Files.walk(workDir)) {
            walk.filter(Files::isRegularFile).sorted().forEach(files::add);
        } catch (IOException e) {
            Log.logger.error("Cannot list " + workDir + ": " + e.getMessage());
            return Boolean.FALSE;
        }
        try (OutputStream out = Files.newOutputStream(target); ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(METADATA_ENTRY));
            zip.write((metadata == null ? "" : metadata).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(entryName(workDir, file)));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        } catch (IOException e) {
            Log.logger.error("Cannot write the package " + target + ": " + e.getMessage());
            return Boolean.FALSE;
        }
        try (ZipFile zip = new ZipFile(target.toFile())) {
            if (zip.getEntry(METADATA_ENTRY) == null) {
                return Boolean.FALSE;
            }
            for (Path file : files) {
                ZipEntry entry = zip.getEntry(entryName(workDir, file));
                if (entry == null || entry.getSize() != Files.size(file) || entry.getCrc() != crc(file)) {
                    Log.logger.error("The package " + target + " lacks " + file);
                    return Boolean.FALSE;
                }
            }
            return Boolean.TRUE;
        } catch (IOException e) {
            Log.logger.error("Cannot read the package " + target + ": " + e.getMessage());
            return Boolean.FALSE;
        }
    }

    /** True when the file is a package this program wrote (it holds the metadata entry). */
    public static boolean isImported(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        try (ZipFile zip = new ZipFile(file)) {
            return zip.getEntry(METADATA_ENTRY) != null;
        }
    }

    private static String entryName(Path workDir, Path file) {
        return workDir.relativize(file).toString().replace(File.separatorChar, '/');
    }

    private static long crc(Path file) throws IOException {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        try (InputStream in = Files.newInputStream(file)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                crc.update(buffer, 0, n);
            }
        }
        return crc.getValue();
    }
}
