/*
 * Window focus listener for the language dialog: on gaining focus it repaints the host frame if a
 * host is set, then selects the language; losing focus does nothing.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusForwarder implements WindowFocusListener {
    final LanguageDialog owner;

    WindowFocusForwarder(LanguageDialog dialog) {
        owner = dialog;
    }

    @Override
    public void windowGainedFocus(WindowEvent event) {
        // When host is null the repaint is skipped, but selectLanguage still runs.
        if (owner.host != null) {
            owner.host.getFrame().repaint();
        }
        owner.selectLanguage();
    }

    @Override
    public void windowLostFocus(WindowEvent event) {
    }
}
