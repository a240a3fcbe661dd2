package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for the paste command
 */
class PasteAction extends AbstractAction {
    final ToolBarController controller;
    /**
     * Constructor
     * @param controller the parent controller
     * @param name the command text
     */
    PasteAction(final ToolBarController controller, final String name) {
        super(name);
        this.controller = controller;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        controller.host.paste();
    }
}
