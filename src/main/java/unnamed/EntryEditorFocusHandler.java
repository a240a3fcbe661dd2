package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** While the reminder editor is in front it takes the keys of the session's views. */
class EntryEditorFocusHandler implements WindowFocusListener {

	final EntryEditorFrame owner;
	private final SessionProject host;

	EntryEditorFocusHandler(final EntryEditorFrame owner, final SessionProject host) {
		this.owner = owner;
		this.host = host;
	}

	@Override
	public void windowGainedFocus(final WindowEvent e) {
		// Added on gain and removed on loss, the editor is registered only while in front; without
		// a host nothing is registered.
		if (host != null) {
			host.getObservers().addListener(owner);
		}
	}

	@Override
	public void windowLostFocus(final WindowEvent e) {
		if (host != null) {
			host.getObservers().removeListener(owner);
		}
	}
}
