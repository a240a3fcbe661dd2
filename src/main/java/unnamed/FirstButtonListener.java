package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The OK button of an EntryOwnersFrame: gives the entry the name in the name field and closes the frame. */
class FirstButtonListener implements ActionListener {

    final EntryOwnersFrame owner;

    FirstButtonListener(final EntryOwnersFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        this.owner.item.setName(this.owner.nameField.getText());
        // The frame is only hidden, not disposed, so it can be shown again with its fields as they
        // were.
        this.owner.setVisible(false);
    }
}
