package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class QueryHelperTest {

    @Test
    void storesQueriesAndExportsThemToExcel(@TempDir Path dir) throws Exception {
        SyncFolder project = SyncFolder.fromPath(dir, true);
        ConnectionManager con = new ConnectionManager(project, "records", "tester");
        // The connection URL is the key passed to every QueryHelper call.
        String key = con.getUrl();
        Session session = new Session(null);

        // Clearing first starts the table empty, and it also creates the database folder that is
        // checked next.
        QueryHelper.deleteAll(con, key);
        assertTrue(Files.isDirectory(dir.resolve("records")), "the database lives in the project folder");
        assertTrue(QueryHelper.insertRecord(con, key, new Row(1, "walls", session)));
        assertTrue(QueryHelper.insertRecord(con, key, new Row(2, "floor", null)));

        List<PropertyMap> rows = QueryHelper.findAll(con, key, true);
        assertEquals(2, rows.size());
        assertEquals("walls", rows.get(0).get("NAME"));
        // A new record starts with ITEMS at 0.
        assertEquals(0, rows.get(0).get("ITEMS"));

        Path xlsx = dir.resolve("records.xlsx");
        try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx.toFile())) {
            assertTrue(QueryHelper.writeWorkbook(con, key, wb));
            wb.write(out);
        }
        assertTrue(con.disconnect(null));

        try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(xlsx.toFile()))) {
            Sheet sheet = wb.getSheet("QUERIES");
            assertEquals("NAME", sheet.getRow(0).getCell(1).getStringCellValue());
            assertEquals("walls", sheet.getRow(1).getCell(1).getStringCellValue());
            // Row 0 of the sheet is the header and each record takes one row after it. Column 0
            // holds the id as a number, and column 1 holds NAME.
            assertEquals(2.0, sheet.getRow(2).getCell(0).getNumericCellValue());
            // getLastRowNum is zero-based, so a header plus two records gives 2.
            assertEquals(2, sheet.getLastRowNum());
        }
    }

    @Test
    void keepsTheFirstRecordOfAnIdUpdatesItAndDropsEmptyOnes(@TempDir Path dir) {
        ConnectionManager con = new ConnectionManager(SyncFolder.fromPath(dir, true), "records", null);
        String key = con.getUrl();
        QueryHelper.deleteAll(con, key);
        assertTrue(con.isTableEmpty(null, "QUERIES"));
        assertTrue(QueryHelper.insertRecord(con, key, new Row(7, "first", null)));
        // A second insert with the same id leaves the first record as it was. Its return value is
        // not checked.
        QueryHelper.insertRecord(con, key, new Row(7, "second", null));
        assertEquals("first", QueryHelper.findById(con, key, 7).get("NAME"));

        PropertyMap record = QueryHelper.findById(con, key, 7);
        record.put("ITEMS", 3);
        assertTrue(QueryHelper.updateRecord(con, key, record));
        QueryHelper.insertRecord(con, key, new Row(8, "empty", null));
        // This removes the record whose ITEMS is still 0 (id 8) and keeps id 7, which now has 3.
        assertTrue(QueryHelper.deleteRecord(con, key));

        List<PropertyMap> rows = QueryHelper.findAll(con, key, false);
        assertEquals(1, rows.size());
        assertEquals(3, rows.get(0).get("ITEMS"));
        con.disconnect(null);
    }
}
