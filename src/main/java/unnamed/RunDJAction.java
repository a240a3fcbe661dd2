package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Puts the scene view's item back as detected, once the user agrees (a button of the scene view's tool bar).
 */
class RunDJAction extends AbstractAction {
	final ToolBarController controller;

	RunDJAction(final ToolBarController controller, final String title) {
		super(title);
		this.controller = controller;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		controller.host.confirmReset();
		controller.refreshState();
	}
}
