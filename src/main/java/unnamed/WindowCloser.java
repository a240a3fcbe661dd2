package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the position dialog's window undoes what it applied, as its close button does.
 */
class WindowCloser extends WindowAdapter {

    final PositionDialog owner;

    WindowCloser(PositionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.resetAndClose();
    }
}
