package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays the controls of an {@link ExportPanel} out again when the panel is shown or its size changes.
 */
class ExportPanelListener extends ComponentAdapter {
    final ExportPanel owner;

    ExportPanelListener(ExportPanel panel) {
        owner = panel;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        owner.doLayout();
    }

    @Override
    public void componentShown(ComponentEvent e) {
        owner.doLayout();
        owner.revalidate();
    }
}
