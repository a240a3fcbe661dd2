package unnamed;

import bibliothek.gui.Dockable;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * The program's dockable windows and the pages they show, known in one place: whether the focus
 * lies in one of the windows is asked here (a view takes the keyboard then).
 */
public class DockHierarchy {
    private static final DockHierarchy instance = new DockHierarchy();

    private final List<Object> entries = new CopyOnWriteArrayList<Object>();

    public static DockHierarchy getInstance() {
        return instance;
    }

    /** Adds a window or a page (once). */
    public void register(Object entry) {
        if (entry != null && !entries.contains(entry)) {
            entries.add(entry);
        }
    }

    public void unregister(Object entry) {
        entries.remove(entry);
    }

    public boolean contains(Object entry) {
        return entries.contains(entry);
    }

    /** Repaints the registered windows (the views follow a change of the shown time). */
    public void repaintAll() {
        for (Object entry : entries) {
            if (entry instanceof Dockable) {
                Component component = ((Dockable) entry).getComponent();
                if (component != null) {
                    component.repaint();
                }
            } else if (entry instanceof Component) {
                ((Component) entry).repaint();
            }
        }
    }

    /** Whether the component that has the keyboard focus lies in one of the registered windows. */
    public boolean hasFocus() {
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (owner == null) {
            return false;
        }
        for (Object entry : entries) {
            if (entry instanceof Dockable) {
                Component component = ((Dockable) entry).getComponent();
                if (component == owner || SwingUtilities.isDescendingFrom(owner, component)) {
                    return true;
                }
            }
        }
        return false;
    }
}
