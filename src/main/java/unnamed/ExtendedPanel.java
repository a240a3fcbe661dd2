package unnamed;

import javax.swing.JPanel;

/** The panel of a ConfigPanel2's extended options (shown by its check box, see ToggleCheckListener). */
class ExtendedPanel extends JPanel {

    final ConfigPanel2 owner;

    ExtendedPanel(final ConfigPanel2 owner) {
        this.owner = owner;
    }
}
