package unnamed;

import java.awt.event.MouseEvent;

/**
 * Switches a walk view between walking and flying when the navigation panel's button is pressed.
 */
class ViewModeListener extends ButtonListener {

	ViewModeListener(ViewNavigationToolBar owner) {
		super(owner);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Other views have no movement mode, so the press is ignored and the buttons stay as they
		// are.
		if (owner.viewer instanceof WalkViewPanel) {
			((WalkViewPanel) owner.viewer).toggleMovementMode();
			owner.updateButtons();
		}
	}
}
