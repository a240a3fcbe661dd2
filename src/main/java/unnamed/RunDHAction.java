package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adds the scene view's item to the controller's set (a button of the scene view's tool bar).
 */
class RunDHAction extends AbstractAction {
	final ToolBarController controller;

	RunDHAction(final ToolBarController controller, final String title) {
		super(title);
		this.controller = controller;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		controller.host.addSelected();
		controller.refreshState();
	}
}
