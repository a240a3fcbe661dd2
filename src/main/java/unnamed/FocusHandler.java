package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;

/**
 * Follows the focus of a component: a filter panel's search field drops its placeholder text while it has
 * the focus and gets it back when left empty; any other component is repainted to show its focus.
 */
class FocusHandler extends FocusAdapter {

	final JComponent owner;

	FocusHandler(JComponent owner) {
		this.owner = owner;
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (owner instanceof TableSearchPanel) {
			TableSearchPanel panel = (TableSearchPanel) owner;
			// Only the placeholder is cleared; text the user typed stays when the field gets the
			// focus.
			if (panel.searchField.getText().equals(panel.placeholder)) {
				panel.searchField.setText("");
			}
			return;
		}
		// Components other than the search panel are only repainted.
		owner.repaint();
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (owner instanceof TableSearchPanel) {
			TableSearchPanel panel = (TableSearchPanel) owner;
			// A field left empty gets the placeholder back, so a field holding exactly the
			// placeholder text looks the same as an empty one.
			if (panel.searchField.getText().isEmpty()) {
				panel.searchField.setText(panel.placeholder);
			}
			return;
		}
		owner.repaint();
	}
}
