/*
 * Makes the owning frame's mode combo and apply button follow the firing radio button's state:
 * enabled while it is selected, disabled otherwise.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class RadioEnableListener implements ActionListener {

    final EntryOwnersFrame owner;

    RadioEnableListener(final EntryOwnersFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        // The event source must be a JRadioButton, or the cast throws.
        final boolean selected = ((JRadioButton) event.getSource()).isSelected();
        // Either control may be null, and is then skipped.
        if (this.owner.modeCombo != null) {
            this.owner.modeCombo.setEnabled(selected);
        }

        if (this.owner.applyButton != null) {
            this.owner.applyButton.setEnabled(selected);
        }
    }
}
