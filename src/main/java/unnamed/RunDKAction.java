package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Ends the editing of the scene view's item (a button of the scene view's tool bar).
 */
class RunDKAction extends AbstractAction {
	final ToolBarController controller;

	RunDKAction(final ToolBarController controller, final String title) {
		super(title);
		this.controller = controller;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		controller.host.finishEditing();
		controller.refreshState();
	}
}
