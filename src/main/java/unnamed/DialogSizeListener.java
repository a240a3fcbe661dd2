package unnamed;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;

/**
 * Keeps the size a file chooser was last given, and gives the next chooser shown that size.
 */
class DialogSizeListener extends ComponentAdapter {

    private static Dimension lastSize;

    final JComponent chooser;

    DialogSizeListener(JComponent chooser) {
        this.chooser = chooser;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        lastSize = chooser.getSize();
    }

    @Override
    public void componentShown(ComponentEvent e) {
        if (lastSize != null) {
            chooser.setPreferredSize(lastSize);
        }
    }
}
