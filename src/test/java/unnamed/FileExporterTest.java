package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.ZipFile;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileExporterTest {

    private static Session site(Path dir) {
        Session session = new Session(null);
        LinearModel pipe = new LinearModel(null, SyncFolder.fromPath(dir, true));
        pipe.setLabel("pipe", false);
        pipe.setRange(Arrays.asList(new Point3d(0, 0, 0), new Point3d(2, 0, 0)), 0.2);
        session.add(pipe);
        return session;
    }

    @Test
    void writesAVerifiedProjectPackage(@TempDir Path dir) throws Exception {
        FileExporter exporter = new FileExporter();
        exporter.source = site(dir);
        // The source file has no extension. The package is written beside it as site.msz, and the
        // work folder "site" is removed afterwards.
        exporter.sourceFile = dir.resolve("site").toFile();
        exporter.includeMetadata = true;
        exporter.author = "tester";
        exporter.title = "Site";

        assertTrue(exporter.execute());

        File pack = dir.resolve("site.msz").toFile();
        assertTrue(Verifier.isImported(pack.getPath()));
        assertFalse(Files.exists(dir.resolve("site")), "the work folder is removed");
        try (ZipFile zip = new ZipFile(pack)) {
            String metadata = new String(zip.getInputStream(zip.getEntry(Verifier.METADATA_ENTRY)).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(metadata.contains("Author: tester"), metadata);
            assertTrue(metadata.contains("Title: Site"), metadata);
            String data = new String(zip.getInputStream(zip.getEntry("site.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(data.contains("name=\"pipe\""), data);
        }
    }

    @Test
    void packsDataGivenByTheCallerAndFailsWithoutAModel(@TempDir Path dir) throws Exception {
        FileExporter exporter = new FileExporter();
        exporter.source = site(dir);
        exporter.sourceFile = dir.resolve("given.msz").toFile();
        // setData stands in for the model's own XML. The entry, named after the source file, holds
        // exactly the 3 bytes of "raw".
        exporter.setData("raw".getBytes(StandardCharsets.UTF_8));
        assertTrue(exporter.execute());
        try (ZipFile zip = new ZipFile(dir.resolve("given.msz").toFile())) {
            assertEquals(3, zip.getInputStream(zip.getEntry("given.xml")).readAllBytes().length);
        }
        FileExporter empty = new FileExporter();
        empty.sourceFile = dir.resolve("none.msz").toFile();
        // Without a source, execute fails and writes no package.
        assertFalse(empty.execute());
        assertFalse(Files.exists(dir.resolve("none.msz")));
    }
}
