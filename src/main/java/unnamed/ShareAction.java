package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shares a session: opens the share dialog of the session (see FileMenuProvider.openDialog) where the
 * edition offers sharing, else tells the user that it does not.
 */
public class ShareAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final Session session;

	public ShareAction(String name, Session session) {
		super(name);
		this.session = session;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!session.canShare()) {
			EventBus bus = EventBus.getInstance();
			if (bus == null) {
				Log.logger.warn(Feature.Sharing.getMessage());
				return;
			}
			bus.showMessage(new Messages("Share"), new Messages(null, Feature.Sharing.getMessage()),
					ValueKind.WARNING, null);
			return;
		}
		FileMenuProvider.openDialog(session);
	}
}
