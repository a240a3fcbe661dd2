package unnamed;

import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

import bibliothek.gui.Dockable;

/**
 * The "show the scans" toggle of a 3D view window: the view shows or hides its scans as the toggle
 * says, and the toggle's text says what pressing it does next.
 */
class ToggleListener implements SelectableDockActionListener {

    private final ViewerDockable dockable;

    ToggleListener(ViewerDockable dockable) {
        this.dockable = dockable;
    }

    @Override
    public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
        if (dockable.viewer != null) {
            dockable.viewer.setVisibleState(dockable.toggleAction.isSelected());
        }
        dockable.updateToggleText();
    }
}
