/*
 * Holds a closed interval of ints and answers containment, overlap, ordering and length queries
 * from its two bounds. The two-argument constructors, set, setMin and setMax go through set, which
 * swaps reversed bounds so min never exceeds max. The no-argument constructor spans
 * Integer.MIN_VALUE to Integer.MAX_VALUE, and toString recognises exactly that span to print a
 * fixed label. A LongRange can be narrowed into an IntRange by casting its bounds. The two labels
 * are rebuilt once, from an encoded literal, by the static initializer.
 */
package unnamed;

import java.util.Objects;

public class IntRange {
  /**
   * Package-visible, so other classes in this package can assign the bounds directly without going
   * through set. The initial values give the default span even before a constructor body runs.
   */
  int min = Integer. MIN_VALUE;
  int max = Integer. MAX_VALUE;

  /**
   * Restates the field defaults, giving the full int span that toString prints as labels[0].
   */
  public IntRange() {
    min = Integer. MIN_VALUE;
    max = Integer. MAX_VALUE;
  }

  /**
   * Delegates to set, so new IntRange(5, 2) stores min 2 and max 5.
   */
  public IntRange(int minval, int maxval) {
    this. set(minval, maxval);
  }

  /**
   * Copies the source's fields, so later changes to the source do not affect this range.
   */
  public IntRange(IntRange  range) {
    this. min = range. min;
    this. max = range. max;
  }

  /**
   * The (int) casts keep the low 32 bits of each long before set reorders them. For example, a
   * default LongRange casts Long.MIN_VALUE to 0 and Long.MAX_VALUE to -1, and set then swaps them
   * into [-1,0].
   */
  public IntRange(LongRange  range) {
    this((int)range. getMin(), (int)range. getMax());
  }

  /**
   * Stores the bounds swapped when minval > maxval, and as given otherwise.
   */
  public void set(int minval, int maxval) {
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
  public void setRange(IntRange  range ) {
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
    // The default span prints labels[0], so getLength is never evaluated for it. Every other range
    // prints min, max, labels[1] and the length.
    return ((this. min == Integer. MIN_VALUE) &&
        (this. max == Integer. MAX_VALUE)   ) ? (labels [0]):
            ("" + this. min + "" + this. max +
                                    labels [1] + this. getLength() + "" );
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Tests If the input value lies between left and right               |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public static boolean between(int value, int left, int right) {
    // Both ends are inclusive, so between(5, 5, 9) is true. When left > right no value matches.
    return ((value >= left) && (value <= right)) ? true: false;
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Tests If the input value is inside this range                      |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public boolean contains(int value) {
    // Inclusive test against the stored bounds, so [3,3] contains 3.
    return between(value, this. min, this. max);
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Tests If the input range is inside this range                      |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public boolean containsRange(IntRange  range ) {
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
  public int getMin() {
    return this. min;
  }

  public int getMax() {
    return this. max;
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Test If the intersection(this, Range(min, max)) is not empty       |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public boolean overlaps(IntRange  range ) {
    // Touching ends count as overlap, so [0,5] and [5,9] overlap at 5.
    return ((this. min <= range. max) &&
        (range. min <= this. max)   ) ? true: false;
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Setter - Methods                                                   |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public void setMin(int min) {
    // Pushes max up to the new min when needed. For [2,5], setMin(7) gives [7,7] and setMin(3)
    // gives [3,5].
    this. set(min, Math. max(min, this. max));
  }

  public void setMax(int max) {
    // Pulls min down to the new max when needed, so [2,5] with setMax(1) becomes [1,1].
    this. set(Math. min(this. min, max), max);
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Computes and returns     Length of       Range.                 |*
 *|                                                                     |*
 *+---------------------------------------------------------------------+*/
  public int getLength() {
    // Width as max - min, so [2,6] gives 4. int arithmetic wraps once the width exceeds
    // Integer.MAX_VALUE; for example, the default span evaluates to -1.
    return (this. getMax() - this. getMin());
  }

/*+---------------------------------------------------------------------+*
 *|                                                                     |*
 *|  Compares Range with Input - Range. The Result is -1:               |*
 *|                                                                     |*
 *|  this < range,   0:  ranges overlap,   1:  this > range             |*
 *+---------------------------------------------------------------------+*/
  public int compareRange( IntRange   range) {
    // Overlapping or touching ranges give 0. Otherwise the result is -1 when this range lies
    // wholly below the argument and 1 when it lies above: [1,3] against [5,8] gives -1.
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
    if (! (thatObject instanceof IntRange)) return false;
    IntRange  that = (IntRange ) thatObject;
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
    String encoded = "b\002c.h/..\022ie\011fWa)i=4\"W";
    int encodedLength = "b\002c.h/..\022ie\011fWa)i=4\"W".length();
    // The length of the first chunk is fixed here. The length of each later chunk is read from the
    // character just before it.
    int size = 11;
    // Starts at -1 because p is incremented before each substring, so the first chunk begins at
    // index 0.
    int p = -1;
    while (true) {
      p++;
      final char[] chars = encoded.substring(p, p + size).toCharArray();
      // every char is XORed with a fixed key and a key cycling over 7 positions
      int j = 0;
      do {
        // j restarts at 0 for every chunk, so the position within the chunk picks the cycling key.
        chars[j] ^= 48 ^ (j%7 == 0 ? 122: j%7 == 1 ? 71: j%7 == 2 ? 61: j%7 == 3 ? 124: j%7 == 4 ? 55: j%7 == 5 ? 106: 112);
        j++;
      } while (j < chars.length);
      // Chunks fill strings in order, so toString's labels[0] and labels[1] are the first and
      // second decoded chunks.
      strings[count++] = (new String(chars)).intern();
      p += size;
      // Stops at the end of encoded. Otherwise the character at p gives the next chunk's length,
      // and the p++ at the loop top skips it.
      if (p >= encodedLength) break;
      size = encoded.charAt(p);
    }
    labels = strings;
  }

  /**
   * A single shared instance holding the default span. It is created after labels, following
   * textual static-initialisation order.
   */
  public final static IntRange EMPTY = new IntRange();

}
