/*
 * Links a Swing frame's visibility to a ToolWindowController. Showing the frame refreshes the
 * controller's toolbar, registers the controller with the event bus and brings its frame to the
 * front. Hiding it stores the size, clears that frame and unregisters the controller.
 */
package unnamed;

import java.awt.HeadlessException;

import javax.swing.JFrame;

class ControllerFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	final ToolWindowController controller;

	ControllerFrame(ToolWindowController controller) throws HeadlessException {
		this.controller = controller;
	}

	@Override
	public void setVisible(boolean visible) {
		boolean compact = ToolWindowController.isRelease();
		super.setVisible(visible);
		try {
			if (visible) {
				this.controller.refreshToolBar();
				EventBus.getInstance().register(this.controller);
				this.controller.frame.toFront();
				if (!compact) {
					return;
				}
			}
			// Runs on hide, and also right after showing when isRelease() returns true.
			ToolWindowController.windowSize = this.getSize();
			this.controller.frame = null;
			EventBus.getInstance().unregister(this.controller);
		} catch (HeadlessException e) {
			throw e;
		}
	}
}
