package unnamed;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** Registers a window in front with the program's event bus (it is then told of the program's events), and takes it out behind. */
class WindowFocusHandler implements WindowFocusListener {

    final Window owner;

    WindowFocusHandler(final Window owner) {
        this.owner = owner;
    }

    @Override
    public void windowGainedFocus(final WindowEvent e) {
        EventBus bus = EventBus.getInstance();
        if (bus != null) {
            bus.register(owner);
        }
    }

    @Override
    public void windowLostFocus(final WindowEvent e) {
        EventBus bus = EventBus.getInstance();
        if (bus != null) {
            bus.unregister(owner);
        }
    }
}
