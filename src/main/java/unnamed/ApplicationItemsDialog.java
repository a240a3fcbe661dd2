/*
 * A Swing dialog that lists the application's items, restores a selection in that list and shows a
 * detail panel for the selected entry. reload copies the items into a fresh list model and then
 * reselects either the previous selection or the current folder, and refreshAll follows it with
 * showDetail so the detail panel matches the new selection. showPopup builds a context menu whose
 * actions act on the item that was selected when it opened. A static initializer fills the string
 * table that supplies the layout constraints and the menu labels.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog listing the application's items, with a context menu for each entry
 * and a detail panel for the selected one.
 */
public class ApplicationItemsDialog extends JDialog implements KeyHandler {
    private static final long serialVersionUID = 1L;
    /**
     * Package-visible list whose model is replaced on every reload, so any code holding the old
     * model sees stale data.
     */
    JList<ListItem> list;

    /**
     * Reads the selection once and captures it in every lambda, so each action works on the item
     * that was selected when the menu opened, even if the selection later changes. With an empty
     * selection each action receives null. Always returns true.
     */
    protected final boolean showPopup(MouseEvent e) {
        ListItem selectedItem = list.getSelectedValue();
        Messages messages = new Messages(strings[5]);
        IndentedMenuItem delete = new IndentedMenuItem(messages, false, strings[7], () -> removeItem(selectedItem));
        Messages localMessages = new Messages(strings[1]);
        IndentedMenuItem select = new IndentedMenuItem(localMessages, true, strings[3], () -> selectItem(selectedItem));
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(delete);
        menuItems.add(select);
        // Only a DocumentItem gets the open entry, which posts the document itself to the event
        // bus.
        if (selectedItem instanceof DocumentItem) {
            final DocumentItem doc = (DocumentItem) selectedItem;
            Messages openMessages = new Messages(strings[2]);
            IndentedMenuItem open = new IndentedMenuItem(openMessages, false, strings[4], () -> EventBus.getInstance().post(doc));
            menuItems.add(open);
        }
        // Entries appear in the order they were added (delete, select, then open if present), and
        // the menu opens at the mouse position relative to the source component.
        PopupMenuBuilder builder = new PopupMenuBuilder(menuItems);
        builder.show(e.getComponent(),e.getX(), e.getY());
        return true;
    }

    /**
     * A DocumentItem is first exported through ProjectItemWriter using the current session's
     * record and the item's file name. A FolderItem is passed to DocumentItem.addToFolder. On
     * every path removeSelected runs exactly once: the early return with non-null flag strings
     * only skips the folder check.
     */
    protected void removeItem(ListItem selectedItem) {
        final String[] keys = SettingsDialog.getFlagStrings();
        Session session = Application.getSession();
        FileRecord fileRecord = session.getRecord();
        if (selectedItem instanceof DocumentItem) {
            DocumentItem documentItem = (DocumentItem) selectedItem;
            ProjectItemWriter.export(documentItem, fileRecord, documentItem.getFileName());
            if (keys != null) {
                removeSelected();
                return;
            }
        }
        if (selectedItem instanceof FolderItem) {
            DocumentItem.addToFolder((FolderItem) selectedItem, fileRecord);
        }
        removeSelected();
    }

    /**
     * Stores the item as the application-wide selection, then calls updateUI so the list's cells
     * are redrawn.
     */
    private void selectItem(ListItem selectedItem) {
        Application.getApp().setSelected(selectedItem);
        list.updateUI();
    }

    /**
     * Panel currently in the content pane; it is null until showDetail first runs and is replaced
     * on each change.
     */
    private JComponent detailPanel;

    /**
     * Item whose detail panel is shown; showDetail compares it by reference to avoid rebuilding
     * the same panel.
     */
    private Accessor currentItem;

