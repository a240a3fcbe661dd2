/*
 * Pairs a float range with a progress tracker, replacing a null for either with a default. Every
 * constructor ends in the two-argument form, which sends both values through the setters. toString
 * fills a format string, built once when the class loads, with the range's min and max and the
 * tracker's text.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

public class StyledBounds {
  
  /**
   * Built by XORing each char with 116 and a repeating seven-entry mask; toString passes it two
   * floats and one string.
   */
  private static final String format;

  static {
    // Decodes the XOR-masked format string.
    final int[] mask = {53, 119, 102, 41, 81, 124, 11};
    char[] c = "\032&<lC$_d-#;x(Z2".toCharArray();
    int i = 0;
    do {
      c[i] ^= 116 ^ mask[i % 7];
      i++;
    } while (i < c.length);
    format = new String(c).intern();
  }

  @NotNull protected FloatRange size;
  @NotNull protected ProgressTracker style;
  
  public StyledBounds() {
    this(null, null);
  }

  public StyledBounds(@Nullable ProgressTracker style) {
    this(null, style);
  }
  
  public StyledBounds(float min, float max) {
    this(min, max, (ProgressTracker) null);
  }
  
  public StyledBounds(float min, float max, int numNotches) {
    this(min, max, new FixedProgressTracker(numNotches));
  }
  
  public StyledBounds(float min, float max, @Nullable ProgressTracker style) {
    this(new FloatRange(min, max), style);  
  }

  public StyledBounds(@Nullable FloatRange size) {
    this(size, null);
  }
  
  public StyledBounds(@Nullable FloatRange size, @Nullable ProgressTracker style) {
    setSize(size);
    setStyle(style);
  }
  
  public ProgressTracker getStyle() {
    return style;
  }
  
  public FloatRange getSize() {
    return size;
  }
    
  /**
   * A null size becomes the range 0 to 100 and returns false; false therefore means the default
   * was used, not that the call failed.
   */
  public final boolean setSize(@Nullable FloatRange size) {
    if (size == null) {
      this.size = new FloatRange(0.f, 100);
      return false;
    } else {
      this.size = size;
    }
    return true;
  }
  
  /**
   * A null style becomes a FixedProgressTracker with 1 notch and returns false, following the same
   * rule as setSize.
   */
  public final boolean setStyle(@Nullable ProgressTracker style) {
    if (style == null) {
      this.style = new FixedProgressTracker(1);
      return false;
    } else {
      this.style = style;
    }
    return true;
  }
  
  @Override
  public String toString() {
    // size and style are never null here, because the constructors always run both setters.
    return String.format(format, size.getMin(), size.getMax(), style.toString());
  }
}
