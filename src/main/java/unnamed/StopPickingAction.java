package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action of a direction panel's first button: stops the picking under way (and what it selected).
 */
class StopPickingAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	/**
	 * The panel whose request the button cancels, set once when the action is made.
	 */
	final DirectionPickPanel owner;

	StopPickingAction(DirectionPickPanel panel, String name) {
		super(name);
		owner = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The true flag asks the panel to drop what the picking selected as well.
		owner.cancelRequest(true);
	}
}
