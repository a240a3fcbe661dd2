package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Applies the search of a filter panel as it is typed. Escape is left to the panel's own key binding.
 */
class SearchKeyHandler extends KeyAdapter {

	final TableSearchPanel owner;

	SearchKeyHandler(TableSearchPanel owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Escape is skipped so it does not re-run the search; the panel's binding handles it.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			return;
		}
		owner.onSearchChanged();
	}
}
