package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The mouse listener of the split pane divider's left arrow in the main window: over the arrow the
 * pointer is a hand, off it the arrow's usual pointer comes back.
 */
class DividerLeftMouse extends MouseAdapter {

	final ToolBarPanel owner;

	DividerLeftMouse(final ToolBarPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
		e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(final MouseEvent e) {
		e.getComponent().setCursor(null);
	}
}
