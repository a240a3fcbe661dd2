package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The help button of the page tool bar: opens the program's help page (docs/index.html in the
 * install folder) with the desktop.
 */
class HelpButtonsListener extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final PageToolbarPanel owner;
    private final String command;

    HelpButtonsListener(PageToolbarPanel owner, String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Every press opens the same page, whatever the command. The path is built again from the
        // install folder each time.
        DesktopOpener.open(java.nio.file.Paths.get(Application.getInstance().getInstallDir(), "docs", "index.html"));
    }
}
