package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Localizes the open session in the views: asks for them to be centred on it (the session's centre switch,
 * {@link LayerOption#CENTER_TRANSLATE}, which the views that observe it follow).
 */
public class LocalizeHandler extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final Registration owner;

	public LocalizeHandler(Registration provider, String name) {
		super(name);
		owner = provider;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Session session = Application.getSession();
		if (session == null) {
			Log.logger.debug("No session to localize");
			return;
		}
		if (!session.setValue(LayerOption.CENTER_TRANSLATE, Boolean.TRUE, true)) {
			Log.logger.warn("Cannot localize " + session.getName());
		}
	}
}
