package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Opens a file open dialog for selecting multiple files
 */
class OpenFilesAction extends AbstractAction {
    final MainWindow window;

    /**
     * Constructor
     * @param window the owning window
     * @param name the command text
     * @param parent the parent of the dialog
     */
    OpenFilesAction(final MainWindow window, final String name, final MainWindow parent) {
        super(name);
        this.window = window;
        this.parent = parent;
    }
    private final MainWindow parent;

    private static final String[] strings;

    // decodes the string table
    static {
        final String[] decoded = new String[3];
        int count = 0;
        final String data = "E|7<\013E|7<^>-kk7!\021Ca35\033w&c`7!^6$ni6";
        char chunkLength = '\u0004';
        int pos = -1;
        while (true) {
            pos++;
            final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (14 ^ keyAt(index)));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= data.length()) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        strings = decoded;
    }

    /**
     * Key value for a character position
     */
    private static int keyAt(final int index) {
        switch (index % 7) {
            case 0:
                return 4;
            case 1:
                return 2;
            case 2:
                return 92;
            case 3:
                return 92;
            case 4:
                return 112;
            case 5:
                return 89;
            default:
                return 78;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        final String[] record = MainWindowSession.getNames();
        AppFileChooser chooser = null;
        //open a file selection dialog
        chooser = new AppFileChooser();
        Object[] objArr = new Object[0];
        // set the dialog title
        chooser.setDialogTitle(Messages
                .get(strings[1],objArr));
        //choosing only a file
        chooser.setFileSelectionMode(
                JFileChooser.FILES_ONLY);
        String[] sarr=record;
        chooser.setAcceptAllFileFilterUsed(false);
        //sets the multiselect switch in the file chooser
        chooser.setMultiSelectionEnabled(true);
        //use only defined file filter
        chooser.addChoosableFileFilter(
                MainWindow.imageFileFilter);
        chooser.setFileFilter(MainWindow.imageFileFilter);
        //select files ok
        final int result = chooser.showDialog(parent, Messages
                .get(strings[0], new Object[0]));
        if (result == JFileChooser.APPROVE_OPTION) {
            //get the file
            final File[] files = chooser.getSelectedFiles();
            final int count1 = files.length;
            // without a record the first file is taken before the bound is checked
            boolean flag =
            sarr==null;
            int count = 0;
            while (flag || count < count1) {
                flag = false;
                final File file = files[
                                   count];
                window.controller.addFile(
                            file.getAbsolutePath());
                TaskPool sender = TaskPool.getInstance();
                sender.send(sender.createMessage(strings[2]));
                count++;
            }
            window.setVisible(true);
        }
    }


}
