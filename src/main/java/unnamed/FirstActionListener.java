package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The button beside an EntryOwnersFrame's own materials: takes the material chosen off the entry's component. */
class FirstActionListener implements ActionListener {

    final EntryOwnersFrame owner;

    FirstActionListener(final EntryOwnersFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        // An unknown selected name, or an entry whose component is not a face, leaves everything
        // as it is.
        final MaterialEntry material = this.owner.firstFieldsByName.get((String) this.owner.firstFieldCombo.getSelectedItem());
        final GeometricComponent component = FormUtil.asFace(this.owner.item.getItemEntry());
        if (material == null || component == null) {
            return;
        }
        component.getMaterialEntries().remove(material);
        // The combo is filled again so that the removed material is no longer offered.
        SourceComboListener.fill(this.owner.firstFieldCombo, this.owner.firstFieldsByName, component);
    }
}
