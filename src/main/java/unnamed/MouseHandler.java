package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The mouse listener of the item list of an {@link ApplicationItemsDialog}: the popup gesture (right click)
 * selects the row under the pointer and opens the item's menu there; a double click opens the detail
 * of the item.
 */
class MouseHandler extends MouseAdapter {

	final ApplicationItemsDialog owner;

	MouseHandler(final ApplicationItemsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		// Swing platforms differ in whether press or release is the popup trigger, so both are
		// checked.
		popup(e);
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		popup(e);
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		// A right double click is left to the popup path and does not open the detail.
		if (e.getClickCount() == 2 && !e.isPopupTrigger()) {
			this.owner.refreshDetail();
		}
	}

	private void popup(final MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		final int row = this.owner.list.locationToIndex(e.getPoint());
		// locationToIndex gives -1 on an empty list, and then no row is selected.
		if (row < 0) {
			return;
		}
		this.owner.list.setSelectedIndex(row);
		this.owner.showPopup(e);
	}
}
