package unnamed;

import java.awt.event.MouseEvent;

/**
 * Opens the navigation panel again when its collapsed hint is clicked.
 */
class PanelListener extends ButtonListener {

	PanelListener(ViewNavigationToolBar owner) {
		super(owner);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		owner.setCollapsed(false);
	}
}
