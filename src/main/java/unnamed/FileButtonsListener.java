package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The file button of the page tool bar: opens pages; with Ctrl held (or the command "save"), saves
 * the current page instead.
 */
class FileButtonsListener extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final PageToolbarPanel owner;
    private final String command;

    FileButtonsListener(PageToolbarPanel owner, String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String cmd = command != null ? command : e.getActionCommand();
        if ("save".equals(cmd) || (e.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
            owner.saveFile();
        } else {
            owner.openFiles();
        }
    }
}
