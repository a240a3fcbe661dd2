/*
 * Sets the program's sound option from a tool bar action: a button event copies the button's
 * selected state into the option, and any other event source flips the option's current state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * The sound toggle of the page tool bar: the program's sound option follows the button.
 */
class ToggleButtonsListener extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final PageToolbarPanel owner;
    private final String command;

    ToggleButtonsListener(PageToolbarPanel owner, String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Copying the button's state keeps the option and the button in step.
        if (e.getSource() instanceof AbstractButton) {
            AppSettings.toggleOption.setEnabled(((AbstractButton) e.getSource()).isSelected());
        } else {
            // With no button to read, the current state is inverted, so on becomes off and off
            // becomes on.
            AppSettings.toggleOption.setEnabled(!AppSettings.toggleOption.isEnabled());
        }
    }
}
