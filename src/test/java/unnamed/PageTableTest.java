package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The table of page jobs: rows found by a column's text, removed, counted by kind. */
class PageTableTest {

    @Test
    void findsAndRemovesRows() {
        PageTable table = new PageTable();
        // An empty table gives -1 and null, and clearing it again does nothing.
        assertEquals(-1, table.findRowIndex("a", PageColumn.NAME.getIndex(), null), "an empty table has no row");
        assertNull(table.findRow("a", PageColumn.NAME.getIndex(), null));
        table.removeAllRows();

        PageJob a = new PageJob(table, new File("/data/Alpha.e57"), ItemDataKind.E57RGBBW, "", 1, 0, "");
        PageJob b = new PageJob(table, new File("/data/beta.jpg"), ItemDataKind.PANO, "", 2, 50, "Shared");
        // "Shared" and "shared" differ only in case, for the case-free match and the exclusion
        // checks.
        PageJob c = new PageJob(table, new File("/data/gamma.jpg"), ItemDataKind.PANO, "", 3, 0, "shared");
        table.updateRow(a);
        table.updateRow(b);
        table.updateRow(c);
        assertEquals(3, table.getRowCount2());
        // Rows are numbered in the order they were added, from 0.
        assertEquals(2, c.getRowIndex());
        assertEquals(ItemDataKind.PANO, table.getTable().getValueAt(1, PageColumn.FILETYPE.getIndex()));

        int name = PageColumn.NAME.getIndex();
        assertEquals(0, table.findRowIndex("ALPHA", name, null), "the text is compared without case");
        assertEquals(1, table.findRowIndex("shared", name, null));
        // With b passed over, the next match, c in row 2, is found.
        assertEquals(2, table.findRowIndex("shared", name, b), "the excluded row is passed over");
        assertSame(c, table.findRow("SHARED", name, b));
        // Only the two panorama jobs are counted; the E57 job is of another kind.
        assertEquals(2, table.countMatching(List.of(ItemDataKind.PANO)));

        table.removeRow(0);
        // Removing row 0 moves b to 0 and c to 1, so row 2 no longer exists.
        assertEquals(0, b.getRowIndex(), "the rows below move up");
        assertSame(c, table.getRow(1));
        assertNull(table.getRow(2));
        table.removeAllRows();
        assertEquals(0, table.getRowCount2());
    }
}
