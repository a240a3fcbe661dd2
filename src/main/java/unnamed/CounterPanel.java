/*
 * Swing panel that paints its current image stretched over its whole area and logs a tag string on
 * each paint. A static int array shared by all instances acts as a switch: while it is non-null,
 * every paint increments the global Counter count. setImage installs a fresh one-element array
 * whenever that count is already nonzero. The tag is built once in the static initializer before
 * any instance paints.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class CounterPanel
  extends JPanel
{
  private static final long serialVersionUID = 1;
  private BufferedImage image = null;
  
  public void setImage(BufferedImage value) {
    // No repaint is requested here, so a new image shows only on the next paint.
    this.image = value;
    
    if (Counter.getCount() != 0) {
      setCounters(new int[1]);
    }
  }
  
  @Override
  public void paintComponent(Graphics g) {
    // Clearing the background first matters when no image is set, since nothing else covers stale
    // pixels.
    super.paintComponent(g);
    int[] counterState = getCounters();
    
    Log.logger.debug(tag);
    if (this.image != null) {
      // Source is the whole image and destination is the whole panel, so aspect ratio is ignored:
      // a 100x50 image in a 200x200 panel scales 2x across and 4x down.
      g.drawImage(this.image, 0, 0, getWidth(), getHeight(), 0, 0, this.image
          .getWidth(), this.image.getHeight(), null);
    }
    
    // The array was read once at the start of this paint, so a change made during painting takes
    // effect on the next paint.
    if (counterState != null) {
      int count = Counter.getCount();
      count++;
      Counter.setCount(count);
    }
  }
  /**
   * Static, so one array is shared by every panel.
   */
  private static int[] counters; private static final String tag; public static void setCounters(int[] value) {
    counters = value;
  } static {
    if (getCounters() != null) {
      setCounters(new int[2]);
    }
    // Decodes the log tag by XORing each character with a position-dependent key.
    char[] chars = "za\014 OkLio\027+W.NXg\027:^j".toCharArray();
    int charCount = chars.length;
    int index = 0;
    int key = 44;
    boolean checkDone = charCount > 1;
    while (true) {
      if (!checkDone) {
        int charKey = key;
        int position = index;
        while (true) {
          char original = chars[position];
          int mask;
          // The mask repeats every seven characters and combines with the fixed key.
          switch (index % 7) {
            case 0:
              mask = 21;
              break;
            case 1:
              mask = 34;
              break;
            case 2:
              mask = 85;
              break;
            case 3:
              mask = 98;
              break;
            case 4:
              mask = 23;
              break;
            case 5:
              mask = 34;
              break;
            default:
              mask = 18;
              break;
          }
          chars[position] = (char) (original ^ (charKey ^ mask));
          index++;
          // The key is nonzero, so this inner loop handles exactly one character per pass.
          if (key != 0) {
            break;
          }
          charKey = key;
          position = key;
        }
        checkDone = true;
        continue;
      }
      if (charCount <= index) {
        // The decoded text is interned and assigned once, before any instance can log it.
        tag = new String(chars).intern();
        break;
      }
      checkDone = false;
    }
  } public static int[] getCounters() {
    return counters;
  }
}
