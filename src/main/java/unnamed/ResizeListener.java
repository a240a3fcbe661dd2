package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the language dialog centred over its owner when it is shown or resized.
 */
class ResizeListener extends ComponentAdapter {

    final LanguageDialog owner;

    ResizeListener(LanguageDialog dialog) {
        owner = dialog;
    }

    @Override
    public void componentResized(ComponentEvent event) {
        owner.setLocationRelativeTo(owner.owner);
    }

    @Override
    public void componentShown(ComponentEvent event) {
        owner.setLocationRelativeTo(owner.owner);
    }
}
