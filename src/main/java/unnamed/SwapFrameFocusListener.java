package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** While the switch window is in front it takes the keys of the session's views. */
class SwapFrameFocusListener implements WindowFocusListener {

    final SwapFrame owner;

    SwapFrameFocusListener(final SwapFrame owner) {
        this.owner = owner;
    }

    @Override
    public void windowGainedFocus(final WindowEvent e) {
        // The window is registered only while it has focus, so it takes the views' keys just while
        // in front.
        owner.context.getObservers().addListener(owner);
    }

    @Override
    public void windowLostFocus(final WindowEvent e) {
        owner.context.getObservers().removeListener(owner);
    }
}
