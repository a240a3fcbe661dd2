package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * The action of the split pane divider's right arrow in the main window: the side bar (the left part)
 * is shown again; the right arrow is no longer offered, the left one, which hides the side bar, is.
 * The side bar toggle of the tool bar follows; the message under the key is logged.
 */
class DividerRightAction implements ActionListener {

	final ToolBarPanel owner;
	private final JFrame frame;
	private final String key;
	private final JButton button;

	DividerRightAction(final ToolBarPanel owner, final JFrame frame, final String key, final JButton button) {
		this.owner = owner;
		this.frame = frame;
		this.key = key;
		this.button = button;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		if (this.owner.sideBarToggle != null && !this.owner.sideBarToggle.isSelected()) {
			this.owner.toggleSideBar();
		}
		this.button.setVisible(false);
		if (this.owner.leftDividerButton != null) {
			this.owner.leftDividerButton.setVisible(true);
		}
		if (this.frame != null) {
			this.frame.getRootPane().revalidate();
			this.frame.repaint();
		}
		Log.logger.info(Messages2.translate(this.key));
	}
}
