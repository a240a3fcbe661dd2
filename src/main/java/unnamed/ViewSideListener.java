package unnamed;

import java.awt.event.MouseEvent;

/**
 * Turns the navigation panel's view to look from a side when its button is pressed.
 */
class ViewSideListener extends ButtonListener {
	private final ViewSide side;

	ViewSideListener(ViewNavigationToolBar owner, ViewSide side) {
		super(owner);
		this.side = side;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The view turns on the press itself, before the button is released.
		owner.viewer.setView(side);
	}
}
