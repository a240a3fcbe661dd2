package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** While the route editor is in front it takes the keys of the project's views. */
class SampleEditorFocusListener implements WindowFocusListener {

	final SampleEditorFrame owner;
	private final SessionProject host;

	SampleEditorFocusListener(final SampleEditorFrame owner, final SessionProject host) {
		this.owner = owner;
		this.host = host;
	}

	@Override
	public void windowGainedFocus(final WindowEvent e) {
		// Without a host project nothing is registered or removed, so the editor still works on
		// its own.
		if (host != null) {
			// While the editor has focus it is added as a listener, so it receives what the
			// project's views would.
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
