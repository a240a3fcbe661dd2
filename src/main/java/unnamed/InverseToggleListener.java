package unnamed;

import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

import bibliothek.gui.Dockable;

/**
 * Switches the navigation of a point of view window when its check action is clicked (not while the window
 * itself sets the action).
 */
class InverseToggleListener implements SelectableDockActionListener {
    private final PovDockable owner;

    InverseToggleListener(PovDockable owner) {
        this.owner = owner;
    }

    @Override
    public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
        if (!owner.suppressEvents) {
            owner.toggleInverse();
        }
    }
}
