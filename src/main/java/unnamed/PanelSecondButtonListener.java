package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The second date button of an EntryOwnersFrame: opens the picker of the date a new owner was last changed at. */
class PanelSecondButtonListener implements ActionListener {

    final EntryOwnersFrame owner;

    PanelSecondButtonListener(final EntryOwnersFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        this.owner.endPicker.setVisible(true);
    }
}
