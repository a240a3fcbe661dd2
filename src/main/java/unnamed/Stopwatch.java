package unnamed;

import annotations.Nullable;

public class Stopwatch {
  protected long startTime = System.currentTimeMillis();
  
  public long mark(@Nullable String name) {
    return markThreshold(name, 0L);
  }
  
  public long markThreshold(@Nullable String name, long threshold) {
    long current = System.currentTimeMillis();
    long elapsed = current - startTime;
    if (elapsed >= threshold) {
      logElapsed(elapsed, name);
    }
    return current;
  }
  
  public long resetMark(@Nullable String name) {
    return resetMark(name, 0L);
  }
  
  public long resetMark(@Nullable String name, long threshold) {
    startTime = markThreshold(name, threshold);
    return startTime;
  }
  
  protected void logElapsed(long elapsed, @Nullable String name) {
    if (name == null) {
      name = strings[1];
    }
    Log.logger.debug(name + strings[0] + Log.formatDuration(elapsed));
  }
  
  private static final String[] strings;
  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "VR\014)\036H,tIOL\006@1b";
    int packedLength = packed.length();
    char segmentLength = '\u0002';
    int pos = -1;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
      int index = 0;
      do {
        chars[index] = (char)(chars[index] ^
                (4 ^
                        (index % 7 == 0 ? 104 :
                                index % 7 == 1 ? 118 :
                                        index % 7 == 2 ? 45 :
                                                index % 7 == 3 ? 88 :
                                                        index % 7 == 4 ? 3 :
                                                                index % 7 == 5 ? 40 : 47)));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += segmentLength) >= packedLength) {
        strings = decoded;
        break;
      }
      segmentLength = packed.charAt(pos);
    }
  }
}
