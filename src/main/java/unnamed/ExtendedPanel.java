package unnamed;

import javax.swing.JPanel;

/** The panel of an EntryOwnersFrame's extended options (shown by its check box, see ToggleCheckListener). */
class ExtendedPanel extends JPanel {

    final EntryOwnersFrame owner;

    ExtendedPanel(final EntryOwnersFrame owner) {
        // The constructor only keeps the owner and adds no components.
        this.owner = owner;
    }
}
