/*
 * An action listener for an entry owners frame whose handler does nothing; the stored frame
 * reference is never read here.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener {

    final EntryOwnersFrame owner;

    NoOpActionListener(final EntryOwnersFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
    }
}
