package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The first date button of an EntryOwnersFrame: opens the picker of the date a new owner is made at. */
class PanelFirstButtonListener implements ActionListener {

    final EntryOwnersFrame owner;

    PanelFirstButtonListener(final EntryOwnersFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        this.owner.startPicker.setVisible(true);
    }
}
