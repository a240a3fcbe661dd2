package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The second date button of a ConfigPanel2: opens the picker of the date a new owner was last changed at. */
class PanelSecondButtonListener implements ActionListener {

    final ConfigPanel2 owner;

    PanelSecondButtonListener(final ConfigPanel2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        this.owner.endPicker.setVisible(true);
    }
}
