package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The button beside an EntryOwnersFrame's source materials: gives the entry's component the material chosen
 * (by its name; one it has already is not added twice).
 */
class SecondActionListener implements ActionListener {

    final EntryOwnersFrame owner;

    SecondActionListener(final EntryOwnersFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        final MaterialEntry material = this.owner.secondFieldsByName.get((String) this.owner.secondFieldCombo.getSelectedItem());
        final GeometricComponent component = FormUtil.asFace(this.owner.item.getItemEntry());
        // Nothing happens when no material is chosen or asFace gives null for the entry.
        if (material == null || component == null) {
            return;
        }
        // The check is by name against the first combo's map, so a material already listed is not
        // added again.
        if (!this.owner.firstFieldsByName.containsKey(material.getName())) {
            component.getMaterialEntries().add(new MaterialEntry(material.getName()));
        }
        // Refills the first combo from the component so it shows the material just added.
        SourceComboListener.fill(this.owner.firstFieldCombo, this.owner.firstFieldsByName, component);
    }
}
