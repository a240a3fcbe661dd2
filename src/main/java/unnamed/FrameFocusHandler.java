package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Tells the event bus which window has the focus, so that keys go to a focused command frame.
 */
class FrameFocusHandler implements WindowFocusListener {

    final CommandFrame frame;

    FrameFocusHandler(CommandFrame frame) {
        this.frame = frame;
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        EventBus.getInstance().focusGained(frame);
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        EventBus.getInstance().focusLost(frame);
    }
}
