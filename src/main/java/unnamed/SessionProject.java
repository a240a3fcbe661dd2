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
    private final ArrayList<ItemGroup> groups = new ArrayList<ItemGroup>();

    public ArrayList<ItemGroup> getGroups() {
        return groups;
    }

    public void addGroup(ItemGroup group) {
        if (group != null && !groups.contains(group)) {
            groups.add(group);
        }
    }

    /** Keeps the route as edited: one the project does not hold yet is added. */
    public void saveGroup(ItemGroup group) {
        addGroup(group);
    }

    /** Same as getGroups. */
    public ArrayList<ItemGroup> getRoutes() {
        return getGroups();
    }

    /** Same as addGroup. */
    public void addRoute(ItemGroup group) {
        addGroup(group);
    }

    /** Same as saveGroup. */
    public void saveRoute(ItemGroup group) {
        saveGroup(group);
    }

    /** Numbers the points of every route again in their order (see ItemGroup.commit). */
    public void update() {
        for (ItemGroup group : groups) {
            group.commit();
        }
    }

    /** The windows that take the project's keys, the last added first. */
    public static class Observers {
        private final List<KeyHandler> handlers = new CopyOnWriteArrayList<KeyHandler>();

        public void addListener(KeyHandler handler) {
            if (handler != null && !handlers.contains(handler)) {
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
