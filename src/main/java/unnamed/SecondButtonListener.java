package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The cancel button of a ConfigPanel2: closes the frame and leaves the entry's name as it was. */
class SecondButtonListener implements ActionListener {

    final ConfigPanel2 owner;

    SecondButtonListener(final ConfigPanel2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        this.owner.setVisible(false);
    }
}
