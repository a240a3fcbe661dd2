/*
 * Reads one channel definition from an XML element into a range, scale, bias, bit width and
 * constant value, then turns a raw byte buffer into a lazily read sequence of scaled numbers. The
 * constructor has to run before decode, because decode branches on the type and bit width that the
 * constructor sets. Byte-aligned widths give a ValueBuffer that pulls one value per call. Other
 * widths give a BitValueBuffer that unpacks values from whole words and can carry on from an
 * earlier buffer's bit offset. Attribute names and log texts come from a string table built once
 * when the class loads.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Supplier;

import org.w3c.dom.Element;

/**
 * Describes one channel of a scan record, read from its XML template element,
 * and decodes the channel's raw values from a buffer.
 */
class ChannelDescriptor {
  String tagName;
  private String type;
  /**
   * Width of one raw value in bits; it stays 0 unless the constructor sets it, and decode chooses
   * its reader from it.
   */
  private int bits;
  double scale;
  /**
   * Raw value range; start is also added to every raw value in scaleValue, and a negative start
   * marks the channel as signed.
   */
  long start, end;
  private double bias;
  private boolean signed;

  /**
   * Seven-entry mask, cycled by character position in decodeStrings and combined with each run's
   * key.
   */
  private static final int[] STRING_MASK = { 56, 9, 118, 119, 35, 118, 42 };

  private static final String[] strings;

  static {
    String[] decoded = new String[24];
    // The second run starts at the index the first run returns, so together the two runs fill the
    // table in order.
    int count = decodeStrings(decoded, 0, "LM0<a5DqZ47a#\005YB>1p\006pH7#a%\006pH7#a%\015LM0<a5DqZ47a#\005lM0<a9LM0<a5DqZ47a#-|F0>j4a?Y8$l>xk\016<9j8`jC}pi0uvC$=$>\u007f?]21h47?\011o\\43m\"dp@\007rG?9i$`\026J@:>k&c?M91j?hs\016%)t47?\005lM0<a\007rO)9i$`)YB>1pqnwO?>a=-hG%8$?hvZ95vq>-\016??vq;+\01639p\"\006{A$2h4\031J@:>k&c?H=?e%-o\\43m\"dp@kp", 13, 39);
    decodeStrings(decoded, count, "<*O_\011^\025\0053(T[\032\007<*O_\011^\025\004\001=K_\006\006-U]\002^\004\001=K_\011\0056^Y\007H\016\032*\007\030-US\003N\012\007\030%CS\003N\012", 7, 77);
    strings = decoded;
  }

  /**
   * Decodes the length-prefixed segments of data into target, starting at
   * index count, and returns the next free index.
   */
  private static int decodeStrings(String[] target, int count, String data, int length, int key) {
    int pos = 0;
    while (true) {
      // Each segment is XORed character by character with key ^ STRING_MASK[n % 7], so the mask
      // pattern repeats every seven characters.
      char[] chars = data.substring(pos, pos + length).toCharArray();
      int n = 0;
      do {
        chars[n] = (char) (chars[n] ^ (key ^ STRING_MASK[n % 7]));
        n++;
      } while (n < chars.length);
      target[count++] = new String(chars).intern();
      pos += length;
      if (pos >= data.length()) {
        return count;
      }
      // The character right after a segment holds the next segment's length; reaching the end of
      // data ends the loop.
      length = data.charAt(pos);
      pos++;
    }
  }

  public ChannelDescriptor(Element channelTemplate) {
    this.bits = 0;
    this.scale = 1;
    this.start = this.end = 0;
    this.bias = 0;
    this.signed = false;
    tagName = channelTemplate.getNodeName();
    value = 0;

    // Without this attribute the channel keeps its defaults: scale 1, and zero range, bias and
    // bits.
    if (!channelTemplate.hasAttribute(strings[20])) { // optional
      return;
    }

    type = channelTemplate.getAttribute(strings[18]);
    String textContent = channelTemplate.getTextContent();

    if (channelTemplate.hasAttribute(strings[2])) {
      bias = Double.valueOf(channelTemplate.getAttribute(strings[3]));
    }

    if (type.equals(strings[0])) {
      if (channelTemplate.hasAttribute(strings[8]) &&
          channelTemplate.hasAttribute(strings[23]) &&
          channelTemplate.hasAttribute(strings[10])) {
        start = Long.parseLong(channelTemplate.getAttribute(strings[8]));
        end = Long.parseLong(channelTemplate.getAttribute(strings[23]));
        if (start < 0) signed = true;
        scale = Double.parseDouble(channelTemplate.getAttribute(strings[5]));
        // The bit width is derived from both ends of the range by ScanLoader.floorLog2.
        bits = ScanLoader.floorLog2(start, end);
        if (textContent != null && textContent.length() > 0) {
          // The constant is the text content parsed as a long, multiplied by bias and by scale.
          value = bias * Long.parseLong(textContent) * scale;
        }
        return;
      }
      // Reached only when one of the three required attributes is missing, so the fields stay at
      // their defaults.
      Log.logger.warn(strings[6] + channelTemplate.toString());
    } else if (type.equals(strings[15])) {
      if (channelTemplate.hasAttribute(strings[22]) &&
          channelTemplate.hasAttribute(strings[11])) {
        start = Long.parseLong(channelTemplate.getAttribute(strings[8]));
        end = Long.parseLong(channelTemplate.getAttribute(strings[23]));
        if (start < 0) signed = true;
        // bits is set only when both attributes are present, while value is parsed from the text
        // either way.
        bits = ScanLoader.floorLog2(start, end);
      }
      if (textContent != null && textContent.length() > 0) {
        value = Long.parseLong(textContent);
      }
    } else if (type.equals(strings[16])) {
      if (channelTemplate.hasAttribute(strings[7])) {
        String bitsAttribute =  channelTemplate.getAttribute(strings[21]);
        // Only two recognised width values map to 32 or 64 bits; any other value falls back to 64
        // and logs a warning, and a missing attribute also gives 64, without a warning.
        if (bitsAttribute.equals(strings[19])) {
          bits = 32;
        } else if (bitsAttribute.equals(strings[13])) {
          bits = 64;
        } else {
          bits = 64;
          Log.logger.warn(strings[14] + bitsAttribute);
        }
      } else {
        bits = 64;
      }
      value = ScanLoader.parseFloat(textContent, tagName + "" + strings[1], false);
      signed = true;
    } else {
      Log.logger.warn(strings[9] + type);
    }
  }

