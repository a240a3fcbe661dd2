package unnamed;

import javax.swing.JPanel;

/** The panel of the details of an entry (time, position, material) in its properties panel. */
class InnerPanel extends JPanel {

    final ItemPropertiesPanel owner;

    InnerPanel(final ItemPropertiesPanel owner) {
        this.owner = owner;
    }
}
