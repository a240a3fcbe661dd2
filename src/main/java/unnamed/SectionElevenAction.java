/*
 * Lets the user pick one file, with the text filter preselected, and applies it as the window's
 * state. If applyState returns false, an error message names the file. Calendars are synced after
 * any approved choice, even when the state was not read, and cancelling the chooser does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Reads a saved state of the schedule (a file chosen in a dialog) and shows it. */
class SectionElevenAction extends AbstractAction {
    final MainWindow window;

    SectionElevenAction(final MainWindow window, final String name) {
        super(name);
        this.window = window;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        AppFileChooser chooser = new AppFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.addChoosableFileFilter(MainWindow.textFileFilter);
        chooser.setFileFilter(MainWindow.textFileFilter);
        if (chooser.showOpenDialog(window) == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            if (!window.applyState(file.getAbsolutePath())) {
                window.getSettings().showMessage(new Messages(null, window.getTitle()),
                        new Messages(null, "The state " + file.getName() + " cannot be read."), ValueKind.ERROR, null);
            }
            window.syncCalendars();
        }
    }
}
