package unnamed;

import java.awt.event.MouseEvent;

/**
 * Turns the grid sync on or off when the navigation panel's button is pressed: the view shows its grid
 * while the sync is on.
 */
class SyncListener extends ButtonListener {
	private final Application context;
	private final AudioDevice view;

	SyncListener(ViewNavigationToolBar owner, Application context, AudioDevice view, boolean synced) {
		super(owner);
		this.context = context;
		this.view = view;
		// The starting sync state is set on the context when the listener is made.
		context.setFlag(synced);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// A press does nothing while getFlag(false) is false.
		if (!context.getFlag(false)) {
			return;
		}
		// Flips the state getFlag(true) reports; the grid is shown to match.
		boolean synced = !context.getFlag(true);
		context.setFlag(synced);
		if (view.getCanvas() != null) {
			view.getCanvas().setShowGrid(synced);
		}
		view.refresh();
		owner.updateButtons();
	}
}
