package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/** The materials check box of an EntryOwnersFrame: shows or hides the rows of the entry's and the source's materials. */
class ExtraCheckListener implements ActionListener {

    final EntryOwnersFrame owner;

    ExtraCheckListener(final EntryOwnersFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        // The event source has to be a JCheckBox or the cast fails. The six controls follow the
        // box together: all are shown when it is checked and all hidden when it is not.
        final boolean shown = ((JCheckBox) event.getSource()).isSelected();
        this.owner.statusLabel.setVisible(shown);
        this.owner.firstFieldCombo.setVisible(shown);
        this.owner.firstActionButton.setVisible(shown);
        this.owner.hintLabel.setVisible(shown);
        this.owner.secondFieldCombo.setVisible(shown);
        this.owner.secondActionButton.setVisible(shown);
    }
}
