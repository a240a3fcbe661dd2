package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSplitPane;

/**
 * The action of the layout button of the tool bar: the main window's layout comes back: the side bar
 * is shown, the split pane's divider back at its preferred place and the divider's arrows as at the
 * start (the left one offered, the right one not). The message under the key is logged.
 */
class ToolButtonAction implements ActionListener {

	final ToolBarPanel owner;
	private final JFrame frame;
	private final String key;
	private final JButton button;

	ToolButtonAction(final ToolBarPanel owner, final JFrame frame, final String key, final JButton button) {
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
		final JSplitPane split = this.owner.getSplitPane();
		if (split != null) {
			split.resetToPreferredSizes();
		}
		if (this.owner.leftDividerButton != null) {
			this.owner.leftDividerButton.setVisible(true);
		}
		if (this.owner.rightDividerButton != null) {
			this.owner.rightDividerButton.setVisible(false);
		}
		if (this.frame != null) {
			this.frame.getRootPane().revalidate();
			this.frame.repaint();
		}
		Log.logger.info(Messages2.translate(this.key));
	}
}
