package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Reads a catalog file into the catalog of the segments (the file is chosen in a dialog over the window). */
class SectionThirteenAction extends AbstractAction {
    final MainWindow window;
    private final MainWindow parent;

    SectionThirteenAction(final MainWindow window, final String name) {
        super(name);
        this.window = window;
        this.parent = window;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        parent.loadCatalog(window.getController().getSegmentCatalog());
    }
}
