package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class CleanupAction extends AbstractAction {
  final Context2 owner;

  CleanupAction(final Context2 context, final String title) {
    super(title);
    owner = context;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    OptionsDialog dialog = (new OptionsDialog(Messages.get(
        strings[23]), true, Messages.get(strings[6]) + "\n", owner));
    final String[] selected = Context2.getSelection();
    final List<String> names = new ArrayList<String>();
    final List<String> categories = new ArrayList<String>();
    final List<Boolean> defaults = new ArrayList<Boolean>();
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
    if (Feature.DebugMode.isEnabled()) {
      categories.add(strings[3]);
      names.add(Messages.get(strings[14]));
      defaults.add(false);
    }
    categories.add(strings[17]);
    names.add(Messages.get(strings[8]));
    defaults.add(Checks.rememberedOption);
    String[] labels = new String[names.size()];
    names.toArray(labels);
    Boolean[] defaultValues = new Boolean[defaults.size()];
    defaults.toArray(defaultValues);
    Boolean[] values = dialog.showOptions(labels,
        defaultValues);
    if (values == null) {
      return;
    }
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
        answer = JOptionPane.showConfirmDialog(owner, message,
            title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
      }
    }
    boolean rsp = true;
    boolean rc = true;
    final int index0 = categories.indexOf(strings[9]);
    final int index1 = categories.indexOf(strings[25]);
    final int index2 = categories.indexOf(strings[16]);
    final int index3 = categories.indexOf(strings[12]);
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
    final String[] decoded = new String[0x1a];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int entryLength = '0';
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
      if (secondPart) {
        break;
      }
      secondPart = true;
      data = "";
      dataLength = data.length();
      entryLength = '\t';
      key = 104;
      position = -1;
    }
    strings = decoded;
  }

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
