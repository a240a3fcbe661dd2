package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/** The check box of an entry's properties panel shows or hides the panel of the entry's details. */
class OptionCheckListener implements ActionListener {

    static final String DETAILS_CELL = "cell 0 2,grow";

    final ItemPropertiesPanel owner;

    OptionCheckListener(final ItemPropertiesPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (((JCheckBox) e.getSource()).isSelected()) {
            owner.add(owner.mainPanel, DETAILS_CELL);
        } else {
            owner.remove(owner.mainPanel);
        }
        owner.revalidate();
        owner.repaint(50);
    }
}
