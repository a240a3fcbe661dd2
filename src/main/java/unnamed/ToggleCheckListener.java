package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * The check box of an EntryOwnersFrame's extended options: checked, the panel of the extended options is shown
 * under it; unchecked, it is taken away.
 */
class ToggleCheckListener implements ActionListener {

    final EntryOwnersFrame owner;

    ToggleCheckListener(final EntryOwnersFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent event) {
        final boolean extended = ((JCheckBox) event.getSource()).isSelected();
        // Removing first keeps the panel from being added twice when it is checked again, since
        // removing a panel that is not there does nothing.
        this.owner.optionsPanel.remove(this.owner.extendedPanel);
        if (extended) {
            this.owner.optionsPanel.add(this.owner.extendedPanel, "cell 0 2,grow");
        }
        // Without revalidate and repaint, the added or removed panel is not laid out, or the old
        // one stays drawn.
        this.owner.optionsPanel.revalidate();
        this.owner.optionsPanel.repaint();
    }
}
