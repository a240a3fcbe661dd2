package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The button of an EntryOwnersFrame's custom mode: shows the frame of the mode (its extended view). */
class ApplyButtonListener implements ActionListener {

    final EntryOwnersFrame owner;

    ApplyButtonListener(final EntryOwnersFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        // pack sizes the extended view to its contents before it is shown, so it opens at its
        // preferred size.
        this.owner.extendedView.pack();
        this.owner.extendedView.setVisible(true);
    }
}
