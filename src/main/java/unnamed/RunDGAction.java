package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adds the scene view's item to the group (a button of the scene view's tool bar).
 */
class RunDGAction extends AbstractAction {
	final ToolBarController controller;

	RunDGAction(final ToolBarController controller, final String title) {
		super(title);
		this.controller = controller;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		controller.host.addToGroup();
		controller.refreshState();
	}
}
