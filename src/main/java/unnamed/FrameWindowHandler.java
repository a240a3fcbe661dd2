package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing a command frame (which does nothing on close by itself) hides it.
 */
class FrameWindowHandler extends WindowAdapter {

    final CommandFrame frame;

    FrameWindowHandler(CommandFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        frame.setVisible(false);
    }
}
