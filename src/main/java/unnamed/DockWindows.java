package unnamed;

import bibliothek.gui.DockController;
import bibliothek.gui.DockStation;
import bibliothek.gui.Dockable;
import bibliothek.gui.dock.SplitDockStation;
import bibliothek.gui.dock.action.ActionGuard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * The dockable windows of a host's main window: the program's Docking Frames controller and the
 * station the windows lie in. Made once per host (see {@link ApplicationContext#getDockWindows()});
 * the station goes into the host's frame when it has one. {@link DockableBase#show2()} and
 * {@link DockableBase#hide2()} put a window into the station and take it out.
 */
public class DockWindows {
    private final DockController controller;
    private final SplitDockStation station;
    private final List<Dockable> shown = new ArrayList<Dockable>();
    private final List<Dockable> known = new ArrayList<Dockable>();

    public DockWindows(ApplicationContext context) {
        this.controller = new DockController();
        this.station = new SplitDockStation();
        this.controller.add(this.station);
        JFrame frame = context != null ? context.getFrame() : null;
        if (frame != null) {
            this.controller.setRootWindow(frame);
            frame.getContentPane().add(this.station.getComponent(), BorderLayout.CENTER);
        }
    }

    /** The program's dock controller. */
    public DockController getController() {
        return controller;
    }

    /** The station the windows lie in. */
    public SplitDockStation getStation() {
        return station;
    }

    /** The component that shows the station: what a frame holds. */
    public Component getComponent() {
        return station.getComponent();
    }

    /** Adds a guard that offers its actions to the windows it reacts to. */
    public void addActionGuard(ActionGuard guard) {
        controller.addActionGuard(guard);
    }

    /** Puts the window into the station (unless it lies in one) and brings it to the front. */
    public void show(Dockable dockable) {
        if (dockable.getDockParent() == null) {
            station.drop(dockable);
        }
        DockStation parent = dockable.getDockParent();
        if (parent != null) {
            parent.setFrontDockable(dockable);
        }
        if (!shown.contains(dockable)) {
            shown.add(dockable);
        }
        if (!known.contains(dockable)) {
            known.add(dockable);
        }
    }

    /** Takes the window out of the station it lies in. */
    public void hide(Dockable dockable) {
        DockStation parent = dockable.getDockParent();
        if (parent != null) {
            parent.drag(dockable);
        }
        shown.remove(dockable);
    }

    /** Whether the window lies in a station of this controller. */
    public boolean isShown(Dockable dockable) {
        return shown.contains(dockable) && dockable.getDockParent() != null;
    }

    /** The windows shown now, in the order they were shown. */
    public List<Dockable> getShown() {
        return new ArrayList<Dockable>(shown);
    }

    /** Every window shown in the station so far, hidden ones too, in the order they were first shown. */
    public List<Dockable> getDockables() {
        return new ArrayList<Dockable>(known);
    }

    /** Ends the controller: its windows and listeners are let go. */
    public void kill() {
        for (Dockable dockable : getShown()) {
            hide(dockable);
        }
        controller.kill();
    }
}
