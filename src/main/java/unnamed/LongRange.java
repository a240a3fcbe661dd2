/*
 * Holds a closed interval of longs and answers containment, overlap, ordering and length queries
 * from its two bounds. The two-argument constructor, set, setMin and setMax go through set, which
 * swaps reversed bounds so min never exceeds max. The no-argument constructor spans Long.MIN_VALUE
 * to Long.MAX_VALUE, and toString recognises exactly that span to print a single fixed label. The
 * label is rebuilt once, from an encoded literal, by the static initializer.
 */
package unnamed;

import java.util.Objects;

public class LongRange {
  /**
   * Inclusive bounds. The copy constructor and setRange copy both values from the source range
   * without reordering them.
   */
  private long min, max;

  /**
   * Full long span; toString tests for exactly these two values.
   */
  public LongRange() {
    min = Long. MIN_VALUE;
    max = Long. MAX_VALUE;
  }

  /**
   * Delegates to set, so new LongRange(5, 2) stores min 2 and max 5.
   */
  public LongRange(long minval, long maxval) {
    this. set(minval, maxval);
  }

  /**
   * Copies the source's primitive fields, so later changes to the source do not affect this range.
   */
  public LongRange(LongRange  range) {
    this. min = range. min;
    this. max = range. max;
  }

  /**
   * Stores the bounds swapped when minval > maxval, and as given otherwise.
   */
  public void set(long minval, long maxval) {
    if (minval > maxval) {
      this. min = maxval;
      this. max = minval;
    } else {
      this. min = minval;
      this. max = maxval;
    }
  }

  /**
   * Copies the source's bounds through its getters as they are, relying on the source already
   * holding min <= max.
   */
  public void setRange(LongRange  range ) {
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
    // The default span prints label, so getLength is not evaluated for it. Every other range
    // prints min, max and the length.
    return ((this. min == Long. MIN_VALUE) &&
        (this. max == Long. MAX_VALUE)   ) ? (label):
            ("" + this. min + "" + this. max + ""
                + this. getLength() + "" );
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Tests If the input value lies between left and right               |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public static boolean between(long value, long left, long right) {
    // Both ends are inclusive, so between(9, 5, 9) is true. When left > right no value matches.
    return ((value >= left) && (value <= right)) ? true: false;
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Tests If the input value is inside this range                      |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public boolean contains(long value) {
    // Inclusive test against the stored bounds, so [3,3] contains 3.
    return between(value, this. min, this. max);
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Tests If the input range is inside this range                      |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public boolean containsRange(LongRange  range ) {
    // True when the argument lies inside this range, boundaries included. For example, [0,10]
    // contains [2,10] but not [2,11].
    return ((this. min <= range. min) &&
        (this. max >= range. max)   ) ? true: false;
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Getter - Methods                                                   |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public long getMin() {
    return this. min;
  }

  public long getMax() {
    return this. max;
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Test If the intersection(this, Range(min, max)) is not empty       |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public boolean overlaps(LongRange  range ) {
    // Touching ends count as overlap, so [0,5] and [5,9] overlap at 5.
    return ((this. min <= range. max) &&
        (range. min <= this. max)   ) ? true: false;
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Setter - Methods                                                   |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public void setMin(long min) {
    // Pushes max up to the new min when needed, so [2,5] with setMin(7) becomes [7,7].
    this. set(min, Math. max(min, this. max));
  }

  public void setMax(long max) {
    // Pulls min down to the new max when needed, so [2,5] with setMax(1) becomes [1,1].
    this. set(Math. min(this. min, max), max);
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Computes and returns     Length of       Range.                 |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public long getLength() {
    // Width as max - min, so [2,6] gives 4. long arithmetic wraps once the width exceeds
    // Long.MAX_VALUE; for example, the default span evaluates to -1.
    return (this. getMax() - this. getMin());
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Compares Range with Input - Range. The Result is -1:               |*
 *|                                                                     |*
 *|  this < range,   0:  ranges overlap,   1:  this > range             |*
 *+---------------------------------------------------------------------+*/
  public int compareRange( LongRange   range) {
    // Overlapping or touching ranges give 0. Otherwise the result is -1 when this range lies
    // wholly below the argument and 1 when it lies above: [5,8] against [1,3] gives 1.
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
  public boolean equals(Object  thatObject ) {
    // The instanceof test also rejects null, so equals(null) returns false.
    if (! (thatObject instanceof LongRange)) return false;
    LongRange  that = (LongRange ) thatObject;
    return ((this. min == that. min) &&
        (this. max == that. max)   ) ? true: false;
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares.
    return Objects. hash(this. min, this. max);
  }

// Der Text ist verschlüsselt, die Dekodierung
// erfolgt erst in der statischen Initialisierung.
  private static final String label;
  static {
    // A single encoded chunk, decoded in place. Unlike the other range classes, there is no length
    // character and no chunk loop.
    final char[] chars = "\"H\030\006XI8nX\022M".toCharArray();
    // every char is XORed with a fixed key and a key cycling over 7 positions
    int j = 0;
    do {
      // The cycling key is picked by the character's index in the literal, repeating every seven
      // characters.
      chars[j] ^= 38 ^ (j%7 == 0 ? 44: j%7 == 1 ? 27: j%7 == 2 ? 80: j%7 == 3 ? 66: j%7 == 4 ? 17: j%7 == 5 ? 26: 112);
      j++;
    } while (j < chars.length);
    // The decoded text is interned and assigned once to the final field that toString uses for the
    // default span.
    label = (new String(chars)).intern();
  }
  /**
   * A single shared instance holding the default span. It is created after label, following
   * textual static-initialisation order.
   */
  public final static LongRange EMPTY = new LongRange();

}
