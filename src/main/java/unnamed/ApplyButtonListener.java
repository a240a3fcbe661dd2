package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The button of a ConfigPanel2's custom mode: shows the frame of the mode (its extended view). */
class ApplyButtonListener implements ActionListener {

    final ConfigPanel2 owner;

    ApplyButtonListener(final ConfigPanel2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        this.owner.extendedView.pack();
        this.owner.extendedView.setVisible(true);
    }
}
