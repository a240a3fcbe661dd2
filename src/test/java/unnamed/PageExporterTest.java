package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PageExporterTest {

    private static SyncFolder project(Path dir, String store) throws Exception {
        // Opening with true creates the project and its default folder, so the properties file can
        // be written; opening again with false reads it.
        SyncFolder.fromPath(dir, true);
        Files.write(dir.resolve(SyncFolder.DEFAULT_DIR).resolve("project.properties"), store.getBytes(StandardCharsets.UTF_8));
        return SyncFolder.fromPath(dir, false);
    }

    @Test
    void exportsThePageFromItsTemplate(@TempDir Path dir) throws Exception {
        // The version appears after the name with a "v" in front; with no version given, the
        // second test expects "v1".
        SyncFolder project = project(dir, "name=Harbour\nversion=2.1\ndate.survey=2024-05-01\n");
        PageExporter exporter = new PageExporter(project);
        Path files = dir.resolve("page").resolve("files");
        assertTrue(ImageWriter.write(new BufferedImage(140, 70, BufferedImage.TYPE_INT_RGB), files.resolve("thumbnail.png").toFile()));
        assertTrue(ImageWriter.write(new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB), files.resolve("source.png").toFile()));
        // The 2400 x 1200 stage image is shown at half size, 1200 x 600.
        assertTrue(ImageWriter.write(new BufferedImage(2400, 1200, BufferedImage.TYPE_INT_RGB), files.resolve("stage.png").toFile()));

        assertTrue(exporter.export());

        String page = new String(Files.readAllBytes(dir.resolve("page").resolve("index.html")), StandardCharsets.UTF_8);
        assertTrue(page.contains("<h1>Harbour v2.1</h1>"), page);
        assertTrue(page.contains("Survey - 2024-05-01"), page);
        assertTrue(page.contains("src=\"files/stage.png\" width=\"1200\" height=\"600\""), page);
        assertFalse(page.contains("{{"), page);
        // Only the thumbnail file's height is checked after export, against the 70 it must end up
        // at.
        assertEquals(70, ImageWriter.readSize(files.resolve("thumbnail.png").toFile()).height, "the thumbnail is scaled to 70 high");
    }

    @Test
    void failsWithoutItsFolderAndFillsEveryPlaceholderWithoutImages(@TempDir Path dir) throws Exception {
        PageExporter exporter = new PageExporter(project(dir, "name=Harbour\n"));
        // Export fails while the page folder is missing; it does not create it.
        assertFalse(exporter.export(), "the page folder is made by whoever puts the images there");

        Files.createDirectories(dir.resolve("page").resolve("files"));
        assertTrue(exporter.export());
        String page = new String(Files.readAllBytes(dir.resolve("page").resolve("index.html")), StandardCharsets.UTF_8);
        // Without images, each one still gets a 70 x 70 box, and no placeholder is left unfilled.
        assertTrue(page.contains("width=\"70\" height=\"70\""), "missing images keep a 70 x 70 box");
        assertTrue(page.contains("<h1>Harbour v1</h1>"), page);
        assertFalse(page.contains("{{"), page);
    }
}
