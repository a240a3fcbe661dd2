package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectFileTest {

    private static ProjectFile openWhenRead(ProjectFile file) throws Exception {
        file.applyAsync(f -> f).get();
        for (int i = 0; i < 200 && file.getResult() == null; i++) {
            Thread.sleep(10);
        }
        return file;
    }

    @Test
    void aDescriptorIsWrittenAndReadBackAndItsIndexOpens(@TempDir Path dir) throws Exception {
        PointIndexFixture index = new PointIndexFixture();
        index.entries.put("walls", new IndexEntry(2, "walls"));
        index.entries.put("floor", new IndexEntry(1, "floor"));
        Path indexFolder = dir.resolve("site.idx");
        assertTrue(index.save(indexFolder));
        Path written = Files.writeString(dir.resolve("site.xml"), "<project><name> Site A </name><priority>3</priority>"
                + "<position>-1.5 3 2</position><offset>0 0.5 0.25</offset></project>");
        BaseFolder host = new BaseFolder(null, "site", dir) { };

        ProjectFile first = openWhenRead(new ProjectFile(host, indexFolder, written));
        assertEquals("Site A", first.getName());
        first.saveToXml(dir.resolve("copy.xml").toString());
        ProjectFile copy = openWhenRead(new ProjectFile(host, indexFolder, dir.resolve("copy.xml")));

        assertEquals("Site A", copy.getName());
        assertEquals(1.5f, copy.getTransform().getPosition().x);
        assertEquals(2f, copy.getTransform().getPosition().y);
        assertEquals(3f, copy.getTransform().getPosition().z);
        assertEquals(0.25f, copy.getTransform().getOffset().y);
        assertEquals(0.5f, copy.getTransform().getOffset().z);
        assertTrue(copy.isLoadable());
        assertTrue(copy.isLoaded(), "the index folder is read back");
        assertEquals(1, copy.getLoader().getEntryId("floor"));
        assertSame(copy.getResult(), host.getIndexHandle(), "the folder gets the open index");
        assertEquals(1.0f, copy.getProgress());
        copy.saveToXml(dir.resolve("again.xml").toString());
        assertTrue(Files.readString(dir.resolve("again.xml")).contains("<enabled>1</enabled>"), "the enabled flag is read back");
    }

    @Test
    void anImportThatDoesNotAppendReplacesTheIndexEntries(@TempDir Path dir) throws Exception {
        PointIndexFixture index = new PointIndexFixture();
        index.entries.put("walls", new IndexEntry(2, "walls"));
        Path indexFolder = dir.resolve("site.idx");
        assertTrue(index.save(indexFolder));
        ProjectFile project = openWhenRead(new ProjectFile(null, indexFolder, null));
        FileLoader loader = (FileLoader) project.getLoader();
        Path points = Files.writeString(dir.resolve("scan.xyz"), "0 0 0\n1 2 3\n");

        assertNotNull(loader.load(java.util.List.of(), false, 0, points, null, null, 1, null));
        assertEquals(2, loader.getEntryId("scan.xyz"));
        assertEquals(-1, loader.getEntryId("walls"), "the earlier entries are gone");
    }

    @Test
    void aBrokenOrMissingIndexLeavesTheProjectUnloaded(@TempDir Path dir) throws Exception {
        Path broken = Files.createDirectories(dir.resolve("broken.idx"));
        Files.writeString(broken.resolve(IndexBase.getIndexFileName()), "walls: two\n");
        ProjectFile bad = new ProjectFile(null, broken, null);
        bad.applyAsync(f -> f).get();
        Thread.sleep(200);
        assertTrue(bad.isLoadable());
        assertFalse(bad.isLoaded(), "an entry without a number is not an index");
        assertNull(bad.getResult());

        ProjectFile none = new ProjectFile(null, dir.resolve("nothing"), null);
        none.applyAsync(f -> f).get();
        assertNull(none.getLoader());
        assertFalse(none.isLoadable());
        assertNull(none.getResults());
    }
}
