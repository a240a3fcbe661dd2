package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {
    final ItemListDialog2 owner;

    SelectionChangeListener(ItemListDialog2 dialog) {
        owner = dialog;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        owner.refreshDetail();
    }
}
