package unnamed;

import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Binary layout of one point in the index's buffers and files: three floats (x, y, z, in the
 * buffers' byte order) and, for XYZ_RGB, three colour bytes.
 */
public enum PointFormat {
  XYZ(12, "points.xyz.bin"),
  XYZ_RGB(15, "points.bin");

  private final int bytesPerPoint;
  private final String output;

  PointFormat(int bytesPerPoint, String output) {
    this.bytesPerPoint = bytesPerPoint;
    this.output = output;
  }

  public int bytesPerPoint() {
    return bytesPerPoint;
  }

  /** The file that the index writes its kept pages into. */
  public Path getOutput() {
    return Paths.get(output);
  }

  /** Puts one point at the buffer's position. */
  public void put(ByteBuffer buffer, float x, float y, float z, int rgb) {
    buffer.putFloat(x).putFloat(y).putFloat(z);
    if (this == XYZ_RGB) {
      buffer.put((byte) (rgb >> 16)).put((byte) (rgb >> 8)).put((byte) rgb);
    }
  }

  /** Reads x, y, z of the point that starts at offset into xyz. */
  public void read(ByteBuffer buffer, int offset, float[] xyz) {
    xyz[0] = buffer.getFloat(offset);
    xyz[1] = buffer.getFloat(offset + 4);
    xyz[2] = buffer.getFloat(offset + 8);
  }

  /** The colour (0xRRGGBB) of the point that starts at offset; grey for a format without colour. */
  public int rgb(ByteBuffer buffer, int offset) {
    if (this != XYZ_RGB) {
      return 0x808080;
    }
    return (buffer.get(offset + 12) & 0xff) << 16 | (buffer.get(offset + 13) & 0xff) << 8 | buffer.get(offset + 14) & 0xff;
  }
}
