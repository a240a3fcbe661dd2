/*
 * Lets the user pick which categories to clean up, then gathers the matching flagged descriptors
 * from Checks.items and hands them to the owning window. The action first shows an options dialog
 * built from three parallel lists and stops if it is dismissed. It then scans every entry of
 * Checks.items, collecting flagged descriptors and asking for confirmation per category. Next it
 * records the chosen flags in Checks and calls applyCleanup. A static table of strings, built once
 * when the class loads, supplies every message key and category key used here.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class CleanupAction extends AbstractAction {
  /**
   * Window that parents the dialogs and whose history, timestamp and cleanup routine this action
   * drives.
   */
  final ItemSetsWindow owner;

  CleanupAction(final ItemSetsWindow context, final String title) {
    super(title);
    owner = context;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // The dialog is owned by the window, and its title and prompt come from message keys in the
    // string table.
    OptionsDialog dialog = (new OptionsDialog(Messages.get(
        strings[23]), true, Messages.get(strings[6]) + "\n", owner));
    final String[] selected = ItemSetsWindow.getSelection();
    final List<String> names = new ArrayList<String>();
    final List<String> categories = new ArrayList<String>();
    final List<Boolean> defaults = new ArrayList<Boolean>();
    // categories, names and defaults are parallel lists: position i holds a category key, its
    // translated label and its initial tick, so the Boolean array returned by the dialog is
    // indexed like categories.
    categories.add(strings[18]);
    names.add(Messages.get(strings[1]));
    defaults.add(false);
    categories.add(strings[11]);
    names.add(Messages.get(strings[10]));
    defaults.add(false);
    categories.add(strings[21]);
    names.add(Messages.get(strings[7]));
    defaults.add(false);
    categories.add(strings[13]);
    names.add(Messages.get(strings[15]));
    defaults.add(false);
    categories.add(strings[2]);
    names.add(Messages.get(strings[0]));
    defaults.add(false);
    // The debug-only entry shifts every later position by one, which is why positions are found
    // below with indexOf rather than being fixed.
    if (Feature.DebugMode.isEnabled()) {
      categories.add(strings[3]);
      names.add(Messages.get(strings[14]));
      defaults.add(false);
    }
    categories.add(strings[17]);
    names.add(Messages.get(strings[8]));
    // The last option starts from the value stored on the previous run and is written back further
    // down.
    defaults.add(Checks.rememberedOption);
    String[] labels = new String[names.size()];
    names.toArray(labels);
    Boolean[] defaultValues = new Boolean[defaults.size()];
    defaults.toArray(defaultValues);
    Boolean[] values = dialog.showOptions(labels,
        defaultValues);
    // A null result means the dialog was dismissed; nothing, not even the history, is changed
    // then.
    if (values == null) {
      return;
    }
    // Stays YES when no category yields a nonzero count, so the cleanup then runs without any
    // prompt.
    int answer = JOptionPane.YES_OPTION;
    owner.history.clear();
    final List<Descriptor> parameters = new ArrayList<Descriptor>();
    Iterator iterator = Checks.items.iterator();
    // without a selection the first element is taken before hasNext() is checked
    boolean checkNext = selected != null;
    while (!checkNext || iterator.hasNext()) {
      checkNext = true;
      PropertyMap properties = (PropertyMap) iterator.next();
      String property = (String) properties.get(strings[19]);
      ItemSet items = (ItemSet) properties.get(strings[24]);
      // Entries whose category is not in the option list are ignored; with a selection, unticked
      // categories are skipped as well, while without one every listed category is scanned.
      int index = categories.indexOf(property);
      if (index == -1) {
        continue;
      }
      if (!values[index] && selected != null) {
        continue;
      }
      int count = 0;
      Iterator itemIterator = items.getItems().iterator();
      boolean checkNextItem = selected != null;
      while (!checkNextItem || itemIterator.hasNext()) {
        checkNextItem = true;
        Descriptor descriptor = (Descriptor) itemIterator.next();
        // Descriptors with flag 2 are gathered for the cleanup; with a selection they are not
        // counted, so count covers only the other items.
        if (descriptor.hasFlag((byte) 2)) {
          parameters.add(descriptor);
          if (selected != null) {
            continue;
          }
        }
        ++count;
      }
      if (count > 0) {
        String title = Messages.get(strings[20]);
        String message = Messages.get(strings[4]) + count
            + Messages.get(strings[22]);
        message += "\n" + Messages.get(strings[5]);
        // Each category with a nonzero count prompts again and overwrites answer, so the last
        // prompt shown decides.
        answer = JOptionPane.showConfirmDialog(owner, message,
            title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
      }
    }
    boolean rsp = true;
    boolean rc = true;
    // Any of these four keys may be missing from categories, which gives -1; the guards below then
    // leave the matching default in place.
    final int index0 = categories.indexOf(strings[9]);
    final int index1 = categories.indexOf(strings[25]);
    final int index2 = categories.indexOf(strings[16]);
    final int index3 = categories.indexOf(strings[12]);
    // These flags and the remembered option are stored before the answer is checked, so they
    // change even when the user declines.
    Checks.replace = false;
    if ((index0 != -1) && values[index0]) {
        rsp = false;
    }
    if ((index1 != -1) && values[index1]) {
        rc = false;
    }
    if ((index2 != -1) && values[index2]) {
        Checks.replace = true;
    }
    if (index3 != -1) {
        Checks.rememberedOption = values[index3];
    }
    if (answer != JOptionPane.YES_OPTION) {
      return;
    }
    owner.endAngle = System.currentTimeMillis();
    owner.applyCleanup(parameters, rsp, rc);
  }

  private static final String[] strings;

  static {
    // The table holds 26 entries, split across two packed strings.
    final String[] decoded = new String[0x1a];
    int count = 0;
    String data = "}\037a\011J%P\017\016y\000FfBF\016yEE#B\017\025\u007f\000X\027}\037|\012]#\025[\022tEF'GD\037uE['RJ\011\007]\037a\011J%P\005K\037s\020L\012{\022t\027NfT]\0371\006h\0251\012Ey\027l\022~\012X#\025X\022p\021\0132Z\017\031}\000J(\025Z\012\030}\037|\012]#\025[\022t\014YfVN\031y\000OfQN\016p\026}\037|\000F$P]Ze\015N5P\017\031y\012B%P\\\010\\\037e\021B(R\\\025}\037|\012]#\025[\022t\014YfFJ\016e\014E!F\010\\\037e\021B(R\\\010]\037|\000F$P]";
    int dataLength = data.length();
    int entryLength = 26;
    int key = 60;
    int position = -1;
    boolean secondPart = false;
    // each entry is prefixed by its length; the first length is given above
    while (true) {
      position++;
      String entry = data.substring(position, position + entryLength);
      decoded[count++] = decode(entry, key);
      if ((position += entryLength) < dataLength) {
        entryLength = data.charAt(position);
        continue;
      }
      // Once the first string is used up, the loop restarts a single time on the second string,
      // with its own first length and key.
      if (secondPart) {
        break;
      }
      secondPart = true;
      data = "\027G+Z\014\025)K(^\011wA\017F \021\033w\003\016IeU\036f\000\022)K(^\011wA\017F X\0152\015\022@.B\007\011K5]\036q\004\010\011K(T\022p\004\011\005\013O\"T\014\010\030O1T\030}\023\002\0108B P\0212\024\013\005\030O&Y\032#[C$C\024w\005[G1T\022aA\017F$E_e\010\027BeS\0322\023\036C*G\032vO\0108B P\0212\024\013\003\010K1\005\030O&Y\032";
      dataLength = data.length();
      entryLength = 5;
      key = 104;
      position = -1;
    }
    strings = decoded;
  }

  /**
   * XORs each char with key ^ mask, where the mask cycles with period 7 over the index; for key 60
   * at index 8, 8 % 7 = 1 picks mask 70, and 60 ^ 70 = 122. The do-while runs its body once before
   * testing, so the input must not be empty.
   */
  private static String decode(final String encoded, final int key) {
    char[] cycle = encoded.toCharArray();
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 19;
          break;
        case 1:
          mask = 70;
          break;
        case 2:
          mask = 45;
          break;
        case 3:
          mask = 89;
          break;
        case 4:
          mask = 23;
          break;
        case 5:
          mask = 122;
          break;
        default:
          mask = 9;
          break;
      }
      cycle[i] = (char) (cycle[i] ^ (key ^ mask));
      i++;
    } while (i < cycle.length);
    return new String(cycle).intern();
  }
}
