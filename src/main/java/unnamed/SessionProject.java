package unnamed;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A project that windows work on: the windows in front register with its observers, which are
 * handed the keys typed on the project's views.
 */
public class SessionProject {
    private final Observers observers = new Observers();

    public Observers getObservers() {
        return observers;
    }

    /** The routes of the project, in the order they were added. */
    private final ArrayList<ProjectRoute> groups = new ArrayList<ProjectRoute>();

    public ArrayList<ProjectRoute> getGroups() {
        // This is the live list; adding through it skips the duplicate check.
        return groups;
    }

    public void addGroup(ProjectRoute group) {
        // Null routes and routes already held are ignored, so each route is held once and keeps
        // its first place.
        if (group != null && !groups.contains(group)) {
            groups.add(group);
        }
    }

    /** Keeps the route as edited: one the project does not hold yet is added. */
    public void saveGroup(ProjectRoute group) {
        addGroup(group);
    }

    /** Same as getGroups. */
    public ArrayList<ProjectRoute> getRoutes() {
        return getGroups();
    }

    /** Same as addGroup. */
    public void addRoute(ProjectRoute group) {
        addGroup(group);
    }

    /** Same as saveGroup. */
    public void saveRoute(ProjectRoute group) {
        saveGroup(group);
    }

    /** Numbers the points of every route again in their order (see ProjectRoute.commit). */
    public void update() {
        // Routes are committed in the order they were added.
        for (ProjectRoute group : groups) {
            group.commit();
        }
    }

    /** The windows that take the project's keys, the last added first. */
    public static class Observers {
        /**
         * Copy-on-write lets a handler add or remove handlers while a key is being handed round.
         * The running loop keeps the list as it was when the loop began.
         */
        private final List<KeyHandler> handlers = new CopyOnWriteArrayList<KeyHandler>();

        public void addListener(KeyHandler handler) {
            if (handler != null && !handlers.contains(handler)) {
                // Inserting at 0 puts the newest window first. A handler that is already held is
                // not moved to the front.
                handlers.add(0, handler);
            }
        }

        public void removeListener(KeyHandler handler) {
            handlers.remove(handler);
        }

        public boolean contains(KeyHandler handler) {
            return handlers.contains(handler);
        }

        /** Hands the key to the windows until one uses it; true when one did. */
        public boolean handleKey(KeyEvent event) {
            // The key stops at the first handler that uses it; the handlers after it never see it.
            for (KeyHandler handler : handlers) {
                if (handler.handleKey(event)) {
                    return true;
                }
            }
            return false;
        }
    }

    private final LinkManager linkManager = new LinkManager();

    /** The links between the project's objects. */
    public LinkManager getLinkManager() {
        return linkManager;
    }
}
