package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Takes the scene view's item out of the sets (a button of the scene view's tool bar).
 */
class RunDIAction extends AbstractAction {
	final ToolBarController controller;

	RunDIAction(final ToolBarController controller, final String title) {
		super(title);
		this.controller = controller;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		controller.host.removeSelected();
		controller.refreshState();
	}
}
