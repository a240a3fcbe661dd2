package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Kinds of the nodes of a record store file (and of the views attached to its heavy data).
 * <p>
 * A node is written as its 2-byte code, a 4-byte content length and the content; the static helpers
 * write and read the length prefix and the values of the content.
 */
public enum RecordNodeType {
  UNDEFINED(0),
  IGNORE(1),
  ROOT(2),
  TOC(3),
  META_DATA(4),
  ALLNODE_HEAVY_DATA(5),
  ALLNODE_INDEX(6),
  ALLNODE_INDEX_CHECKSUM(7),
  SMALLNODE_DATA(8),
  SMALLNODE_INDEX(9),
  POINTER(10),
  LOCATOR(11),
  CHECKSUM_BEGIN(12),
  CHECKSUM_END(13),
  NUM_POINTS_GLOBAL(14),
  NUM_NODES_GLOBAL(15),
  FILE_IND_COUNT(16),
  NAME(17),
  DATE_CREATED(18),
  ELAPSED_CREATED(19),
  DATE_SURVEY(20),
  TRANSFORMATION(21),
  VIEW(22),
  VIEW_CUBEMAP(23);

  /** The nodes of the header, whose content the record file reads itself. */
  public static final RecordNodeType[] HEADER_TYPES = {
      CHECKSUM_BEGIN, FILE_IND_COUNT, NUM_POINTS_GLOBAL, NUM_NODES_GLOBAL, NAME, DATE_CREATED,
      ELAPSED_CREATED, DATE_SURVEY, TRANSFORMATION, CHECKSUM_END };

  private final short code;

  RecordNodeType(int code) {
    // The code is narrowed to short, since it is written as 2 bytes.
    this.code = (short) code;
  }

  public short getCode() {
    return code;
  }

  /** The kind with the given code, {@link #UNDEFINED} for an unknown code. */
  public static RecordNodeType fromCode(short code) {
    // This is a linear search. An unknown code gives UNDEFINED, just as code 0 does.
    for (RecordNodeType type : values()) {
      if (type.code == code) {
        return type;
      }
    }
    return UNDEFINED;
  }

  // ---- length prefix ----

  public static void writeLength(DataOutputStream dos, long length) throws IOException {
    // Only the lower 32 bits are kept, so a length of 2^31 or more is written wrapped.
    dos.writeInt((int) length);
  }

  public static int readLength(DataInputStream dis) throws IOException {
    // The length is read as a signed int, so a length of 2^31 or more comes back negative.
    return dis.readInt();
  }

  // ---- numbers ----

  /**
   * Writes the lowest {@code width} bytes of the value, highest byte first.
   *
   * @return the number of bytes written
   */
  public static int writeLong(DataOutputStream dos, long value, int width) throws IOException {
    switch (width) {
      case 8:
        dos.writeLong(value);
        break;
      case 4:
        dos.writeInt((int) value);
        break;
      case 2:
        dos.writeShort((int) value);
        break;
      case 1:
        dos.writeByte((int) value);
        break;
      default:
        // Any other width is written big-endian. Example: width 3 with 0x010203 gives bytes 01 02
        // 03. A width of 0 or less writes nothing but still returns the width.
        for (int i = width - 1; i >= 0; i--) {
          dos.writeByte((int) (value >>> (8 * i)));
        }
        break;
    }
    return width;
  }

  /**
   * Reads a value of {@code width} bytes written by {@link #writeLong(DataOutputStream, long, int)}.
   */
  public static long readValue(DataInputStream dis, int width) throws IOException {
    switch (width) {
      case 8:
        return dis.readLong();
      case 4:
        // Four bytes are read unsigned, so -1 written with width 4 reads back as 4294967295. Only
        // width 8 keeps the sign.
        return dis.readInt() & 0xFFFFFFFFL;
      case 2:
        return dis.readUnsignedShort();
      case 1:
        return dis.readUnsignedByte();
      default:
        long value = 0;
        // Over 8 bytes, the earlier bytes shift out and only the last 8 remain.
        for (int i = 0; i < width; i++) {
          value = (value << 8) | dis.readUnsignedByte();
        }
        return value;
    }
  }

  /**
   * Writes the value as float (4 bytes) or double (8 bytes).
   *
   * @return the number of bytes written
   */
  public static int writeDouble(DataOutputStream dos, double value, int width) throws IOException {
    if (width == 4) {
      dos.writeFloat((float) value);
      return 4;
    }
    if (width == 8) {
      dos.writeDouble(value);
      return 8;
    }
    // Only widths 4 and 8 are supported.
    throw new IOException("Unsupported width of a floating point value: " + width);
  }

  // ---- strings ----

  /**
   * Writes at most 255 characters: one byte with the count, then the characters (2 bytes each).
   *
   * @return the number of bytes written
   */
  public static int writeString(DataOutputStream dos, String value) throws IOException {
    // Longer strings are cut at 255 characters, and a null string throws. writeChars writes 2
    // bytes per character, so "abc" takes 7 bytes.
    int num = Math.min(value.length(), 255);
    dos.writeByte(num);
    dos.writeChars(value.substring(0, num));
    return 2 * num + 1;
  }

  /**
   * Writes a flag byte (0 for {@code null}), then the length and the UTF-8 bytes of the string; with
   * {@code withLength} the content length prefix is written first.
   *
   * @return the number of content bytes written (without the length prefix)
   */
  public static int writeStringFlagged(DataOutputStream dos, String value, boolean withLength) throws IOException {
    byte[] bytes = value == null ? null : value.getBytes(StandardCharsets.UTF_8);
    // The size is the flag, 4 bytes of length and the UTF-8 bytes: "hé" has 3 bytes, so 8. A null
    // string takes 1.
    int size = bytes == null ? 1 : 5 + bytes.length;
    if (withLength) {
      // The prefix comes before the content and is not counted in the returned size.
      writeLength(dos, size);
    }
    if (bytes == null) {
      dos.writeByte(0);
    } else {
      dos.writeByte(1);
      dos.writeInt(bytes.length);
      dos.write(bytes);
    }
    return size;
  }

  /**
   * Reads a string written by {@link #writeStringFlagged(DataOutputStream, String, boolean)} (without its
   * length prefix).
   */
  public static String readString(DataInputStream dis) throws IOException {
    // Any nonzero flag means a string follows.
    if (dis.readByte() == 0) {
      return null;
    }
    int length = dis.readInt();
    // This check comes before the allocation, which would otherwise fail with
    // NegativeArraySizeException.
    if (length < 0) {
      throw new IOException("Negative string length: " + length);
    }
    byte[] bytes = new byte[length];
    // readFully throws EOFException if the stream ends early.
    dis.readFully(bytes);
    return new String(bytes, StandardCharsets.UTF_8);
  }

  /** Writes a string value, see {@link #writeStringFlagged(DataOutputStream, String, boolean)}. */
  public static int writeValue(DataOutputStream dos, String value, boolean withLength) throws IOException {
    return writeStringFlagged(dos, value, withLength);
  }

  /** Reads a value written by {@link #writeValue(DataOutputStream, String, boolean)}. */
  public static String readValue(DataInputStream dis) throws IOException {
    return readString(dis);
  }
}
