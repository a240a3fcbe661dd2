/*
 * Holds a closed interval of floats and answers containment, overlap, ordering, intersection,
 * center and length queries from its two bounds. The two-argument constructor, set, setMin and
 * setMax all go through set, which swaps reversed bounds so min never exceeds max. The no-argument
 * constructor spans -Float.MAX_VALUE to Float.MAX_VALUE, and toString recognises exactly that span
 * to print a fixed label. intersect starts from that default span and narrows it through setMin
 * and setMax. The two labels are rebuilt once, from an encoded literal, by the static initializer.
 */
package unnamed;

import java.util.Objects;

public class FloatRange {
  /**
   * Inclusive bounds. The copy constructor and setRange copy both values from the source range
   * without reordering them.
   */
  private float min, max;

  /**
   * The widest finite float span. -Float.MAX_VALUE is used because Float.MIN_VALUE is the smallest
   * positive float, not the most negative one.
   */
  public FloatRange() {
    min = -Float. MAX_VALUE;
    max = Float. MAX_VALUE;
  }

  /**
   * Delegates to set, so new FloatRange(5f, 2f) stores min 2 and max 5.
   */
  public FloatRange(float minval, float maxval) {
    this. set(minval, maxval);
  }

  /**
   * Copies the source's primitive fields, so later changes to the source do not affect this range.
   */
  public FloatRange(FloatRange  range) {
    this. min = range. min;
    this. max = range. max;
  }

  /**
   * Stores the bounds swapped when minval > maxval, and as given otherwise. A NaN argument fails
   * the comparison and is stored unswapped.
   */
  public void set(float minval, float maxval) {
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
  public void setRange(FloatRange  range ) {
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
    // the length.
    if ((this. min == -Float. MAX_VALUE) &&
        (this. max == Float. MAX_VALUE)   ) {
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
  public static boolean between(float value, float left, float right) {
    // Both ends are inclusive, so between(9f, 5f, 9f) is true. When left > right no value matches.
    return ((value >= left) && (value <= right)) ? true: false;
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Tests If the input value is inside this range                      |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public boolean contains(float value) {
    // Inclusive test against the stored bounds, so [3,3] contains 3.
    return between(value, this. min, this. max);
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Tests If the input range is inside this range                      |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public boolean containsRange(FloatRange  range ) {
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
  public float getMin() {
    return this. min;
  }

  public float getMax() {
    return this. max;
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Test If the intersection(this, Range(min, max)) is not empty       |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public boolean overlaps(FloatRange  range ) {
    // Touching ends count as overlap, so [0,5] and [5,9] overlap at 5.
    return ((this. min <= range. max) &&
        (range. min <= this. max)   ) ? true: false;
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Setter - Methods                                                   |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public void setMin(float min) {
    // Pushes max up to the new min when needed, so the range collapses instead of inverting. For
    // [2,5], setMin(7) gives [7,7] and setMin(3) gives [3,5].
    this. set(min, Math. max(min, this. max));
  }

  public void setMax(float max) {
    // Pulls min down to the new max when needed, so [2,5] with setMax(1) becomes [1,1].
    this. set(Math. min(this. min, max), max);
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Computes and returns     Center between min       And max.              |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public float getCenter() {
    // Midpoint of the bounds, so [2,6] gives 4.0. For the default span the extremes cancel to 0.
    return (this. getMin() + this. getMax()) * 0.5F;
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Computes and returns     Length of       Range.                 |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public float getLength() {
    // Width as max - min, so [2,6] gives 4.0. For the default span the difference exceeds the
    // float range and evaluates to positive infinity.
    return (this. getMax() - this. getMin());
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Compares Range with Input - Range. The Result is -1:               |*
 *|                                                                     |*
 *|  this < range,   0:  ranges overlap,   1:  this > range             |*
 *+---------------------------------------------------------------------+*/
  public int compareRange( FloatRange   range) {
    // Overlapping or touching ranges give 0. Otherwise the sign shows which one lies lower: [1,3]
    // against [5,8] gives -1, and [5,8] against [1,3] gives 1.
    return this. overlaps(range) ?                 // Range Objects intersect each other ?
        0:                                         // yes -> 0
        (this. getMax() < range. getMin()) ?          // this lies entirely below range ?
       -1:
        1;
  }

  /**
   * Returns a new range and leaves this one unchanged. setMin runs first on the default span, then
   * setMax clamps the top, so this [2,8] with intersect(5, 12) gives [5,8]. When the intervals are
   * disjoint, the setMax collapse rule yields a single point: [2,4] with intersect(6, 9) becomes
   * [6,MAX] and then [4,4].
   */
  public FloatRange intersect(float min, float max) {
    FloatRange  intersection = new FloatRange();
    intersection. setMin(Math. max(min, this. getMin()));
    intersection. setMax(Math. min(max, this. getMax()));
    return intersection;
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Two Range - Objects are equal if min and max are equal             |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  @Override
  public  boolean equals( Object  thatObject ) {
    // The instanceof test also rejects null, so equals(null) returns false.
    if (! (thatObject instanceof FloatRange)) return false;
    FloatRange  that = (FloatRange ) thatObject;
    // Both bounds must match exactly for the ranges to be equal.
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
    String encoded = "W%\033<x!C\0335\021w\011Sp\031;y3Y\027p";
    int encodedLength = "W%\033<x!C\0335\021w\011Sp\031;y3Y\027p".length();
    // The length of the first chunk is fixed here. The length of each later chunk is the character
    // just before that chunk.
    int size = 11;
    // Starts at -1 because p is incremented before each substring. The first chunk therefore
    // begins at index 0, and later chunks begin just past their length character.
    int p = -1;
    while (true) {
      p++;
      final char[] chars = encoded.substring(p, p + size).toCharArray();
      // every char is XORed with a fixed key and a key cycling over 7 positions
      int j = 0;
      do {
        // j restarts at 0 for every chunk, so the position within the chunk picks the cycling key.
        chars[j] ^= 119 ^ (j%7 == 0 ? 8: j%7 == 1 ? 39: j%7 == 2 ? 2: j%7 == 3 ? 41: j%7 == 4 ? 96: j%7 == 5 ? 35: 90);
        j++;
      } while (j < chars.length);
      // Chunks fill strings in order, so toString's labels[0] and labels[1] are the first and
      // second decoded chunks.
      strings[count++] = (new String(chars)).intern();
      p += size;
      // Stops at the end of encoded. Otherwise the character at p holds the next chunk's length,
      // and the p++ at the loop top skips it.
      if (p >= encodedLength) break;
      size = encoded.charAt(p);
    }
    labels = strings;
  }

  /**
   * A single shared instance holding the default span. It is built after labels, because static
   * initialisers run in textual order.
   */
  public final static FloatRange EMPTY = new FloatRange();

}
