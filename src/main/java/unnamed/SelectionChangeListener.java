/*
 * List selection listener that makes the owning items dialog refresh its detail view on every
 * selection event, including adjusting ones.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {
    final ApplicationItemsDialog owner;

    SelectionChangeListener(ApplicationItemsDialog dialog) {
        owner = dialog;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        owner.refreshDetail();
    }
}
