/*
 * Forwards a popup dialog's window focus gains and losses to that dialog's settings object,
 * passing the dialog itself with each call.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class PopupDialogFocusHandler implements WindowFocusListener {

    final PopupDialog owner;

    PopupDialogFocusHandler(final PopupDialog owner) {
        this.owner = owner;
    }

    public void windowLostFocus(final WindowEvent ev) {
        this.owner.settings.focusLost(this.owner);
    }

    public void windowGainedFocus(final WindowEvent ev) {
        this.owner.settings.focusGained(this.owner);
    }
}
