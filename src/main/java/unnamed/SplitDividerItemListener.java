package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

/**
 * The listener of the side bar toggle of the tool bar: the side bar is the left part of the main
 * window's split pane. Released, the side bar goes: the divider's place is kept on the split pane
 * (under the key) and the left part hidden; pressed, the left part comes back where the divider
 * was. The toggle keeps its text and tooltip, and the program keeps the choice.
 */
class SplitDividerItemListener implements ItemListener {

	final AbstractToolBar owner;
	private final JSplitPane splitPane;
	private final String key;
	private final JToggleButton toggle;
	private final Messages text;
	private final Messages toolTip;

	SplitDividerItemListener(final AbstractToolBar owner, final JSplitPane splitPane, final String key,
			final JToggleButton toggle, final Messages text, final Messages toolTip) {
		this.owner = owner;
		this.splitPane = splitPane;
		this.key = key;
		this.toggle = toggle;
		this.text = text;
		this.toolTip = toolTip;
	}

	@Override
	public void itemStateChanged(final ItemEvent event) {
		final boolean on = event.getStateChange() == ItemEvent.SELECTED;
		if (this.splitPane != null) {
			final Component side = this.splitPane.getLeftComponent();
			if (on) {
				if (side != null) {
					side.setVisible(true);
				}
				final Object location = this.splitPane.getClientProperty(this.key);
				if (location instanceof Integer) {
					this.splitPane.setDividerLocation(((Integer) location).intValue());
				} else {
					this.splitPane.resetToPreferredSizes();
				}
			} else {
				this.splitPane.putClientProperty(this.key, Integer.valueOf(this.splitPane.getDividerLocation()));
				if (side != null) {
					side.setVisible(false);
				}
			}
			this.splitPane.revalidate();
			this.splitPane.repaint();
		}
		if (this.text != null && !this.text.toString().isEmpty()) {
			this.toggle.setText(this.text.toString());
		}
		if (this.toolTip != null) {
			this.toggle.setToolTipText(this.toolTip.toString());
		}
		Application.setSideBarVisible(on);
	}
}
