package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SyncFolderTest {

    @Test
    void aProjectIsOnDiskOnlyOnceCreatedAndIsFoundFromItsFiles(@TempDir Path dir) throws Exception {
        Path root = dir.resolve("site");
        // With false the project is not created on disk. So it is not usable, has no file
        // reference, and findStore finds nothing.
        SyncFolder loose = SyncFolder.fromPath(root, false);
        assertFalse(loose.isUsable());
        assertNull(loose.getFileRef(), "no file reference for a project that is not on disk");
        assertNull(BaseFolder.findStore(root, SyncFolder.class, SyncFolder.DEFAULT_DIR));

        SyncFolder project = SyncFolder.fromPath(root, true);
        assertTrue(project.isUsable());
        // The 10 bytes written here are the total size checked below.
        Path scan = Files.write(root.resolve("scan.txt"), new byte[10]);
        SyncFolder found = BaseFolder.findStore(scan, SyncFolder.class, SyncFolder.DEFAULT_DIR);
        assertEquals("site", found.getName());
        // The store folder created under the root does not count as a file.
        assertEquals(1, found.getFileCount(), "the store folder is not one of the project's files");
        assertEquals(10, found.getTotalSize());
        // The file reference allows a path beside the project root.
        assertTrue(found.getFileRef().allows(dir.resolve("results").toString()));
        assertEquals(scan.toFile(), found.getFileRef().getFiles().get(0));
    }

    @Test
    void extensionsAreAddedByTheirRulesAndOutputFilesNeverOverwrite(@TempDir Path dir) throws Exception {
        FileExtension csv = new FileExtension("csv");
        // An existing extension is replaced, unless the flag keeps it and the new one is appended.
        assertEquals("a.csv", csv.addExtension("a", false));
        assertEquals("a.csv", csv.addExtension("a.txt", false));
        assertEquals("a.txt.csv", csv.addExtension("a.txt", true));
        // The dot in a directory name is not taken as an extension.
        assertEquals("v1.2/a.csv", csv.addExtension("v1.2/a", false));
        // An extension that already matches, in any case, is left as written.
        assertEquals("a.CSV", csv.addExtension("a.CSV", true));
        assertEquals("b", FileRef.DEFAULT.addExtension("b", true));
        assertTrue(FileRef.DEFAULT.accepts(new File("x.any")));

        File first = FileChecker.resolveOutputFile("out", dir, csv);
        assertEquals("out.csv", first.getName());
        Files.createFile(first.toPath());
        // When out.csv exists, the next name gets "_1" before the extension.
        assertEquals("out_1.csv", FileChecker.resolveOutputFile("out", dir, csv).getName());
    }
}
