package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class EmptyFocusListener implements WindowFocusListener {

    final SaveDialog owner;

    EmptyFocusListener(SaveDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowGainedFocus(WindowEvent event) {
    }

    @Override
    public void windowLostFocus(WindowEvent event) {
    }
}
