/*
 * Holds a closed interval of doubles and answers containment, overlap, ordering, center and length
 * queries from its two bounds. The two-argument constructor, set, setMin and setMax all go through
 * set, which swaps reversed bounds so min never exceeds max. The no-argument constructor spans
 * -Double.MAX_VALUE to Double.MAX_VALUE, and toString recognises exactly that span to print a
 * fixed label instead of the numbers. Both labels are rebuilt once, from an encoded literal, by
 * the static initializer when the class is initialised.
 */
package unnamed;

import java.util.Objects;

public class DoubleRange {
  /**
   * Inclusive bounds. The copy constructor and setRange copy both values from the source range
   * without reordering them.
   */
  private double min, max;

  /**
   * The default span is the widest finite range. -Double.MAX_VALUE is used because
   * Double.MIN_VALUE is the smallest positive double, not the most negative one. toString tests
   * for exactly these two values.
   */
  public DoubleRange() {
    min = -Double. MAX_VALUE;
    max = Double. MAX_VALUE;
  }

  /**
   * Delegates to set, so reversed arguments are swapped: new DoubleRange(5, 2) stores min 2 and
   * max 5.
   */
  public DoubleRange(double minval, double maxval) {
    this. set(minval, maxval);
  }

  /**
   * Copies the source's primitive fields, so later changes to the source do not affect this range.
   */
  public DoubleRange(DoubleRange  range) {
    this. min = range. min;
    this. max = range. max;
  }

  /**
   * When minval > maxval the two values are stored swapped; otherwise they are stored as given. A
   * NaN argument makes the comparison false, so it is stored unswapped.
   */
  public void set(double minval, double maxval) {
    if (minval > maxval) {
      this. min = maxval;
      this. max = minval;
    } else {
      this. min = minval;
      this. max = maxval;
    }
  }

