package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScanLoaderTest {

  @TempDir
  Path dir;

  @Test
  void readsTheChannelsOfAScan() throws Exception {
    File file = ScanFixture.write(dir.resolve("a.e57").toFile(), "7");
    ScanLoader scan = ScanLoader.open(file, false);
    ScanFrame frame = scan.getFirstFrame();
    assertEquals("Scan A", frame.name);
    // Tag "7" is matched in its three-digit form "007".
    assertTrue(frame.hasTag("007"), "tag padded to three digits");
    // The frame reports the fixture's COLUMNS (5) as its rows and ROWS (4) as its columns.
    assertEquals(ScanFixture.COLUMNS, frame.getRows());
    assertEquals(ScanFixture.ROWS, frame.getColumns());
    assertTrue(frame.isDefined());
    assertEquals(-2.5, scan.getTransform().getMin().x, 1e-6);
    assertEquals(100, scan.getTransform().getMax().z, 1e-6);

    // -1 reads every sample.
    ValueRow[] rows = scan.readSamples(frame, -1);
    assertEquals(ScanFixture.N, rows.length);
    for (int i = 0; i < rows.length; i++) {
      assertEquals(ScanFixture.x(i), rows[i].getValue("cartesianX").doubleValue(), 1e-6);
      assertEquals(ScanFixture.y(i), rows[i].getValue("cartesianY").doubleValue(), 1e-6);
      assertEquals(ScanFixture.z(i), rows[i].getValue("cartesianZ").doubleValue(), 1e-6);
      // Intensity is stored as a float, so it compares exactly without a tolerance.
      assertEquals(ScanFixture.intensity(i), rows[i].getValue("intensity").floatValue());
      assertEquals(10 * i, rows[i].getValue("colorRed").intValue());
      assertEquals(i % ScanFixture.ROWS, rows[i].getValue("rowIndex").intValue());
      // Index 6 is columnIndex, the seventh channel in prototype order.
      assertEquals(i / ScanFixture.ROWS, rows[i].getValue(6).intValue());
    }
    assertTrue(rows[1].toString().startsWith("Scan A {cartesianX="), rows[1].toString());

    List<Integer> chunks = new ArrayList<>();
    double[] lastZ = new double[1];
    long read = scan.streamColumns(frame, c -> {
      chunks.add(c.count);
      lastZ[0] = c.getSample(c.count - 1, frame.zChannel).doubleValue();
    }, 6, -1);
    assertEquals(List.of(6, 6, 6, 2), chunks);
    assertEquals(ScanFixture.N, read);
    // The last sample of the last chunk is sample 19, whose z is 81.
    assertEquals(ScanFixture.z(ScanFixture.N - 1), lastZ[0], 1e-6);
  }

  @Test
  void refusesWhatIsNoScan() throws Exception {
    // A missing file and a file without the .e57 name both throw, even though the second holds a
    // valid scan.
    assertThrows(IllegalArgumentException.class, () -> ScanLoader.open(dir.resolve("none.e57"), false));
    File other = ScanFixture.write(dir.resolve("a.txt").toFile(), "1");
    assertThrows(IllegalArgumentException.class, () -> ScanLoader.open(other, false));

    File cut = ScanFixture.write(dir.resolve("cut.e57").toFile(), "1");
    try (RandomAccessFile raf = new RandomAccessFile(cut, "rw")) {
      raf.setLength(raf.length() - 10); // the header's file size no longer holds
    }
    // A truncated file returns null instead of throwing.
    assertNull(ScanLoader.open(cut, false));
  }
}
