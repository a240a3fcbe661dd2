/*
 * A format that handles nothing: every availability, readiness and match check answers false,
 * createNode returns null, and importFile only adds a message to the report before returning
 * false. Its name, display text and single default extension come from the string table built once
 * in the static block.
 */
package unnamed;

import java.io.File;

import org.jogamp.java3d.Transform3D;

public final class NullEntry implements FileFormat {
  private static final int[] STRING_MASK = { 80, 76, 106, 47, 72, 14, 57 };

  private static final String[] strings;

  static {
    String[] decoded = new String[5];
    // The second run continues at the index the first run returns, filling the table's slots in
    // order.
    int count = decodeStrings(decoded, 0, "1:\034D>\004:'\000N#\032'NM%fXt.\001Y!kIt+\017ElcP$'\034_l~U=;NM%fX", 5, 4);
    decodeStrings(decoded, count, "?\002%k\016?\002kh\000C}Q\013$|\004Nl", 4, 33);
    strings = decoded;
  }

  /**
   * Placed after the static block because it reads strings[1]; static initializers run in textual
   * order, so moving it above the block would read a null array.
   */
  protected static final FileExtension defaults[] = {
    new FileExtension(strings[1])
  };

  /**
   * Decodes the length-prefixed segments of data into target, starting at
   * index count, and returns the next free index.
   */
  private static int decodeStrings(String[] target, int count, String data, int length, int key) {
    int pos = 0;
    while (true) {
      char[] chars = data.substring(pos, pos + length).toCharArray();
      int n = 0;
      do {
        // The same scheme as the other decoders here: each character is XORed with key ^
        // STRING_MASK[n % 7], and the character after each segment gives the next length.
        chars[n] = (char) (chars[n] ^ (key ^ STRING_MASK[n % 7]));
        n++;
      } while (n < chars.length);
      target[count++] = new String(chars).intern();
      pos += length;
      if (pos >= data.length()) {
        return count;
      }
      length = data.charAt(pos);
      pos++;
    }
  }

  @Override
  public String getDescription() {
    return null;
  }

  @Override
  public Messages getMessages() {
    return MESSAGES;
  }

  @Override
  public FileExtension[] getExtensions() {
    return defaults;
  }

  @Override
  public String getName() {
    return strings[3];
  }

  @Override
  public ItemKind getKind() {
    return ItemKind.NONE;
  }

  @Override
  public boolean isAvailable() {
    return false;
  }

  @Override
  public boolean isReady() {
    return false;
  }

  @Override
  public String toString() {
    return strings[4];
  }

  @Override
  public Session createNode(FileItem f) {
    return null;
  }

  @Override
  public boolean matchesItem(FileRef item) {
    return false;
  }

  @Override
  public boolean importFile(File file, Blueprint parent, ImportReport rpt,
                  Transform3D usePick) {
    // Records the refusal in the report rather than throwing, so callers get a false result along
    // with a message.
    rpt.add(strings[0], strings[2]);
    return false;
  }

  @Override
  public boolean acceptsItem(FileRef item) {
    return false;
  }
}
