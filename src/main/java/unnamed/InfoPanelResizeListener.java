package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays an info panel's table out again when the panel changes size.
 */
class InfoPanelResizeListener extends ComponentAdapter {
	private final SelectionInfoPanel panel;

	InfoPanelResizeListener(SelectionInfoPanel panel) {
		this.panel = panel;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Runs on every resize event the panel gets, each one laying the table out again.
		panel.refresh();
	}
}
