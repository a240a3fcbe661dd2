package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PointCloudIndexerTest {

  /** Writes n points of a 2 m cube, one a line, after a PTS count line. */
  static void writePoints(Path file, int n, int seed) throws Exception {
    // A fixed seed makes the same points on every run.
    java.util.Random random = new java.util.Random(seed);
    StringBuilder sb = new StringBuilder().append(n).append('\n');
    for (int i = 0; i < n; i++) {
      // Locale.ROOT keeps the decimal point a dot whatever the default locale; each line has seven
      // numbers.
      sb.append(String.format(java.util.Locale.ROOT, "%.3f %.3f %.3f 50 %d 20 30%n",
          random.nextDouble() * 2, random.nextDouble() * 2, random.nextDouble() * 2, random.nextInt(256)));
    }
    Files.createDirectories(file.getParent());
    Files.writeString(file, sb.toString());
  }

  @Test
  void indexesAFolderOfPointFilesIntoPages(@TempDir Path dir) throws Exception {
    writePoints(dir.resolve("in/a.pts"), 6000, 1);
    writePoints(dir.resolve("in/more/b.xyz"), 4000, 2);
    // notes.doc is passed over; "Files: 2" shows that and that b.xyz in the subfolder is counted.
    Files.writeString(dir.resolve("in/notes.doc"), "1 2 3\n");
    Config config = new Config();
    config.inputPath = dir.resolve("in");
    config.outputDir = dir.resolve("out");
    config.pointSpacing = 0.02f;
    config.pageCount = 32;
    config.sizeLimit = 100;
    config.threadLimit = 2;
    config.pageType = PageType.LOCATORS;
    config.date = new Date();
    List<String> log = java.util.Collections.synchronizedList(new ArrayList<>()); // its monitor thread may still write

    Exception error = new PointCloudIndexer(config).process(new ProgressListener(), log::add);

    assertNull(error);
    assertTrue(log.contains("Files: 2"), log.toString());
    assertTrue(Files.readString(dir.resolve("out/index.txt")).contains("layout=FLAT"));
    assertEquals(2, Files.readAllLines(dir.resolve("out/sources.txt")).size());
    // every point is in a page file or in the output file's page table, once
    File data = dir.resolve("out/points.bin").toFile();
    long tableBytes = 0;
    try (DataInputStream in = new DataInputStream(new FileInputStream(data))) {
      // The header is 1 + 3 + 4 + 4 + 4 + 8 + 4 = 28 bytes, the 28 in the length check below.
      assertEquals('P', in.read());
      in.skipBytes(3);
      assertEquals(1, in.readInt());
      assertEquals(IndexBuildRun.MODE_STREAM, in.readInt());
      int pages = in.readInt();
      long total = in.readLong();
      // 15 bytes a point: 10000 points make 150000 bytes between the page files and the table.
      assertEquals(15, in.readInt());
      for (int i = 0; i < pages; i++) {
        assertTrue(in.readLong() > 0);
        // Each page's data starts where the one before it ended, so its offset is the sum of the
        // earlier sizes.
        assertEquals(tableBytes, in.readInt());
        tableBytes += in.readInt();
      }
      assertEquals(total, tableBytes);
      // Each page entry is a long and two ints, 16 bytes.
      assertEquals(28 + 16L * pages + total, data.length());
    }
    long pageBytes = 0;
    // Page files are r followed by digits 0 to 7 only, one per step down.
    for (File f : dir.resolve("out").toFile().listFiles((d, n) -> n.matches("r[0-7]*\\.bin"))) {
      pageBytes += f.length();
    }
    assertTrue(pageBytes > 0);
    assertEquals(10000L * 15, pageBytes + tableBytes);
  }

  @Test
  void readsPointLinesAndPassesOverOthers(@TempDir Path dir) throws Exception {
    Path file = dir.resolve("p.txt");
    // The count line says 3 and "x y z" is passed over, yet four point lines follow, split by
    // spaces, commas and semicolons.
    Files.writeString(file, "3\nx y z\n1 2 3\n1,2,3,200\n1;2;3;10;20;30\n1 2 3 9 10 20 30\n");
    Config config = new Config();
    config.rotation = 90;
    config.offset = new org.jogamp.vecmath.Point2d(1, 0);
    InputFile input = new InputFile(file.toFile(), 0);
    List<double[]> points = new ArrayList<>();
    input.read(config, (x, y, z, rgb) -> points.add(new double[] {x, y, z, rgb}));

    assertEquals(4, input.getPointCount());
    assertEquals(4, points.size());
    // (1 - 1, 2) turned by 90 degrees about z is (-2, 0)
    assertEquals(-2, points.get(0)[0], 1e-9);
    assertEquals(0, points.get(0)[1], 1e-9);
    // No colour gives 0x808080; one value 200 (0xc8) fills all three channels; the last three
    // numbers 10, 20, 30 give 0x0a141e.
    assertEquals(0x808080, (int) points.get(0)[3]);
    assertEquals(0xc8c8c8, (int) points.get(1)[3]);
    assertEquals(0x0a141e, (int) points.get(2)[3]);
    assertEquals(0x0a141e, (int) points.get(3)[3]);
  }

  @Test
  void keepsOnePointACellAndSendsTheRestDown() {
    Config config = new Config();
    config.pageCount = 2;
    config.pointSpacing = 0.25f;
    config.setLevels(10);
    BoundingBox box = new BoundingBox();
    box.setPosition(new org.jogamp.vecmath.Point3d(0, 0, 0));
    box.setSize(1.0);
    PointIndexOctree tree = new PointIndexOctree(box, config);
    Page root = tree.getRoot();

    // setLevels(10) still ends in two levels for this box and spacing.
    assertEquals(2, tree.getLevels());
    assertEquals("r", root.place(0.1, 0.1, 0.1).getName());
    // A point 0.17 from the first, inside one 0.25 cell, is sent down to the child r0; the pair
    // near 2 goes to r7.
    assertEquals("r0", root.place(0.2, 0.2, 0.2).getName());
    assertEquals("r", root.place(1.9, 1.9, 1.9).getName());
    assertEquals("r7", root.place(1.8, 1.8, 1.8).getName());
    // Points up to 2 on each axis are placed; 2.5 lies outside and gives null.
    assertEquals(null, root.place(2.5, 0, 0));
    Page deep = null;
    // Points repeated at one spot stop at level 2, the deepest.
    for (int i = 0; i < 4; i++) {
      deep = root.place(0.1, 0.1, 0.1);
    }
    assertEquals(2, deep.getLevel());
  }
}
