package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The cancel button of an EntryOwnersFrame: closes the frame and leaves the entry's name as it was. */
class SecondButtonListener implements ActionListener {

    final EntryOwnersFrame owner;

    SecondButtonListener(final EntryOwnersFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        // Only hides the frame; nothing typed into it is written back to the entry.
        this.owner.setVisible(false);
    }
}
