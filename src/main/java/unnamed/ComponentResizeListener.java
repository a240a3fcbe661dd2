package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays the synchronisation dialog's table out again when the dialog is resized.
 */
class ComponentResizeListener extends ComponentAdapter {

    final ImportDialog owner;

    ComponentResizeListener(ImportDialog owner) {
        this.owner = owner;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        owner.importManager.table.revalidate();
        owner.importManager.table.repaint();
    }
}
