/*
 * Swing action that carries a display label and an owning dialog reference, but does nothing when
 * triggered.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action with no actual operation
 */
class NoOpAction extends AbstractAction {
    final PopupDialog owner;

    /**
     * Constructor
     */
    NoOpAction(final PopupDialog owner, final String text) {
        // AbstractAction stores the text as its NAME value, which buttons and menus bound to this
        // action display.
        super(text);
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
    }
}
