package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The check box of an EntryFrame's options: checked, an entry keeps no dates of its own and the panel of
 * the date buttons is taken away; unchecked, the panel is shown under the check box.
 */
class OptionsListener implements ActionListener {

    final EntryFrame owner;
    private final JPanel datePanel;

    OptionsListener(final EntryFrame owner, final JPanel datePanel) {
        this.owner = owner;
        this.datePanel = datePanel;
    }

    public void actionPerformed(final ActionEvent event) {
        final boolean plain = ((JCheckBox) event.getSource()).isSelected();
        this.owner.optionsPanel.remove(this.datePanel);
        if (!plain) {
            this.owner.optionsPanel.add(this.datePanel, "cell 1 2, growx");
        }
        this.owner.optionsPanel.revalidate();
        this.owner.optionsPanel.repaint();
    }
}
