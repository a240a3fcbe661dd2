package unnamed;

import java.awt.event.MouseEvent;

/**
 * Holds the walk view's camera where it is, or frees it, when the navigation panel's button is pressed.
 */
class FlagListener extends ButtonListener {
	private final WalkViewPanel view;

	FlagListener(ViewNavigationToolBar owner, WalkViewPanel view) {
		super(owner);
		this.view = view;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// This acts on the press itself, not on a full click; the buttons are refreshed afterwards
		// so they show the state just set.
		view.setInteractive(view.isLocked());
		owner.updateButtons();
	}
}
