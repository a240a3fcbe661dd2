package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to toggle sort polarity
 */
class ToggleSortPolarityAction extends AbstractAction {
    final ToolBarController controller;

    /**
     * Constructor
     * @param controller the parent controller
     * @param title the command text
     */
    ToggleSortPolarityAction(final ToolBarController controller, final String title) {
        super(title);
        this.controller = controller;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        controller.host.setSortPolarity(!controller.host.isSortPolarity());
        //refresh the view
        controller.host.refreshView();
    }
}
