package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.function.Consumer;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AbstractRecordFileTest {

  /** Doubles in record files of five values: per file an index (a pointer and a name record) and the values. */
  static final class PointFile extends AbstractRecordFile<double[]> {
    double[] data;
    Transform3D system = new Transform3D();
    Date modified = new Date(0);
    PointerRecord pointer;
    StringAttribute name;

    PointFile() { super(double[].class, true, new DataFileNaming("points.rec")); setMode(SplitMode.SIZE_LIMIT); }

    @Override public long getCapacity() { return 40; }
    @Override public long getReserveSize() { return 0; }
    @Override public boolean checkFormat() { return getFile() != null && getFile().isFile(); }
    @Override public File resolveFile(int index) { return getPath().resolve(getNameAt(index)).toFile(); }
    @Override protected long readSectionValue(boolean useHeavy, RandomAccessFile rf) { return -1; }
    @Override protected int getFormatVersion() { return 1; }
    @Override public double[] getCurrentData() { return data; }
    @Override public void setCurrentData(double[] values) { data = values; }
    @Override protected Transform3D getCoordinateSystem() { return system; }
    @Override protected void setCoordinateSystem(Transform3D t) { system = t; }
    @Override public Date getModifiedDate() { return modified; }
    @Override public boolean applyModifiedDate(Date d) { modified = d; return true; }
    @Override protected void readSections(BinaryStream dis) throws IOException { findNodeAny(dis, RecordNodeType.HEADER_TYPES); }
    @SuppressWarnings("unchecked")
    @Override public <C extends Section> Class<C> getSectionClass() { return (Class<C>) Section.class; }
    @Override public boolean parseStream(DataInputStream dis) throws IOException { return readAllRecords(dis); }

    @Override protected boolean readNodeBody(BinaryStream dis, RecordNodeType type, int n) throws IOException {
      pointer = new PointerRecord();
      name = new StringAttribute(RecordNodeType.NAME, null, 0, 0);
      return pointer.readFrom(dis) && name.readFrom(dis);
    }

    @Override protected long writeFlagged(DataOutputStream dos, boolean checksum) throws IOException {
      IntRange range = getCurrentRecordRange();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      new PointerRecord(RecordNodeType.ALLNODE_HEAVY_DATA, recordIndex, range.getMin(), range.getMax() - range.getMin()).writeTo(out);
      StringAttribute label = new StringAttribute(RecordNodeType.NAME, null, 0, 0);
      label.setValue(getLabel() + " #" + recordIndex, false);
      label.writeTo(out);
      RecordNodeType.writeLength(dos, bytes.size());
      dos.write(bytes.toByteArray());
      return bytes.size();
    }

    @Override protected long writeContent(DataOutputStream dos) throws IOException {
      IntRange range = getCurrentRecordRange();
      RecordNodeType.writeLength(dos, 8L * (range.getMax() - range.getMin()));
      for (int i = range.getMin(); i < range.getMax(); i++) dos.writeDouble(data[i]);
      return 8L * (range.getMax() - range.getMin());
    }

    @Override public long writeWithProgress(DataOutputStream dos, Consumer<Float> callback) throws IOException {
      RecordNodeType[] nodes = { RecordNodeType.FILE_IND_COUNT, RecordNodeType.NAME, RecordNodeType.DATE_CREATED, RecordNodeType.DATE_SURVEY,
          RecordNodeType.NUM_POINTS_GLOBAL, RecordNodeType.NUM_NODES_GLOBAL, RecordNodeType.TRANSFORMATION, RecordNodeType.CHECKSUM_BEGIN,
          RecordNodeType.ALLNODE_INDEX_CHECKSUM, RecordNodeType.ALLNODE_HEAVY_DATA, RecordNodeType.CHECKSUM_END };
      bytePosition = 0;
      writeHeader(dos, nodes.length);
      writeNodes(dos, nodes);
      callback.accept(1f);
      return bytePosition;
    }

    void save(Path dir, double[] values) throws IOException {
      open(dir, true);
      data = values;
      dataLength = values.length;
      resetEntries();
      for (int i = 0; i < values.length; i++) {
        if (canFit(8)) { pendingValue = i; assertTrue(commitPendingEntry()); }
        pendingBytes += 8;
      }
      pendingValue = values.length;
      assertTrue(commitPendingEntry());
      recordCount = recordIndex;
      for (short r = 0; r < recordCount; r++) {
        recordIndex = r;
        dataOffset = getCurrentRecordRange().getMin();
        currentFile = resolveFile(r);
        try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(currentFile))) {
          writeWithProgress(dos, f -> { });
        }
        needsChecksum = true;
        assertTrue(checkAndUpdateFile(true, false)); // writes the checksum
      }
    }

    double[] load(Path dir) throws IOException {
      open(dir, true);
      assertTrue(openRecord((short) 0)); // no data yet: reads the header nodes
      data = new double[(int) dataLength];
      for (short r = 0; r < recordCount; r++) {
        assertTrue(openRecord(r)); // stops at the index node
        assertTrue(readNodeBody((BinaryStream) input, RecordNodeType.ALLNODE_INDEX_CHECKSUM, blockLength));
        closeInput();
        FileSegment heavy = new FileSegment(currentFile, getNodeEntry(RecordNodeType.ALLNODE_HEAVY_DATA));
        try (RandomAccessFile raf = new RandomAccessFile(heavy.getFile(), "r")) {
          raf.seek(heavy.getOffset());
          for (int i = 0; i < heavy.getLength() / 8; i++) data[(int) pointer.getPosition() + i] = raf.readDouble();
        }
      }
      return data;
    }
  }

  @TempDir
  Path dir;

  @Test
  void writesSplitsChecksumsAndReadsBack() throws Exception {
    double[] values = { 1, 2.5, -3, 4, 5, 6.25, 7, 8, 9, 10 };
    PointFile out = new PointFile();
    out.setLabel("Cloud");
    out.system.setTranslation(new Vector3d(1, 2, 3));
    out.applyModifiedDate(new Date(1234567890000L));
    out.save(dir, values);
    assertTrue(Files.isRegularFile(dir.resolve("points0.rec")) && Files.isRegularFile(dir.resolve("points1.rec")));

    PointFile in = new PointFile();
    assertArrayEquals(values, in.load(dir));
    assertEquals(2, in.recordCount);
    assertEquals("Cloud", in.getLabel());
    assertEquals("Cloud #1", in.name.getValue());
    assertEquals(RecordNodeType.ALLNODE_HEAVY_DATA, in.pointer.kind);
    assertEquals(new Date(1234567890000L), in.modified);
    Vector3d t = new Vector3d();
    in.system.get(t);
    assertEquals(new Vector3d(1, 2, 3), t);
    assertTrue(in.processAllFiles(false), "checksums of both files hold");

    Item registered = new Item(dir.resolve("a.e57"));
    registered.setRegistered(true);
    new RecordNode(in.getNodeTree().getNodes(), new LocatorNode(registered));
    new RecordNode(in.getNodeTree().getNodes(), new LocatorNode(new Item(dir.resolve("b.e57"))));
    assertEquals(2, in.collectLocatorEntries().size());
    assertTrue(in.writeReport());
    String report = Files.readString(dir.resolve("statistics.txt"));
    assertTrue(report.contains("Registered items: 1, unregistered: 1, locators: 2"), report);
    assertTrue(report.contains("Record files: 2") && report.contains("Data length: 10"), report);
    in.clearLocators();
    assertEquals(0, in.getRoot().countOf(RecordNodeType.LOCATOR, false));
  }

  @Test
  void findsDamagedFiles() throws Exception {
    new PointFile().save(dir, new double[] { 1, 2, 3, 4, 5, 6, 7 });
    PointFile in = new PointFile();
    in.load(dir);
    try (RandomAccessFile raf = new RandomAccessFile(dir.resolve("points1.rec").toFile(), "rw")) {
      raf.seek(raf.length() - 12); // a byte of the last value
      raf.write(0x7f);
    }
    assertFalse(in.processAllFiles(false), "checksum mismatch found");
    assertFalse(in.openRecord((short) 1));
    assertFalse(in.openRecord((short) 2), "no third record file");

    Files.write(dir.resolve("points0.rec"), new byte[] { 1, 2, 3, 4, 0, 0, 0, 1 });
    assertThrows(IOException.class, () -> new PointFile().loadFile(dir.resolve("points0.rec").toFile()), "wrong magic number");
    assertTimeoutPreemptively(java.time.Duration.ofSeconds(10),
        () -> AbstractRecordFile.skipBytes(new DataInputStream(new ByteArrayInputStream(new byte[3])), 10), "a node cut off by the end of the file");
  }
}
