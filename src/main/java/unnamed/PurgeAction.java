/*
 * Purges the flagged descriptors of a single category after one confirmation. The action walks
 * Checks.items and keeps only entries whose category key matches. It collects descriptors carrying
 * flag 2, counts the remaining items, asks once when that count is positive, and passes the list
 * to the window's purge routine with both options off. A static string table, built once when the
 * class loads, supplies the keys and messages.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class PurgeAction extends AbstractAction {
  final ItemSetsWindow owner;

  PurgeAction(final ItemSetsWindow context, final String title) {
    super(title);
    owner = context;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    final String[] selected = ItemSetsWindow.getSelection();
    final List<Descriptor> f = new ArrayList<Descriptor>();
    int count = 0;
    int answer = JOptionPane.YES_OPTION;
    Iterator iterator = Checks.items.iterator();
    // without a selection the first element (if there is one) is taken before hasNext() is checked
    boolean checkNext = selected != null || Checks.items.isEmpty();
    while (!checkNext || iterator.hasNext()) {
      checkNext = true;
      PropertyMap properties = (PropertyMap) iterator.next();
      String property = (String) properties.get(strings[3]);
      // Only entries of one category are purged; the others are skipped before their item set is
      // read.
      if (!property.equals(strings[5])) {
        continue;
      }
      ItemSet items = (ItemSet) properties.get(strings[6]);
      Iterator itemIterator = items.getItems().iterator();
      // An empty item set starts with the check already enabled, so next() is never called on it.
      boolean checkNextItem = selected != null || items.getItems().isEmpty();
      while (!checkNextItem || itemIterator.hasNext()) {
        checkNextItem = true;
        Descriptor descriptor = (Descriptor) itemIterator.next();
        // Flagged descriptors go to the purge list; with a selection they are not counted, so the
        // prompt reports the other items.
        if (descriptor.hasFlag((byte) 2)) {
          f.add(descriptor);
          if (selected != null) {
            continue;
          }
        }
        ++count;
      }
    }
    // A single prompt covers all entries; with a count of zero, answer keeps YES and the purge
    // goes ahead without asking.
    if (count > 0) {
      String title = Messages.get(strings[4]);
      String message = Messages.get(strings[2]) + count
          + Messages.get(strings[0]);
      message += "\n" + Messages.get(strings[1]);
      answer = JOptionPane.showConfirmDialog(owner, message, title,
          JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    }
    // Both options passed to the purge are fixed to false.
    final boolean rsp = false;
    final boolean rc = false;
    if (answer != JOptionPane.YES_OPTION) {
      return;
    }
    // The timestamp is set immediately before the work is handed to the window.
    owner.endAngle = System.currentTimeMillis();
    owner.applyPurge(f, rsp, rc);
  }

  private static final String[] strings;

  static {
    // Seven entries: those of the first string, then those of the second string, read with key 76
    // and a first length of 5.
    final String[] decoded = new String[0x7];
    int count = 0;
    String data = "\005\037w\006Rq]\005\033b\021Tg\031Q\032w\000\031cPI\0366\026\\4IP\000q\021]:\006b\0356\033W+\012q\032s\006\\4XW\0276\010F\023b\021^{K\\";
    int dataLength = data.length();
    int entryLength = 34;
    int key = 78;
    int position = -1;
    boolean secondPart = false;
    // each entry is prefixed by its length; the first length is given above
    while (true) {
      // Each entry after the first is preceded by a length char; adding entryLength lands on that
      // char, and the increment at the top of the loop skips it.
      position++;
      String entry = data.substring(position, position + entryLength);
      decoded[count++] = decode(entry, key);
      if ((position += entryLength) < dataLength) {
        entryLength = data.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      secondPart = true;
      data = "w\005f\021^\005W\021s\023H\003T\025`";
      dataLength = data.length();
      entryLength = 5;
      key = 76;
      position = -1;
    }
    strings = decoded;
  }

  /**
   * XORs each char with key ^ mask over a seven-step mask cycle; for key 78 at index 0 the factor
   * is 107 ^ 78 = 37, and indexes 4 and 6 share the mask 119.
   */
  private static String decode(final String encoded, final int key) {
    char[] cycle = encoded.toCharArray();
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 107;
          break;
        case 1:
          mask = 60;
          break;
        case 2:
          mask = 88;
          break;
        case 3:
          mask = 58;
          break;
        case 4:
          mask = 119;
          break;
        case 5:
          mask = 90;
          break;
        default:
          mask = 119;
          break;
      }
      cycle[i] = (char) (cycle[i] ^ (key ^ mask));
      i++;
    } while (i < cycle.length);
    return new String(cycle).intern();
  }
}
