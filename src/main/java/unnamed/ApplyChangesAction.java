package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Action that collects the pending changes and applies them after confirmation
 */
class ApplyChangesAction extends AbstractAction {
    final ItemSetsWindow owner;
    private static final String[] strings;

    // decodes the string table
    static {
        final String[] decoded = new String[21];
        final int count = decodeBlock("2\033q\007\0162\021\0102\033q\027\0062\0309\015|%`*\0355\000|\032g7\012\033\024\025\012c.\034f\0035\012n,\0322T*\037j6\0125\014|%h&\030f\0005\012j&2\022\035\016v/\026f\0004\033& \007'\032;\033u|\0048\037r&\010)\020r*\033*\0218\021\035\016v/\026f\0004\033&,\033.\021.\0159\002f^\010.\037q\026\001/\0332", '\u0007', 54, decoded, 0);
        decodeBlock("\004\033r?^\013m4y7\011w\001,\033r\017\015\014\037g>\007w\006%\016y5\033$\003>\012c\013m4b<\0126\002*\012s\017\016m4d7\0358\013)Os3\01228\010m4b<\0278\013\020\012\031\007r \033w\004?\0127\0108\001c3\0310\000)\035m\002v \0252\001m\006c7\023$E:\006c:\021\"\021m\031v>\0132\026c", '\u0005', 39, decoded, count);
        strings = decoded;
    }
/**
 * Constructor
 * @param owner the IndexBuildRun comp.
 * @param name the command name
 */
ApplyChangesAction(final ItemSetsWindow owner,
        final String name) {
    super(name);
    this.owner = owner;
}

/**
 * Decodes one block of length-prefixed chunks into the target array
 * @param data the encoded block
 * @param chunkLength the length of the first chunk
 * @param seed the block key
 * @param target the array receiving the decoded strings
 * @param count the next free index in the target
 * @return the next free index after this block
 */
private static int decodeBlock(final String data, char chunkLength, final int seed,
        final String[] target, int count) {
    int pos = -1;
    while (true) {
        pos++;
        final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (seed ^ keyAt(index)));
            index++;
        } while (index < chars.length);
        target[count++] = new String(chars).intern();
        pos += chunkLength;
        if (pos >= data.length()) {
            return count;
        }
        chunkLength = data.charAt(pos);
    }
}

/**
 * Key value for a character position
 */
private static int keyAt(final int index) {
    switch (index % 7) {
        case 0:
            return 106;
        case 1:
            return 72;
        case 2:
            return 48;
        case 3:
            return 117;
        case 4:
            return 89;
        case 5:
            return 112;
        default:
            return 66;
    }
}

/**
 * {@inheritDoc}
 */
@Override
@SuppressWarnings("unchecked")
public void actionPerformed(final ActionEvent event) {
    final Object[] objArr = new Object[0];
    boolean flag;
    String[] sarr;
    ItemSet cinst = null;
    Iterator it = null;
    Descriptor desc = null;
    PropertyMap entry = null;
    final String[] record = ItemSetsWindow.loadNames();
    sarr = record;
    owner.registry.clear();
    final List pageList = new ArrayList();
    final List infoList = new ArrayList();
    // counts the entries that are not selected
    int augcount = 0;
    it = Checks.entries.iterator();
    // without a record the first element is read before hasNext is checked
    flag = sarr == null;
    while (flag || it.hasNext()) {
        flag = false;
        entry = (PropertyMap) it.next();
        cinst = (ItemSet) entry.get(strings[14]);
        List<Descriptor> pages = cinst.getPages();
        if (pages != null) {
            final Iterator it2 = pages.iterator();
            boolean flagb = sarr == null;
            while (flagb || it2.hasNext()) {
                flagb = false;
                desc = (Descriptor) it2.next();
                PropertyMap customInfo = desc
                        .resolveMap(owner.registry);
                if (customInfo != null) {
                    if (desc.hasFlag((byte) 2)) {
                        final boolean rawUnion = customInfo
                                .getBoolean(strings[10],
                                    false);
                        boolean newTitle = false;
                        final boolean untagged = customInfo
                                .getBoolean(strings[19],
                                    false);
                        boolean newDate = false;
                        final boolean[] dates = new boolean[2];
                        if (desc.isGrouped()) {
                            for (int index = 0; index < 2; index++) {
                                dates[index] = customInfo.getBoolean(strings[6] + index, false);
                            }
                            if (sarr == null) {
                                newDate = customInfo.getBoolean(strings[0], false);
                            }
                        } else {
                            newDate = customInfo.getBoolean(strings[0], false);
                        }
                        final String nt = desc
                                .getTitle();
                        if (nt.equals(strings[7])) {
                            newTitle = customInfo
                                    .getBoolean(strings[1], false);
                        }
                        final String title = strings[11] + desc.getId() + strings[9]+(rawUnion?strings[17]:"")+(untagged?strings[15]:"");
                        String prefix = title;
                        if (desc.isGrouped()) {
                            prefix = prefix
                                    + ((dates[0]) ? strings[2] : "");
                            prefix = prefix
                                    + ((dates[1]) ? strings[16] : "");
                            if (sarr == null) {
                                prefix = prefix + (newDate?strings[12]:"");
                            }
                        } else {
                            prefix = prefix + (newDate?strings[12]:"");
                        }
                        prefix = prefix + (newTitle ? strings[4] : "");
                        owner.registry.put(desc.getTitle(), prefix);
                        pageList.add(desc);
                        infoList.add(customInfo);
                        if (sarr != null) {
                            continue;
                        }
                    }
                    augcount += 1;
                }
            }
        }
    }
    final String message = Messages.get(strings[5],objArr);
    final String title = strings[13];
    int flagc = JOptionPane.showConfirmDialog(owner, message, title, JOptionPane.YES_NO_OPTION);
    if (flagc == JOptionPane.YES_OPTION) {
        if (augcount>0) {
            final String warnTitle = Messages.get(strings[3], objArr);
            String noContent = Messages.get(strings[18], objArr) + augcount + Messages.get(strings[20], objArr);
            noContent = noContent + "\n" + Messages.get(strings[8], objArr);
            flagc = JOptionPane.showConfirmDialog(owner, noContent, warnTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        }
        if (flagc == JOptionPane.YES_OPTION) {
            owner.applyChanges(pageList, infoList);
        }
    }
}
}
