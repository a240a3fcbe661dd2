package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener implements ActionListener {

    final ConfigPanel2 owner;

    NoOpActionListener(final ConfigPanel2 owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
    }
}
