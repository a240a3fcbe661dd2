package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to toggle sorting criteria
 */
class ToggleSortCriteriaAction extends AbstractAction {
    final ToolBarController controller;

    /**
     * Constructor
     * @param controller the parent controller
     * @param title the command text
     */
    ToggleSortCriteriaAction(final ToolBarController controller, final String title) {
        super(title);
        this.controller = controller;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        controller.host.setSortCriteria(!controller.host.isSortCriteria());
        //refresh the view
        controller.host.refreshView();
    }
}
