package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The undo button of the page tool bar: the page controller goes back one state and the views show it.
 */
class EditButtonsListener extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final PageToolbarPanel owner;
    private final String command;

    EditButtonsListener(PageToolbarPanel owner, String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (PageController.getInstance().undo()) {
            owner.refreshComponents();
        }
    }
}
