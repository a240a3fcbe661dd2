package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * The action of the split pane divider's left arrow in the main window: the side bar (the left part)
 * is hidden; the left arrow, which hides it, is no longer offered, the right one, which brings it back,
 * is. The side bar toggle of the tool bar follows; the message under the key is logged.
 */
class DividerLeftAction implements ActionListener {

	final ToolBarPanel owner;
	private final JFrame frame;
	private final String key;
	private final JButton button;

	DividerLeftAction(final ToolBarPanel owner, final JFrame frame, final String key, final JButton button) {
		this.owner = owner;
		this.frame = frame;
		this.key = key;
		this.button = button;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		if (this.owner.sideBarToggle != null && this.owner.sideBarToggle.isSelected()) {
			this.owner.toggleSideBar();
		}
		this.button.setVisible(false);
		if (this.owner.rightDividerButton != null) {
			this.owner.rightDividerButton.setVisible(true);
		}
		if (this.frame != null) {
			this.frame.getRootPane().revalidate();
			this.frame.repaint();
		}
		Log.logger.info(Messages2.translate(this.key));
	}
}
