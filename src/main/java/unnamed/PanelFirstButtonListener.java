package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The first date button of a ConfigPanel2: opens the picker of the date a new owner is made at. */
class PanelFirstButtonListener implements ActionListener {

    final ConfigPanel2 owner;

    PanelFirstButtonListener(final ConfigPanel2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        this.owner.startPicker.setVisible(true);
    }
}
