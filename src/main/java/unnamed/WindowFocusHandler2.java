package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler2 implements WindowFocusListener {

    final PopupDialog owner;

    WindowFocusHandler2(final PopupDialog owner) {
        this.owner = owner;
    }

    public void windowLostFocus(final WindowEvent ev) {
        this.owner.settings.focusLost(this.owner);
    }

    public void windowGainedFocus(final WindowEvent ev) {
        this.owner.settings.focusGained(this.owner);
    }
}