  public ValueBuffer decode(ByteBuffer buffer, ValueBuffer offset) throws IOException {
    if (type.equals(strings[1])) {
      if (bits == 32) {
        FloatBuffer floats = buffer.asFloatBuffer();
        return new ValueBuffer(() -> scaleValue(floats.get()), floats.capacity());
      } else if (bits == 64) {
        DoubleBuffer doubles = buffer.asDoubleBuffer();
        return new ValueBuffer(() -> scaleValue(doubles.get()), doubles.capacity());
      } else {
        assert false : strings[12];
      }
      return null;
    }
    // Only the two integer types go on past this point; every other type gives null.
    if (!type.equals(strings[4]) && !type.equals(strings[17])) {
      return null;
    }

    Supplier<Number> valueFactory;
    int capacity;
    switch (bits) {
    case 8:
      // Masked so bytes read as 0..255: the byte 0xFF gives 255, not -1.
      valueFactory = () -> buffer.get() & 0xFF;
      capacity = buffer.limit();
      break;
    case 16:
      // order(...) also changes the byte order of the buffer passed in, and 16-bit values stay
      // signed shorts.
      ShortBuffer shorts = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
      valueFactory = () -> shorts.get();
      capacity = shorts.limit();
      break;
    case 32:
      IntBuffer ints = buffer.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
      // Read as unsigned: an int of -1 gives 4294967295.
      valueFactory = () -> Integer.toUnsignedLong(ints.get());
      capacity = ints.limit();
      break;
    case 64:
      LongBuffer longs = buffer.asLongBuffer();
      valueFactory = () -> longs.get();
      capacity = longs.limit();
      break;
    default:
      // Values are not byte aligned: read whole words and unpack the bits from them.
      Supplier<Number> wordFactory;
      int wordBits;
      if (bits < 8) {
        wordFactory = () -> buffer.get() & 0xFF;
        wordBits = 8;
      } else if (bits < 16) {
        ShortBuffer words = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        wordFactory = () -> words.get() & 0xFFFF;
        wordBits = 16;
      } else if (bits < 32) {
        IntBuffer words = buffer.asIntBuffer();
        wordFactory = () -> words.get() & 0xFFFFFFFF;
        wordBits = 32;
      } else {
        LongBuffer words = buffer.asLongBuffer();
        // 64-bit words are widened to BigInteger so the top bit is not taken as a sign.
        wordFactory = () -> new BigInteger(Long.toUnsignedString(words.get()));
        wordBits = 64;
      }

      BitValueBuffer unpacked = null;
      int count;
      if (offset instanceof BitValueBuffer) {
        unpacked = (BitValueBuffer)offset;
        // Number of values: for example, 9 bytes of 12-bit values give 72 / 12 = 6, with the
        // earlier buffer's bitOffset added before dividing, plus one more when signed.
        count = (8 * buffer.limit() + unpacked.bitOffset) / bits
        + (signed ? 1 : 0);
      } else {
        count = (8 * buffer.limit()) / bits
            + (signed ? 1 : 0);
      }
      return new BitValueBuffer(bits, wordFactory, count, wordBits,
        unpacked, bias, scale);
    }

    // This type adds bias after scaling; the other integer type only scales.
    if (strings[4].equals(type)) {
      return new ValueBuffer(() -> biasValue(scaleValue(valueFactory.get())), capacity);
    }
    return new ValueBuffer(() -> scaleValue(valueFactory.get()), capacity);
  }

  public Number scaleValue(Number t) {
    // For example, start -100, scale 0.5 and raw 300 give (-100 + 300) * 0.5 = 100.
    return (start + t.doubleValue()) * scale;
  }

  public Number biasValue(Number u) {
    // decode applies this after scaleValue; with bias 2, the value 100 above becomes 102.
    return u.doubleValue() + bias;
  }

  /**
   * Constant taken from the element's text in the constructor; it is 0 when there is none.
   */
  private Number value;

  public Number getValue() {
    return value;
  }
}
