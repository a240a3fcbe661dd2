package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Brings a command frame to the front of the other windows each time it is shown.
 */
class FrameComponentHandler extends ComponentAdapter {

    final CommandFrame frame;
    final AppHost host;

    FrameComponentHandler(CommandFrame frame, AppHost host) {
        this.frame = frame;
        this.host = host;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        CommandFrame.keepOnTop(frame);
    }
}
