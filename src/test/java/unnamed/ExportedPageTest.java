package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportedPageTest {

    @Test
    void anExportedPageIsARowNamedFromItsScanAndPose(@TempDir Path dir) throws Exception {
        File scan = ScanFixture.write(dir.resolve("site.e57").toFile(), "7");
        PageTable table = new PageTable();
        ExportedPage page = new ExportedPage(table, scan, "Scan A", "", 12, false);
        table.updateRow(page);
        assertSame(page, table.findRow("site", PageColumn.NAME.getIndex(), null));
        assertEquals(0, page.getRowIndex());

        assertEquals("Scan A", page.getMetadata().getName());
        String full = "site_Scan A_" + scan.getPath() + "_pose012";
        assertEquals(full, page.buildName(12, true, true, true, true, 0, ""));
        assertEquals("Scan A_pose003", page.buildName(3, false, true, false, true, 0, ""), "no empty parts");
        assertEquals("site_Scan A", page.buildName(12, true, true, true, true, 1, dir.toString()), "the part before the folder");
        assertEquals(File.separator + "site.e57_pose012", page.buildName(12, true, true, true, true, -1, dir.toString()),
                "the part after the folder");
        assertEquals("", page.buildName(12, false, false, true, false, 1, dir.toString()), "nothing before a folder at the start");
        assertEquals("pose1234", page.formatIndex(1234));
    }
}
