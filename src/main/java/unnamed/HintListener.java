package unnamed;

import java.awt.event.MouseEvent;

/**
 * Opens the navigation panel again when the button of its hint is pressed.
 */
class HintListener extends ButtonListener {

	HintListener(ViewNavigationToolBar owner) {
		super(owner);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The panel opens on press, not on a full click.
		owner.setCollapsed(false);
	}
}
