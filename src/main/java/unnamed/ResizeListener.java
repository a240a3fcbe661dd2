package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps a dialog (the language dialog, the model viewer) centred over its owner when it is shown or resized.
 */
class ResizeListener extends ComponentAdapter {

    final java.awt.Window owner;
    private final java.awt.Component anchor;

    ResizeListener(LanguageDialog dialog) {
        owner = dialog;
        anchor = dialog.owner;
    }

    /** Keeps the window centred over the window that owns it. */
    ResizeListener(java.awt.Window window) {
        owner = window;
        anchor = window.getOwner();
    }

    @Override
    public void componentResized(ComponentEvent event) {
        owner.setLocationRelativeTo(anchor);
    }

    @Override
    public void componentShown(ComponentEvent event) {
        owner.setLocationRelativeTo(anchor);
    }
}
