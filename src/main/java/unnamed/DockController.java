package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the pages of the open project that the program's windows work on: the dockable views
 * register them when they start (see {@link DockableViewBase#initialize()}).
 */
public class DockController {
    private static final DockController instance = new DockController();

    private final List<Object> registered = new ArrayList<Object>();

    public static DockController getInstance() {
        return instance;
    }

    /** Adds a page (once). */
    public synchronized void register(Object entry) {
        if (entry != null && !registered.contains(entry)) {
            registered.add(entry);
        }
    }

    /** The registered pages, in order. */
    public synchronized List<Object> getRegistered() {
        return new ArrayList<Object>(registered);
    }
}
