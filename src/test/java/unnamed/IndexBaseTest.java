package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IndexBaseTest {

    @Test
    void savesItsEntriesSortedAndKeepsItsAttributes(@TempDir Path dir) throws Exception {
        PointIndexFixture index = new PointIndexFixture();
        index.entries.put("walls", new IndexEntry(2, "walls"));
        index.entries.put("floor", new IndexEntry(1, "floor"));

        Path folder = dir.resolve("scan.idx");
        // Before saving, the folder does not exist and is not recognised as an index.
        assertFalse(IndexHandle.isSupported(folder));
        assertTrue(index.save(folder));
        // The entries were put in walls first. The file lists them sorted by name, one "name: id"
        // per line.
        assertEquals(List.of("floor: 1", "walls: 2"), Files.readAllLines(folder.resolve(IndexBase.getIndexFileName())));
        assertTrue(IndexHandle.isSupported(folder), "a saved index folder can be opened");
        assertFalse(index.save(Files.createFile(dir.resolve("taken"))), "no index where a file stands");

        assertEquals(2, index.getEntryId("walls"));
        // An unknown name gives -1.
        assertEquals(-1, index.getEntryId("roof"));
        index.setAttribute("spacing", 0.01, false);
        assertEquals(0.01, index.getAttributes().get("spacing"));
    }
}
