package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** Registers an EntryFrame in front with its session's observers (it then takes the keys), and takes it out behind. */
class EntryFrameFocusHandler implements WindowFocusListener {

    final EntryFrame owner;

    EntryFrameFocusHandler(final EntryFrame owner) {
        this.owner = owner;
    }

    public void windowGainedFocus(final WindowEvent e) {
        // Added on gain and removed on loss, the frame is registered only while in front; without
        // a repository nothing is registered.
        if (this.owner.repository != null) {
            this.owner.repository.getObservers().addListener(this.owner);
        }
    }

    public void windowLostFocus(final WindowEvent e) {
        if (this.owner.repository != null) {
            this.owner.repository.getObservers().removeListener(this.owner);
        }
    }
}
