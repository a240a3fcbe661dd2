package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusRefresher implements WindowFocusListener {

    final ImportDialog owner;

    WindowFocusRefresher(ImportDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowGainedFocus(WindowEvent event) {
        this.owner.mainWindow.focusGained(this.owner);
    }

    @Override
    public void windowLostFocus(WindowEvent event) {
        this.owner.mainWindow.focusLost(this.owner);
    }
}
