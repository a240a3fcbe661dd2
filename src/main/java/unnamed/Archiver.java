package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes zip archives of files and folders, the way a command line archiver does: it answers 0 when
 * the archive was written, 1 when it was not.
 */
public class Archiver {
    private Archiver() {
    }

    /**
     * Archives the source (a file or a folder with all it holds) into the target zip file. Entry names
     * are the paths relative to baseDir when the source lies in it, else relative to the source's folder.
     */
    public static int create(String source, String baseDir, String target) {
        Path src = Paths.get(source).toAbsolutePath().normalize();
        Path base = Paths.get(baseDir).toAbsolutePath().normalize();
        if (!src.startsWith(base) || src.equals(base)) {
            base = src.getParent();
        }
        Path zipFile = Paths.get(target).toAbsolutePath().normalize();
        List<Path> files = new ArrayList<Path>();
        try (Stream<Path> walk = Files.walk(src)) {
            walk.filter(Files::isRegularFile).filter(p -> !p.equals(zipFile)).sorted().forEach(files::add);
        } catch (IOException e) {
            Log.logger.error("Cannot list " + src + ": " + e.getMessage());
            return 1;
        }
        try (OutputStream out = Files.newOutputStream(zipFile); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(base.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
            return 0;
        } catch (IOException e) {
            Log.logger.error("Cannot write the archive " + zipFile + ": " + e.getMessage());
            return 1;
        }
    }
}
