package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The add button of an EntryOwnersFrame: adds an owner to the entry, named as the name field says, coming from
 * the entry the source combo names, under the owner selected in the table (if any), dated now or, with
 * the date check box cleared, at the dates of the two pickers; the table is then filled again.
 */
class TrailingButtonListener implements ActionListener {

    final EntryOwnersFrame owner;

    TrailingButtonListener(final EntryOwnersFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        final ShotEntry item = this.owner.item;
        final ShotEntry source = this.owner.getItemMap().get((String) this.owner.sourceCombo.getSelectedItem());
        Owner parent = null;
        // The selected row is a view index. Converting it to the model's index picks the right
        // owner even when the table is sorted.
        final int row = this.owner.table.getSelectedRow();
        if (row >= 0) {
            parent = item.getOwners().get(this.owner.table.convertRowIndexToModel(row));
        }
        long created = System.currentTimeMillis();
        long modified = created;
        if (!this.owner.defaultCheck.isSelected()) {
            created = this.owner.startPicker.getDate().getTime();
            modified = this.owner.endPicker.getDate().getTime();
        }
        // The new owner's id is its position counting from 1: with three owners it gets "4".
        item.getOwners().add(new Owner(String.valueOf(item.getOwners().size() + 1), this.owner.inputField2.getText(),
                parent, source, created, modified, false));
        // The rows are cleared first, or loadRows would add the owners after the old rows.
        this.owner.tableModel.setRowCount(0);
        this.owner.loadRows();
    }
}