  /**
   * Reads the source through its getters and copies both bounds as they are, relying on the source
   * already holding min <= max.
   */
  public void setRange(DoubleRange  range ) {
    this. min = range. getMin();
    this. max = range. getMax();
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Returns String REpresentation of     Range - Object                |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  @Override
  public String toString() {
    // Only the exact default span prints labels[0]. Any other range prints min, max, labels[1] and
    // then the length.
    if ((this. min == -Double. MAX_VALUE) &&
        (this. max == Double. MAX_VALUE)   ) {
      return (labels [0]);
    } else {
      return("" + this. min + "" + this. max +
                               labels [1] + this. getLength() + "" );
    }
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Tests If the input value lies between left and right               |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public static boolean between(double value, double left, double right) {
    // Both ends are inclusive, so between(5, 5, 9) and between(9, 5, 9) are true. If left > right
    // no value matches, and a NaN value gives false.
    return ((value >= left) && (value <= right)) ? true: false;
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Tests If the input value is inside this range                      |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public boolean contains(double value) {
    // Checks against the stored bounds inclusively, so a zero-length range [3,3] contains 3.
    return between(value, this. min, this. max);
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Tests If the input range is inside this range                      |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public boolean containsRange(DoubleRange  range ) {
    // True when the argument lies inside this range, boundaries included, so equal ranges contain
    // each other. For example, [0,10] contains [2,10] but not [2,11].
    return ((this. min <= range. min) &&
        (this. max >= range. max)   ) ? true: false;
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Getter - Methods                                                   |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public double getMin() {
    return this. min;
  }

  public double getMax() {
    return this. max;
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Test If the intersection(this, Range(min, max)) is not empty       |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public boolean overlaps(DoubleRange  range ) {
    // Two closed intervals intersect unless one ends before the other begins. Touching ends count:
    // [0,5] and [5,9] overlap at 5.
    return ((this. min <= range. max) &&
        (range. min <= this. max)   ) ? true: false;
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Setter - Methods                                                   |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public void setMin(double min) {
    // Raises max along with min when the new min passes it, so the range collapses instead of
    // inverting. For [2,5], setMin(7) calls set(7, 7) and gives [7,7], while setMin(3) gives
    // [3,5].
    this. set(min, Math. max(min, this. max));
  }

  public void setMax(double max) {
    // Mirror of setMin: lowering max below min pulls min down too, so [2,5] with setMax(1) becomes
    // [1,1].
    this. set(Math. min(this. min, max), max);
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Computes and returns     Center between min       And max.              |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public double getCenter() {
    // Midpoint of the bounds, so [2,6] gives 4.0. For the default span the two extremes cancel,
    // and the center is 0.0.
    return (this. getMin() + this. getMax()) * 0.5;
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Computes and returns     Length of       Range.                 |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public double getLength() {
    // Width as max - min, so [2,6] gives 4.0. For the default span the difference exceeds the
    // double range and evaluates to positive infinity.
    return (this. getMax() - this. getMin());
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Compares Range with Input - Range. The Result is -1:               |*
 *|                                                                     |*
 *|  this < range,   0:  ranges overlap,   1:  this > range             |*
 *+---------------------------------------------------------------------+*/
  public int compareRange( DoubleRange   range) {
    // Orders ranges that do not overlap by position and treats any overlap as 0. [1,3] against
    // [5,8] gives -1, [5,8] against [1,3] gives 1, and [1,5] against [5,8] gives 0 because they
    // touch.
    return this. overlaps(range) ?                 // Range Objects intersect each other ?
        0:                                         // yes -> 0
        (this. getMax() < range. getMin()) ?          // this lies entirely below range ?
       -1:
        1;
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Two Range - Objects are equal if min and max are equal             |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  @Override
  public  boolean equals( Object  thatObject ) {
    // The instanceof test also rejects null, so equals(null) returns false.
    if (! (thatObject instanceof DoubleRange)) return false;
    DoubleRange  that = (DoubleRange ) thatObject;
    // Both bounds must match exactly, however each range was built.
    return ((this. min == that. min) &&
        (this. max == that. max)   ) ? true: false;
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares.
    return Objects. hash(this. min, this. max);
  }

// Die Texte sind verschlüsselt, die Dekodierung
// erfolgt erst in der statischen Initialisierung.
  private static final String[] labels;
  static {
    // Index of the next free slot in strings; it advances once for each decoded chunk.
    int count = 0;
    String[] strings = new String[2];
    String encoded = "\033\'846D&W72\u007f\011\037r:37V<[r";
    int encodedLength = "\033\'846D&W72\u007f\011\037r:37V<[r".length();
    // The length of the first chunk is fixed here. The length of each later chunk is read from the
    // single character that precedes it in encoded.
    int size = 11;
    // Starts at -1 because the loop increments p before each substring. The first chunk therefore
    // starts at index 0, and each later chunk starts just past its length character.
    int p = -1;
    while (true) {
      p++;
      final char[] chars = encoded.substring(p, p + size).toCharArray();
      // every char is XORed with a fixed key and a key cycling over 7 positions
      int j = 0;
      do {
        // j restarts at 0 for every chunk, so the position within the chunk, not within the whole
        // literal, picks the cycling key.
        chars[j] ^= 88 ^ (j%7 == 0 ? 107: j%7 == 1 ? 10: j%7 == 2 ? 14: j%7 == 3 ? 14: j%7 == 4 ? 1: j%7 == 5 ? 105: 16);
        j++;
      } while (j < chars.length);
      // Chunks fill strings in order, so toString's labels[0] and labels[1] are the first and
      // second decoded chunks.
      strings[count++] = (new String(chars)).intern();
      p += size;
      // Stops once p reaches the end of encoded. Otherwise the character at p gives the next
      // chunk's length, and the p++ at the top of the loop steps past it.
      if (p >= encodedLength) break;
      size = encoded.charAt(p);
    }
    labels = strings;
  }

  /**
   * A single shared instance holding the default span, so its toString prints labels[0]. Static
   * initialisers run in textual order, so labels is already built before this line runs.
   */
  public final static DoubleRange EMPTY = new DoubleRange();

}
