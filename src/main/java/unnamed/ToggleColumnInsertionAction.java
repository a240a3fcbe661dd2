package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to toggle column insertion
 */
class ToggleColumnInsertionAction extends AbstractAction {
    final ToolBarController controller;

    /**
     * Constructor
     * @param controller the parent controller
     * @param title the command text
     */
    ToggleColumnInsertionAction(final ToolBarController controller, final String title) {
        super(title);
        this.controller = controller;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        controller.host.setColumnInsertion(!controller.host.isColumnInsertion());
    }
}
