package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportWriterTest {

    private static Session model(Path dir) {
        Session session = new Session(null);
        for (String name : new String[] { "pipe A", "pipe B" }) {
            // Each pipe gets its own SyncFolder made from the same directory.
            LinearModel pipe = new LinearModel(null, SyncFolder.fromPath(dir, true));
            pipe.setLabel(name, false);
            // A length of 1.5 plus 0.25 gives the 1,75 expected below, written with a decimal
            // comma.
            pipe.setRange(Arrays.asList(new Point3d(0, 0, 0), new Point3d(1.5, 0, 0)), 0.25);
            session.add(pipe);
        }
        return session;
    }

    @Test
    void writesTheDataFilesAndReportsOfAModel(@TempDir Path dir) throws Exception {
        Session session = model(dir);
        // Components are grouped under the simple name of their class.
        Map<String, List<GeometricComponent>> groups = ExportWriter.groupByName(session);
        assertEquals(2, groups.get("LinearModel").size());

        Path out = Files.createDirectories(dir.resolve("out"));
        assertTrue(ExportWriter.writeAllGroups(out, groups));
        List<String> csv = Files.readAllLines(out.resolve("LinearModel.csv"));
        assertEquals("id;type;name;size x;size y;size z", csv.get(0));
        assertTrue(csv.get(1).contains(";LinearModel;pipe A;1,75;"), csv.get(1));

        assertTrue(ExportWriter.writeAllPlain(out, groups));
        List<String> text = Files.readAllLines(out.resolve("LinearModel.txt"));
        assertTrue(text.get(0).startsWith("# written "), text.get(0));
        assertEquals("#id\ttype\tname\tsize x\tsize y\tsize z", text.get(1));
        // One "# written" line, the header, and one row per pipe: 4 lines.
        assertEquals(4, text.size());

        Path bin = out.resolve("model.bin");
        assertTrue(ExportWriter.writeBinaryReport(bin.toFile(), session, null));
        // The report is read with DataInputStream. It holds a 4-byte ASCII magic, an int version,
        // then the type and the name as modified UTF-8 strings.
        try (DataInputStream in = new DataInputStream(new FileInputStream(bin.toFile()))) {
            assertEquals("BRPT", new String(in.readNBytes(4), StandardCharsets.US_ASCII));
            assertEquals(BinaryReportWriter.VERSION, in.readInt());
            assertEquals("LinearModel", in.readUTF());
            assertEquals("pipe A", in.readUTF());
        }

        Path xml = out.resolve("model.xml");
        assertTrue(ExportWriter.writeXmlFile(xml.toFile(), session, null));
        assertTrue(new String(Files.readAllBytes(xml), StandardCharsets.UTF_8).contains("<LinearModel/>"));

        // A missing source folder gives false.
        assertFalse(ExportWriter.copyToArchive(dir.toFile(), dir.resolve("missing")));
        assertTrue(ExportWriter.copyToArchive(dir.toFile(), out));
        // The archive is written as export.zip in the given directory. Its entries are prefixed
        // with the copied folder's name.
        try (ZipFile zip = new ZipFile(dir.resolve("export.zip").toFile())) {
            assertNotNull(zip.getEntry("out/LinearModel.csv"));
            assertNotNull(zip.getEntry("out/model.bin"));
        }
    }
}
