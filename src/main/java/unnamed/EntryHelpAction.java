package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** The help button of an EntryFrame: shows the frame's help text (its buildInfoText). */
class EntryHelpAction extends AbstractAction {
    final EntryFrame frame;

    EntryHelpAction(final EntryFrame frame, final String name) {
        super(name);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        JOptionPane.showMessageDialog(frame, frame.buildInfoText(), frame.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
}
