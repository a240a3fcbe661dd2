package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Hides a panel shown in a pop-up when the pop-up closes.
 */
class PopupCloseHandler implements PopupMenuListener {

	private final java.awt.Component panel;

	PopupCloseHandler(java.awt.Component panel) {
		this.panel = panel;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		// once the pop-up is closed: hiding the panel closes it too
		javax.swing.SwingUtilities.invokeLater(() -> panel.setVisible(false));
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
		panel.setVisible(false);
	}
}