    /**
     * The list must exist before reload runs, because reload reads and replaces its model. Layout
     * constraints come from entries 0 and 8 of the string table, and the scroll pane uses entry 9.
     */
    public ApplicationItemsDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        Container contentPane = getContentPane();
        contentPane.setLayout(new MigLayout("", strings[0], strings[8]));
        list = new JList<>();
        JScrollPane scrollableList = new JScrollPane(list);
        this.getContentPane().add(scrollableList, strings[9]);
        list.setCellRenderer(new ItemRenderer());
        list.addListSelectionListener(new SelectionChangeListener(this));
        list.addMouseListener(new MouseHandler(this));
        setPreferredSize(new Dimension(600, 600));
        reload();
        setLocationRelativeTo(owner);
    }

    /** Shows the dialog while it is registered with the event bus. */
    public void showDialog(){
        // Registration happens before setVisible. For a modal dialog setVisible blocks until the
        // dialog is hidden, so bus events reach it only while it is shown. For a non-modal dialog
        // it unregisters straight away.
        EventBus.getInstance().register(this);
        setVisible(true);
        EventBus.getInstance().unregister(this);
    }

    /**
     * The selection is read before setModel, because JList.setModel clears it.
     */
    void reload(){
        final String[] keys = SettingsDialog.getFlagStrings();
        ListItem selected = null;
        if (!list.isSelectionEmpty()){
            selected = list.getSelectedValue();
        }
        FolderItem currentFolder = Application.getApp().getCurrentFolder();
        ListItem[] items = Application.getItems(true);
        DefaultListModel<ListItem> listModel = new DefaultListModel<>();
        // with keys null the first element is taken before any bounds check
        int itemIndex = 0;
        boolean checkItemBounds = keys != null;
        while (!checkItemBounds || itemIndex < items.length) {
            listModel.addElement(items[itemIndex]);
            itemIndex++;
            checkItemBounds = true;
        }
        list.setModel(listModel);
        // With no previous selection, rows equal to the current folder are selected. With non-null
        // flag strings the scan stops at the first match; otherwise it continues and the last
        // match stays selected.
        if (selected == null) {
            int row = 0;
            boolean checkRowBounds = keys != null;
            while (!checkRowBounds || row < list.getModel().getSize()) {
                ListItem item =list.getModel().getElementAt(row);
                if (currentFolder.equals(item)) {
                    list.setSelectedIndex(row);
                    if (keys != null)
                        return;
                }
                row++;
                checkRowBounds = true;
            }
        }
        else
            list.setSelectedValue(selected, false);
    }

    /**
     * Returns early when nothing is selected or the selected object is already shown. Otherwise it
     * swaps in a new panel from DetailFactory using constraint 6, then packs, validates and
     * repaints so the dialog resizes to fit.
     */
    private void showDetail() {
        Accessor selected = list.getSelectedValue();
        if (currentItem == selected || selected == null)
            return;
        Container contentPane = getContentPane();
        if (detailPanel != null)
            contentPane.remove(detailPanel);
        this.currentItem = selected;
        detailPanel = DetailFactory.create(currentItem);
        contentPane.add(detailPanel, strings[6]);
        pack();
        contentPane.validate();
        contentPane.repaint();
    }

    /**
     * Passes the current selection, which may be null, to selectItem.
     */
    final void removeSelected() {selectItem(list.getSelectedValue());}
    private static final String[] strings;

    static {
        // Fills a 10-entry table from two encoded strings, in order. Each chunk is preceded by a
        // character that gives its length, except the first chunk of each string, whose length is
        // 21. The first string is read with key 47, and when it runs out the second string is read
        // with key 50 (mode 0).
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "{V>yRoq\020^S\022\017/+WHh \0041\031\021u\027ki\0345-SDz,\005-(A\020k\004o\024k'\010I\007a'\033r+K\012I\007a'\033r+P\001`";
        int encodedLength = "{V>yRoq\020^S\022\017/+WHh \0041\031\021u\027ki\0345-SDz,\005-(A\020k\004o\024k'\010I\007a'\033r+K\012I\007a'\033r+P\001`"
                .length();
        char chunkLength = '\u0015';
        int position = -1;
        outer: while (true) {
            int key = 47;
            position++;
            // Position is advanced past the length character, so the chunk starts right after it;
            // the starting value of -1 makes the first chunk begin at index 0.
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int finished;
                if (charCount <= 1) {
                    finished = 0;
                } else {
                    finished = 1;
                }
                while (true) {
                    if (finished != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = chunkKey;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            // Once every character of the chunk has been transformed, the buffer
                            // is interned and stored in the next slot of the table.
                            String value = new String(buffer).intern();
                            int lastLimit = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    // The table is published only after the second string is used
                                    // up, so strings is never seen half filled.
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "~\026c-U)7I\0263 \035%yM\013|>\020#-\015^\034\u007f8Uqy\015Ut&\0327\014T\032|:\006o<E\011|&\001\013f\036a;\002l?T\025\u007f\011\015^\034\u007f8Upy\015Ut&\0327";
                                    encodedLength = "~\026c-U)7I\0263 \035%yM\013|>\020#-\015^\034\u007f8Uqy\015Ut&\0327\014T\032|:\006o<E\011|&\001\013f\036a;\002l?T\025\u007f\011\015^\034\u007f8Upy\015Ut&\0327"
                                            .length();
                                    chunkLength = '\u0015';
                                    position = -1;
                                    break;
                            }
                            key = 50;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        finished = 0;
                        continue;
                    }
                    int keyValue = chunkKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int mixKey = keyValue;
                        char original = target[targetIndex];
                        int salt;
                        // The salt cycles through seven values according to the character's
                        // position within the chunk.
                        switch (charIndex % 7) {
                            case 0:
                                salt = 15;
                                break;
                            case 1:
                                salt = 75;
                                break;
                            case 2:
                                salt = 33;
                                break;
                            case 3:
                                salt = 102;
                                break;
                            case 4:
                                salt = 71;
                                break;
                            case 5:
                                salt = 114;
                                break;
                            default:
                                salt = 107;
                                break;
                        }
                        // Each character is XORed with key ^ salt. For example, index 8 gives 8 %
                        // 7 = 1, so the salt is 75, and with key 47 the mask is 47 ^ 75 = 100.
                        out[outIndex] = (char) (original ^ (mixKey ^ salt));
                        charIndex++;
                        // Since chunkKey is always 47 or 50, each pass transforms one character
                        // and then returns to the completion check.
                        if (chunkKey != 0) {
                            finished = 1;
                            break;
                        }
                        keyValue = chunkKey;
                        target = buffer;
                        targetIndex = chunkKey;
                    }
                }
            }
        }
    }

    /** Returns false; this dialog does not handle key events. */
    @Override
    public boolean acceptsKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Package-visible entry point to showDetail.
     */
    final void refreshDetail() {
        showDetail();
    }

    /**
     * reload must run first so that showDetail reads the selection reload has just restored.
     */
    public void refreshAll() {
        reload();
        refreshDetail();
    }
}
