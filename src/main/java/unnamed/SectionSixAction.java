package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Reads a catalog file into the catalog of the location graphics (the file is chosen in a dialog over the window). */
class SectionSixAction extends AbstractAction {
    final MainWindow window;
    private final MainWindow parent;

    SectionSixAction(final MainWindow window, final String name) {
        super(name);
        this.window = window;
        this.parent = window;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        parent.loadCatalog(window.getController().getLocationTableCatalog());
    }
}
