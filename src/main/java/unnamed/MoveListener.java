package unnamed;

import java.awt.event.MouseEvent;

/**
 * Moves the camera of the navigation panel's view one step each time its button is pressed.
 */
class MoveListener extends ButtonListener {
	private final CameraMoveDirection direction;

	MoveListener(ViewNavigationToolBar owner, CameraMoveDirection direction) {
		super(owner);
		this.direction = direction;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Only the press is handled, so holding the button does not repeat the step.
		direction.apply(owner.viewer);
	}
}
