package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/** The source combo of an EntryOwnersFrame: the combo of the source's materials then lists those of the entry chosen. */
class SourceComboListener implements ActionListener {

    final EntryOwnersFrame owner;

    SourceComboListener(final EntryOwnersFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        // Without a materials combo there is nothing to fill.
        if (this.owner.secondFieldCombo == null) {
            return;
        }
        // With no selection, or a name missing from the map, the materials combo and map are
        // emptied.
        final ShotEntry source = this.owner.getItemMap().get((String) this.owner.sourceCombo.getSelectedItem());
        final ItemEntry entry = source != null ? source.getItemEntry() : null;
        fill(this.owner.secondFieldCombo, this.owner.secondFieldsByName, entry != null ? FormUtil.asFace(entry) : null);
    }

    /** Lists the materials of the component in the combo by name, and keeps them by name in the map. */
    static void fill(final JComboBox combo, final Map<String, MaterialEntry> byName, final GeometricComponent component) {
        // The map is cleared first so that materials of the previous entry do not remain.
        byName.clear();
        final DefaultComboBoxModel model = new DefaultComboBoxModel();
        if (component != null) {
            for (final MaterialEntry material : component.getMaterialEntries()) {
                model.addElement(material.getName());
                // With a duplicate name the map keeps the last material, but the combo lists the
                // name twice.
                byName.put(material.getName(), material);
            }
        }
        combo.setModel(model);
    }
}
