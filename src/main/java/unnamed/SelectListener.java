package unnamed;

import java.awt.event.MouseEvent;

/**
 * Switches the navigation panel's view between perspective and orthographic when its button is pressed.
 */
class SelectListener extends ButtonListener {

	SelectListener(ViewNavigationToolBar owner) {
		super(owner);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Toggles: any projection other than perspective becomes perspective, and the toolbar then
		// shows the viewer's new projection.
		Projection p = owner.viewer.getProjection() == Projection.PERSPECTIVE ? Projection.ORTHOGRAPHIC : Projection.PERSPECTIVE;
		owner.viewer.setProjection(p);
		owner.setProjection(p);
	}
}
