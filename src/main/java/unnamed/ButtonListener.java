package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the hand over a button of the navigation panel.
 */
class ButtonListener extends MouseAdapter {
	final ViewNavigationToolBar owner;

	ButtonListener(ViewNavigationToolBar owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// The cursor is set on the component the event came from, so one listener can serve
		// several buttons.
		e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Leaving resets to the default cursor, not to whatever cursor the component had before.
		e.getComponent().setCursor(Cursor.getDefaultCursor());
	}
}
