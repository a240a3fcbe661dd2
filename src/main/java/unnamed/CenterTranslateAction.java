package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Asks for the view to be centred on the object of a provider's panel: sets the object's centre switch
 * ({@link LayerOption#CENTER_TRANSLATE}), which the views that observe the object follow.
 */
public class CenterTranslateAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final BaseMenuProvider provider;

	public CenterTranslateAction(BaseMenuProvider provider, String name) {
		super(name);
		this.provider = provider;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Accessor target = provider.getTarget();
		if (target == null) {
			Log.logger.debug("Nothing to centre on");
			return;
		}
		if (!target.setValue(LayerOption.CENTER_TRANSLATE, Boolean.TRUE, true)) {
			Log.logger.warn("Cannot centre on " + target.getName());
		}
	}
}
