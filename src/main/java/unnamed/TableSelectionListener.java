package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** A row chosen in the materials table: the dialog's buttons follow the selection. */
class TableSelectionListener implements ListSelectionListener {

	final MaterialsDialog owner;

	TableSelectionListener(final MaterialsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Events of a selection still being dragged are skipped; the buttons update once it
		// settles.
		if (!e.getValueIsAdjusting()) {
			owner.updateSelection();
		}
	}
}
