package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Reads a catalog file into the catalog of the second section (the file is chosen in a dialog over the window). */
class SectionTwoAction extends AbstractAction {
    final MainWindow window;
    private final MainWindow parent;

    SectionTwoAction(final MainWindow window, final String name, final MainWindow parent) {
        super(name);
        this.window = window;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        parent.loadCatalog(window.getController().getSecondCatalog());
    }
}
