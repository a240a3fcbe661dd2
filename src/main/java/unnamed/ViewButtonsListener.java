package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The view button of the page tool bar: the views below the tool bar are made anew.
 */
class ViewButtonsListener extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final PageToolbarPanel owner;
    private final String command;

    ViewButtonsListener(PageToolbarPanel owner, String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.refreshComponents();
    }
}
