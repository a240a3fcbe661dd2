package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The date check box of an EntryOwnersFrame: checked, a new owner is dated now and the row of the date buttons
 * is taken away; unchecked, the row is shown under the check box.
 */
class DefaultCheckListener implements ActionListener {

    final EntryOwnersFrame owner;
    private final JPanel dateRow;

    DefaultCheckListener(final EntryOwnersFrame owner, final JPanel dateRow) {
        this.owner = owner;
        this.dateRow = dateRow;
    }

    public void actionPerformed(final ActionEvent event) {
        final boolean now = ((JCheckBox) event.getSource()).isSelected();
        // The row is always removed first, so adding it back never puts it in twice.
        this.owner.contentPanel2.remove(this.dateRow);
        if (!now) {
            this.owner.contentPanel2.add(this.dateRow, "cell 1 3,growx");
        }
        // The layout must be revalidated and repainted after the panel gains or loses the row.
        this.owner.contentPanel2.revalidate();
        this.owner.contentPanel2.repaint();
    }
}
