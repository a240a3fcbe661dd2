package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

/**
 * Custom menu item.
 */
final class IconToggleMenuItem extends JMenuItem {

	final ConditionalMenuEntry state;

    /** Create menu item based on the given entry */
    IconToggleMenuItem(ConditionalMenuEntry item) {
        this.state = item;
        this.setIcon(item.getIcon());
        this.setText(item.getText());
    }

    /**
     * Toggles the entry on a single left-button press and updates the display.
     * Release events are not passed on.
     */
    @Override
protected void processMouseEvent(MouseEvent e) {
	    String s = PopupMenuBuilder.getContext();
        if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1) {
        	// The new value is the inverse of the entry's current condition. The icon, selection
        	// and text are then read back from the entry, so they show what onSelected actually
        	// did.
        	boolean enabled = !state.isConditionMet();
        	// Modify the state
			if(state.onSelected != null) {
        	    state.onSelected.accept(enabled);
        	}
        	// Update the display status
        	this.setIcon(state.getIcon());
            this.setSelected(state.isConditionMet());
            this.setText(state.getText());
            // With a popup context set, the press is consumed here and never reaches JMenuItem.
            if(s != null)
            	return;
        }
        // Releases never reach JMenuItem, so its own release handling does not run.
        if( e.getID()!=MouseEvent.MOUSE_RELEASED ) { // Don't propagate the release event
            super.processMouseEvent(e);
        }
    }
}
