package unnamed;

import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

import bibliothek.gui.Dockable;

/**
 * Switches the lock of a point of view window when its check action is clicked (not while the window
 * itself sets the action).
 */
class StateToggleListener implements SelectableDockActionListener {
    private final PovDockable owner;

    StateToggleListener(PovDockable owner) {
        this.owner = owner;
    }

    @Override
    public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
        if (!owner.suppressEvents) {
            owner.toggleState();
        }
    }
}
