package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** The help button of the switch window: shows how the window is used. */
class ActionHook extends AbstractAction {

    final SwapFrame owner;

    ActionHook(final SwapFrame owner, final String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        JOptionPane.showMessageDialog(owner, owner.buildDescription(), owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
}
