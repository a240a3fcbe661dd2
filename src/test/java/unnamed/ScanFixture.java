package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** Makes a scan file as ScanLoader reads it: header, channel blocks, XML section last. */
final class ScanFixture {

  /**
   * 4 x 5 gives N = 20 samples.
   */
  static final int ROWS = 4, COLUMNS = 5, N = ROWS * COLUMNS;

  /**
   * Over i = 0..19, x runs from -2.5 to -0.125, y from 1.0 to 1.019 and z from 100 to 81. These
   * match the bounds written in the XML.
   */
  static double x(int i) { return -2.5 + 0.125 * i; }
  static double y(int i) { return 1.0 + 0.001 * i; }
  static double z(int i) { return 100.0 - i; }
  static float intensity(int i) { return i / (float) N; }

  /** Writes a grid scan of N samples with packed, byte and float channels. */
  static File write(File file, String tag) throws IOException {
    double[][] xyz = new double[3][N];
    long[] red = new long[N], row = new long[N], col = new long[N];
    ByteBuffer floats = ByteBuffer.allocate(4 * N).order(ByteOrder.LITTLE_ENDIAN);
    for (int i = 0; i < N; i++) {
      xyz[0][i] = x(i); xyz[1][i] = y(i); xyz[2][i] = z(i);
      // red reaches 190 and fits 8 bits, row 0..3 fits 2 bits, and col 0..4 fits 3 bits, matching
      // the packing widths below.
      red[i] = 10 * i; row[i] = i % ROWS; col[i] = i / ROWS;
      floats.putFloat(intensity(i));
    }
    byte[][] blocks = new byte[7][];
    for (int c = 0; c < 3; c++) {
      long[] raw = new long[N];
      // This is the inverse of scale 0.001 and offset -1000 in the prototype. For example, x =
      // -2.5 gives 997500. The maximum 2000000 needs 21 bits, since 2^21 = 2097152.
      for (int i = 0; i < N; i++) raw[i] = Math.round((xyz[c][i] + 1000) / 0.001);
      // 20 values x 21 bits = 420 bits, which rounds up to 14 words, or 56 bytes.
      blocks[c] = packed(raw, 21, 32); // 21 bits in 32-bit words
    }
    blocks[3] = floats.array();
    blocks[4] = packed(red, 8, 8);
    blocks[5] = packed(row, 2, 8);
    blocks[6] = packed(col, 3, 8);
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    // The block count comes first, then each block's length as an 8-byte long, all little-endian.
    ByteBuffer head = ByteBuffer.allocate(4 + 8 * blocks.length).order(ByteOrder.LITTLE_ENDIAN).putInt(blocks.length);
    for (byte[] b : blocks) head.putLong(b.length);
    data.write(head.array());
    for (byte[] b : blocks) data.write(b);
    String scaled = " type=\"ScaledInteger\" minimum=\"0\" maximum=\"2000000\" scale=\"0.001\" offset=\"-1000\"/>";
    String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><e57Root type=\"Structure\"><data3D type=\"Vector\">"
        + "<bounds type=\"Structure\"><minX type=\"Float\">-2.5</minX><minY type=\"Float\">1</minY><minZ type=\"Float\">81</minZ>"
        + "<maxX type=\"Float\">-0.125</maxX><maxY type=\"Float\">1.019</maxY><maxZ type=\"Float\">100</maxZ></bounds>"
        + "<vectorChild type=\"Structure\"><name type=\"String\">Scan A</name><tag type=\"String\">" + tag + "</tag>"
        + "<indexBounds type=\"Structure\"><rowMaximum type=\"Integer\">" + (ROWS - 1) + "</rowMaximum>"
        + "<columnMaximum type=\"Integer\">" + (COLUMNS - 1) + "</columnMaximum></indexBounds>"
        + "<points type=\"CompressedVector\" fileOffset=\"0\" recordCount=\"" + N + "\"><prototype type=\"Structure\">"
        + "<cartesianX" + scaled + "<cartesianY" + scaled + "<cartesianZ" + scaled
        + "<intensity type=\"Float\" precision=\"single\"/>"
        + "<colorRed type=\"Integer\" minimum=\"0\" maximum=\"255\"/>"
        + "<rowIndex type=\"Integer\" minimum=\"0\" maximum=\"" + (ROWS - 1) + "\"/>"
        + "<columnIndex type=\"Integer\" minimum=\"0\" maximum=\"" + (COLUMNS - 1) + "\"/>"
        + "</prototype></points></vectorChild></data3D></e57Root>";
    byte[] xmlBytes = xml.getBytes(StandardCharsets.UTF_8);
    FileHeader header = new FileHeader();
    // The XML follows the channel blocks, so dataOffset and dataSize locate it, and fileSize
    // covers the whole file.
    header.dataOffset = FileHeader.SIZE + data.size();
    header.dataSize = xmlBytes.length;
    header.fileSize = header.dataOffset + xmlBytes.length;
    try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
      // "rw" mode keeps any old contents, so the file is truncated first.
      raf.setLength(0);
      // The header area is left blank and filled in by writeHeader once the body is written.
      raf.seek(FileHeader.SIZE);
      raf.write(data.toByteArray());
      raf.write(xmlBytes);
    }
    XmlFiles.writeHeader(file, header);
    return file;
  }

  /** Packs the values lowest bits first into little-endian words. */
  static byte[] packed(long[] values, int bits, int wordBits) {
    // Ceiling division, done in long so length x bits cannot overflow int.
    int words = (int) ((values.length * (long) bits + wordBits - 1) / wordBits);
    ByteBuffer out = ByteBuffer.allocate(words * wordBits / 8).order(ByteOrder.LITTLE_ENDIAN);
    long word = 0;
    int used = 0;
    for (long v : values) {
      for (int b = 0; b < bits; b++) {
        // Bit b of the value goes into the next free bit of the word, so a value can span two
        // words.
        word |= ((v >>> b) & 1L) << used;
        if (++used == wordBits) { put(out, word, wordBits); word = 0; used = 0; }
      }
    }
    // A partly filled last word is written with its upper bits zero.
    if (used > 0) put(out, word, wordBits);
    return out.array();
  }

  private static void put(ByteBuffer out, long word, int wordBits) {
    if (wordBits == 8) out.put((byte) word); else out.putInt((int) word);
  }
}
