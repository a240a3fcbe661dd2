package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to toggle date/time auto-fill
 */
class ToggleDateTimeFillAction extends AbstractAction {
    final ToolBarController controller;

    /**
     * Constructor
     * @param controller the parent controller
     * @param name the command text
     */
    ToggleDateTimeFillAction(final ToolBarController controller, final String name) {
        super(name);
        this.controller = controller;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        controller.host.setDateTimeFill(!controller.host.isDateTimeFill());
    }
}
