package unnamed;

import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.event.EventListenerList;

/**
 * The session of the main window: the project its windows work on, on the host it runs in. The
 * windows in front take the keys through the project's observers (see {@link SessionProject}).
 */
public class MainWindowSession extends SessionProject {

    private static String[] flags;

    private final ApplicationContext settings;

    public MainWindowSession(ApplicationContext settings) {
        this.settings = settings;
    }

    /** The host the session runs in. */
    public ApplicationContext getSettings() {
        return settings;
    }

    /** Same as getSettings: the host is the session's event bus. */
    public EventBus getEventBus() {
        return getSettings();
    }

    /**
     * The placed entries of the session's scene: its 3D views that are entries, the open document and
     * the components of the document.
     */
    public ArrayList<ItemEntry> getEntries() {
        final ArrayList<ItemEntry> entries = new ArrayList<ItemEntry>();
        if (settings != null) {
            // Views come first, then the document and its components. Without a host the views are
            // skipped, and without a document only the views are listed.
            settings.forEachView(view -> {
                if (view instanceof ItemEntry) {
                    entries.add((ItemEntry) view);
                }
            }, true);
        }
        final Session document = Application.getSession();
        if (document != null) {
            entries.add(document);
            entries.addAll(Session.collectComponents(document));
        }
        return entries;
    }

    /** Same as getEntries. */
    public ArrayList<ItemEntry> getItemEntries() {
        return getEntries();
    }

    /** The dated entities of the session (its periods, its shots). */
    private final ArrayList<SessionShot> entities = new ArrayList<SessionShot>();

    public ArrayList<SessionShot> getEntities() {
        return entities;
    }

    /** Same as getEntities. */
    public ArrayList<SessionShot> getPeriods() {
        return getEntities();
    }

    private SessionViewer viewer;

    /** What shows the scene's parts in the session's views. */
    public synchronized SessionViewer getViewer() {
        // Created on the first call and synchronized, so each session has one viewer, even when
        // threads ask at the same time.
        if (viewer == null) {
            viewer = new SessionViewer(this);
        }
        return viewer;
    }

    public static String[] getFlags() {
        return flags;
    }

    public static String[] getNames() {
        return getFlags();
    }

    // ------------------------------------------------------------------ the main window's schedule (hmain)

    private final EventListenerList objectListeners = new EventListenerList();
    private final FirstCatalog firstCatalog = new FirstCatalog("Section 1");
    private final SecondCatalog secondCatalog = new SecondCatalog("Section 2");
    private final ThirdCatalog thirdCatalog = new ThirdCatalog("Section 3");
    private final FourthCatalog fourthCatalog = new FourthCatalog("Section 4");
    private final LocationCatalog locationCatalog = new LocationCatalog("Locations");
    private final LocationTableCatalog locationTableCatalog = new LocationTableCatalog("Location graphics");
    private final FrameCatalog frameCatalog = new FrameCatalog("Frames");
    private final SegmentCatalog segmentCatalog = new SegmentCatalog("Segments");
    private final LocatorCatalog locatorCatalog = new LocatorCatalog("Locators");
    private final ArrayList<Catalog> attachedCatalogs = new ArrayList<Catalog>();
    private final ArrayList<ScheduleItem> selection = new ArrayList<ScheduleItem>();
    private final ArrayList<String> files = new ArrayList<String>();
    private boolean running;
    private Calendar currentTime;
    private SessionShot selectedEntity;
    private Calendar viewStart;
    private Calendar viewEnd;
    private ZoomLevel viewScale;
    private int viewRows;
    private int viewColumns;
    private int viewOffset;

    /** The session's listeners are told the events of its objects (see {@link ObjectListener}). */
    public void addListener(ObjectListener listener) {
        // EventListenerList keeps duplicates, so the same listener object is added only once;
        // otherwise it would be told each event twice.
        for (ObjectListener l : getListeners()) {
            if (l == listener) {
                return;
            }
        }
        objectListeners.add(ObjectListener.class, listener);
    }

    public void removeListener(ObjectListener listener) {
        objectListeners.remove(ObjectListener.class, listener);
    }

    public ObjectListener[] getListeners() {
        return objectListeners.getListeners(ObjectListener.class);
    }

    private DefaultPropertyHolder eventOf(Object subject) {
        DefaultPropertyHolder event = new DefaultPropertyHolder();
        event.setProperty("session", this);
        event.setProperty("object", subject);
        return event;
    }

    public FirstCatalog getFirstCatalog() {
        return firstCatalog;
    }

    public SecondCatalog getSecondCatalog() {
        return secondCatalog;
    }

    public ThirdCatalog getThirdCatalog() {
        return thirdCatalog;
    }

    public FourthCatalog getFourthCatalog() {
        return fourthCatalog;
    }

    public LocationCatalog getLocationCatalog() {
        return locationCatalog;
    }

    public LocationTableCatalog getLocationTableCatalog() {
        return locationTableCatalog;
    }

    public FrameCatalog getFrameCatalog() {
        return frameCatalog;
    }

    public SegmentCatalog getSegmentCatalog() {
        return segmentCatalog;
    }

    public LocatorCatalog getLocatorCatalog() {
        return locatorCatalog;
    }

    public void setFirstTable(FirstCatalogTable table) {
        firstCatalog.setSession(this);
        firstCatalog.setTable(table);
    }

    public void setSecondTable(SecondCatalogTable table) {
        secondCatalog.setSession(this);
        secondCatalog.setTable(table);
    }

    public void setThirdTable(ThirdCatalogTable table) {
        thirdCatalog.setSession(this);
        thirdCatalog.setTable(table);
    }

    /** Takes the catalog into the session: its scheduled entries are items of the schedule (see getItems). */
    private void attach(Catalog catalog) {
        // The session is set on every call, but the catalog is listed only once. The order of
        // attaching is the order of getItems.
        catalog.setSession(this);
        if (!attachedCatalogs.contains(catalog)) {
            attachedCatalogs.add(catalog);
        }
    }

    /**
     * The catalog given is attached, not the field of the same kind. setFirstTable and the other
     * table setters set the session without attaching, so their entries never appear in getItems.
     */
    public void attachFourthCatalog(FourthCatalog catalog) {
        attach(catalog);
    }

    public void attachLocationCatalog(LocationCatalog catalog) {
        attach(catalog);
    }

    public void attachLocationTableCatalog(LocationTableCatalog catalog) {
        attach(catalog);
    }

    public void attachFrameCatalog(FrameCatalog catalog) {
        attach(catalog);
    }

    public void attachSegmentCatalog(SegmentCatalog catalog) {
        attach(catalog);
    }

    public void attachLocatorCatalog(LocatorCatalog catalog) {
        attach(catalog);
    }

    /** The entries of the attached catalogs, each followed by the entries below it. */
    public ArrayList<CatalogItem> getItems() {
        ArrayList<CatalogItem> items = new ArrayList<CatalogItem>();
        for (Catalog catalog : attachedCatalogs) {
            collect(catalog.getChildren(), items);
        }
        return items;
    }

    /**
     * Depth first, each entry before the entries below it. A catalog holding A (with A1 and A2)
     * and then B gives A, A1, A2, B.
     */
    private static void collect(java.util.List<CatalogItem> settings, ArrayList<CatalogItem> into) {
        for (CatalogItem setting : settings) {
            into.add(setting);
            collect(setting.getChildren(), into);
        }
    }

    /** A catalog read new entries: the listeners are told (event F). */
    public void catalogChanged(Catalog catalog) {
        DefaultPropertyHolder event = eventOf(catalog);
        for (ObjectListener l : getListeners()) {
            l.onEventF(event);
        }
    }

    /** An entry was changed (moved): the listeners are told (event Q). */
    public void update(CatalogItem setting) {
        DefaultPropertyHolder event = eventOf(setting);
        for (ObjectListener l : getListeners()) {
            l.onEventQ(event);
        }
    }

    public boolean isRunning() {
        return running;
    }

    /** Starts or stops the clock of the schedule. */
    public void setRunning(boolean running) {
        this.running = running;
    }

    /** The time the schedule shows as now; null until one is set. */
    public Calendar getCurrentTime() {
        return currentTime;
    }

    /** Puts the schedule at the time: the listeners are told (event A). */
    public void setCurrentTime(Calendar time) {
        // The time is kept as a clone, so changing the caller's Calendar later does not move the
        // schedule. A null time is kept and still sent to the listeners.
        this.currentTime = time == null ? null : (Calendar) time.clone();
        DefaultPropertyHolder event = eventOf(this.currentTime);
        for (ObjectListener l : getListeners()) {
            l.onEventA(event);
        }
    }

    public SessionShot getSelectedEntity() {
        return selectedEntity;
    }

    public void setSelectedEntity(SessionShot entity) {
        this.selectedEntity = entity;
    }

    /** The selected items of the schedule. */
    public ArrayList<ScheduleItem> getSelection() {
        return selection;
    }

    /** Selects the items: the range of the selection changed (event I). */
    public void setSelection(java.util.List<? extends ScheduleItem> items) {
        selection.clear();
        if (items != null) {
            selection.addAll(items);
        }
        fireTimeRangeChanged();
    }

    /** The earliest start of the selected items, null without a selection. */
    public Calendar getSelectionStart() {
        Calendar first = null;
        for (ScheduleItem item : selection) {
            // Items without a start are skipped. before is strict, so on a tie the first item met
            // is kept. For starts of 10:00 and 09:00 the result is a clone of 09:00.
            if (item.getStart() != null && (first == null || item.getStart().before(first))) {
                first = item.getStart();
            }
        }
        // A clone, so moving the result does not move the item's start.
        return first == null ? null : (Calendar) first.clone();
    }

    /** The latest end of the selected items, null without a selection. */
    public Calendar getSelectionEnd() {
        Calendar last = null;
        for (ScheduleItem item : selection) {
            // Items without an end are skipped. For ends of 11:00 and 12:00 the result is a clone
            // of 12:00.
            if (item.getEnd() != null && (last == null || item.getEnd().after(last))) {
                last = item.getEnd();
            }
        }
        return last == null ? null : (Calendar) last.clone();
    }

    private void fireTimeRangeChanged() {
        // The event carries the view start, not the selection, even when setSelection fires it.
        // Listeners read the selection range from the session.
        DefaultPropertyHolder event = eventOf(viewStart);
        for (ObjectListener l : getListeners()) {
            l.onEventI(event);
        }
    }

    /** Shows the schedule from start to end at the scale, rows and columns given, scrolled by the offset (event I). */
    public void updateView(Calendar start, Calendar end, ZoomLevel scale, int rows, int columns, int offset) {
        this.viewStart = start == null ? null : (Calendar) start.clone();
        this.viewEnd = end == null ? null : (Calendar) end.clone();
        this.viewScale = scale;
        this.viewRows = rows;
        this.viewColumns = columns;
        this.viewOffset = offset;
        fireTimeRangeChanged();
    }

    public Calendar getViewStart() {
        return viewStart;
    }

    public Calendar getViewEnd() {
        return viewEnd;
    }

    public ZoomLevel getViewScale() {
        return viewScale;
    }

    public int getViewRows() {
        return viewRows;
    }

    public int getViewColumns() {
        return viewColumns;
    }

    public int getViewOffset() {
        return viewOffset;
    }

    /**
     * Reads a saved state of the schedule, a properties file: "time" (the current time, a date), "running"
     * (true/false) and "files" (the files of the session, separated by "|"). False where it cannot be read.
     */
    public boolean loadState(String fileName) {
        java.util.Properties state = new java.util.Properties();
        try (java.io.Reader reader = java.nio.file.Files.newBufferedReader(java.nio.file.Paths.get(fileName))) {
            state.load(reader);
        } catch (java.io.IOException | RuntimeException e) {
            Log.logger.warn("The state " + fileName + " cannot be read: " + e);
            return false;
        }
        String files = state.getProperty("files");
        if (files != null) {
            // Files come before running and time, and addFile fires event B once for each new
            // file. Blanks and files already held are skipped: "a.png| |a.png|b.png" adds a.png
            // and b.png.
            for (String file : files.split("\\|")) {
                if (!file.trim().isEmpty()) {
                    addFile(file.trim());
                }
            }
        }
        // Any value other than "true" (in any case), or no value at all, stops the clock.
        this.running = Boolean.parseBoolean(state.getProperty("running", "false"));
        java.util.Date time = TimeUtils.parseDate(state.getProperty("time"));
        // A time that is missing or cannot be parsed leaves the current time as it was, and no
        // event A fires.
        if (time != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(time);
            setCurrentTime(calendar);
        }
        return true;
    }

    /** The files added to the session (images shown with the schedule). */
    public ArrayList<String> getFiles() {
        return files;
    }

    /** Adds a file to the session: the listeners are told (event B). */
    public void addFile(String path) {
        if (path == null || files.contains(path)) {
            return;
        }
        files.add(path);
        DefaultPropertyHolder event = eventOf(path);
        for (ObjectListener l : getListeners()) {
            l.onEventB(event);
        }
    }

    private final ArrayList<SettingGroup> settingGroups = new ArrayList<SettingGroup>();

    /** The groups of the session's entries (see {@link SettingGroup}). */
    public ArrayList<SettingGroup> getSettingGroups() {
        return settingGroups;
    }

    // ------------------------------------------------------------------ shots and windows (ShotEditor, MenuActions)

    /** The shots of the session, in the order they were added. */
    private final ArrayList<SessionShot> shots = new ArrayList<SessionShot>();

    /** The editors the session opened, while they are open. */
    private final ArrayList<java.awt.Window> windows = new ArrayList<java.awt.Window>();

    public ArrayList<SessionShot> getShots() {
        return shots;
    }

    public void addShot(SessionShot shot) {
        if (shot != null && !shots.contains(shot)) {
            shots.add(shot);
        }
        // The listeners are told even when the shot was already held or is null.
        updateShot(shot);
    }

    /** A shot was edited: the listeners are told (event C). */
    public void updateShot(SessionShot shot) {
        updateNode(shot);
    }

    /** An entity of the session changed: the listeners are told (event C). */
    public void updateNode(SessionShot entity) {
        DefaultPropertyHolder event = eventOf(entity);
        for (ObjectListener l : getListeners()) {
            l.onEventC(event);
        }
    }

    /** Same as getViewer: what shows the scene's parts in the session's views. */
    public SessionViewer getGeometry() {
        return getViewer();
    }

    /** Same as getViewer. */
    public SessionViewer getScheduler() {
        return getViewer();
    }

    /**
     * Keeps an editor of the session while it is open: one that takes keys gets the keys of the project's
     * views while it is in front (see SessionProject.Observers); closing it lets it go.
     */
    public void registerWindow(final java.awt.Window window) {
        // Hiding counts as closing (see componentHidden). A window that is shown again is kept
        // only after another call to registerWindow.
        if (window == null || windows.contains(window)) {
            return;
        }
        windows.add(window);
        // Only windows that are KeyHandlers take the keys of the project's views.
        if (window instanceof KeyHandler) {
            getObservers().addListener((KeyHandler) window);
        }
        window.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent e) {
                unregisterWindow(window);
            }
        });
        window.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentHidden(java.awt.event.ComponentEvent e) {
                unregisterWindow(window);
            }
        });
    }

    public void unregisterWindow(java.awt.Window window) {
        windows.remove(window);
        if (window instanceof KeyHandler) {
            getObservers().removeListener((KeyHandler) window);
        }
    }

    /** The editors the session keeps open. */
    public java.util.List<java.awt.Window> getWindows() {
        // A copy, so callers can iterate over it while closing windows unregisters them.
        return new ArrayList<java.awt.Window>(windows);
    }

    // ------------------------------------------------------------------ the entities and their entries (MenuActions)

    /** The groups of presets the entities may be assigned to (see MenuActions.editSettings). */
    public ArrayList<SettingGroup> getSections() {
        return getSettingGroups();
    }

    /** Adds the entity to the session (one it holds already stays once); with notify the listeners are told. */
    public void add(SessionShot entity, boolean notify) {
        if (entity != null && !getEntities().contains(entity)) {
            getEntities().add(entity);
        }
        // With notify the listeners are told even when the entity was already held.
        if (notify) {
            updateNode(entity);
        }
    }

    /** Selects the entity: its windows are told. */
    public void select(SessionShot entity) {
        setSelectedEntity(entity);
        updateNode(entity);
    }

    /** Makes the entity the one the session works on (it is added where it is not held yet). */
    public void load(SessionShot entity) {
        add(entity, false);
        setSelectedEntity(entity);
    }

    /** A copy of the entity (a new number, its name marked as a copy) with copies of its entries. */
    public TimeGridItem duplicate(TimeGridItem original) {
        if (!(original instanceof SessionShot)) {
            // Anything that is not a SessionShot is returned as it is, not copied.
            return original;
        }
        SessionShot entity = (SessionShot) original;
        // The number counts the entities, not the shots. With three entities the copy is numbered
        // "4". The copy is not added to the session.
        String number = String.valueOf(getEntities().size() + 1);
        SessionShot copy = new SessionShot(this, number, entity.getName() + " (" + Messages2.get("copy") + ")",
                entity.getCalendar().getTimeInMillis(), entity.getMatrix());
        copy.setMode(entity.getMode());
        // Each entry gets a new ShotEntry under the copy, set from the values of the original
        // entry.
        for (ShotEntry entry : entity.getChildren()) {
            ShotEntry twin = new ShotEntry(copy, entry.getName());
            twin.setItem(entry.getItem());
            twin.setGroup(entry.getGroup());
            twin.setDuration(entry.getDuration());
            twin.setLocalMatrix(entry.getLocalMatrix());
            twin.setMaterial(entry.getMaterial());
            twin.setClip(entry.getSchedule());
            twin.setCaption(entry.getCaption());
            copy.getChildren().add(twin);
        }
        return copy;
    }

    /** What keeps the entity from running: one line for each entry without an item or a clip. */
    public java.util.List<String> validate(SessionShot entity) {
        java.util.List<String> problems = new ArrayList<String>();
        // One entry can give two lines. An entity without entries gives an empty list.
        for (ShotEntry entry : entity.getChildren()) {
            if (entry.getTarget() == null) {
                problems.add(Messages2.get("{0} has no item", entry.getName()));
            }
            if (entry.getSchedule() == null) {
                problems.add(Messages2.get("{0} is not booked", entry.getName()));
            }
        }
        return problems;
    }

    /** Takes the entry out of its entity. */
    public void removeEntry(ShotEntry entry) {
        SessionShot entity = entry.getNode();
        // An entry without an entity is left alone, and no event fires.
        if (entity != null) {
            entity.removeEntity(entry);
            updateNode(entity);
        }
    }

    /** Empties the entry: its records and the entries below it go. */
    public void clearEntry(ShotEntry entry) {
        entry.getEntries().clear();
        entry.getChildren().clear();
        updateNode(entry.getNode());
    }

    /** Empties the entity: all its entries go. */
    public void clearEntity(SessionShot entity) {
        entity.getChildren().clear();
        updateNode(entity);
    }

    // ------------------------------------------------------------------ the routes (TreeDialogs)

    /**
     * The routes related to the route: with parents the routes it is a part of, else the routes that are parts
     * of it; with all, all of them up (or down) the tree, else the nearest ones only.
     */
    public ArrayList<ProjectRoute> findRelated(ProjectRoute group, boolean parents, boolean all) {
        ArrayList<ProjectRoute> related = new ArrayList<ProjectRoute>();
        if (parents) {
            // When all is false the loop stops after the nearest parent. The result runs nearest
            // first: for A > B > C, findRelated(C, true, true) gives [B, A].
            for (ProjectRoute p = group.getParent(); p != null; p = all ? p.getParent() : null) {
                related.add(p);
            }
        } else {
            collectChildren(group, related, all);
        }
        return related;
    }

    private static void collectChildren(ProjectRoute group, ArrayList<ProjectRoute> into, boolean all) {
        // Depth first, each child before the routes below it.
        for (ProjectRoute child : group.getChildren()) {
            into.add(child);
            if (all) {
                collectChildren(child, into, true);
            }
        }
    }

    /** Removes the route with the routes that are parts of it. */
    public void removeGroup(ProjectRoute group) {
        // The loop runs over a copy, so the list of children may change while they are removed.
        // Children go first, so event G fires for the deepest routes before their parents.
        for (ProjectRoute child : new ArrayList<ProjectRoute>(group.getChildren())) {
            removeGroup(child);
        }
        group.setParent(null);
        getGroups().remove(group);
        DefaultPropertyHolder event = eventOf(group);
        for (ObjectListener l : getListeners()) {
            l.onEventG(event);
        }
    }

    /** The entries of the session's entities that follow the route. */
    public ArrayList<ShotEntry> getItems(ProjectRoute group) {
        ArrayList<ShotEntry> items = new ArrayList<ShotEntry>();
        for (SessionShot entity : getEntities()) {
            for (ShotEntry entry : entity.getChildren()) {
                // Routes are matched by identity. A null route collects the entries that have no
                // route.
                if (entry.getGroup() == group) {
                    items.add(entry);
                }
            }
        }
        return items;
    }

    /**
     * Places each entry at the first point of its route (the entries of a route without points stay); with
     * notify their entities' windows are told.
     */
    public void relocateItems(java.util.List<ShotEntry> items, boolean notify) {
        for (ShotEntry entry : items) {
            ProjectRoute group = entry.getGroup();
            if (group == null || group.getBodies().isEmpty()) {
                continue;
            }
            // The matrix is copied and only its translation is replaced, so rotation and scale
            // stay. An entry turned by 90° and moved to the point (1, 2, 3) stays turned by 90°.
            org.jogamp.vecmath.Matrix4d m = new org.jogamp.vecmath.Matrix4d(entry.getLocalMatrix());
            org.jogamp.vecmath.Vector3d p = group.getBodies().get(0).getPosition();
            m.setTranslation(p);
            entry.setLocalMatrix(m);
            // The entity is told once for each moved entry, so an entity with two moved entries is
            // told twice.
            if (notify && entry.getNode() != null) {
                updateNode(entry.getNode());
            }
        }
    }

    // ------------------------------------------------------------------ placed entries (ObjectPlacementDialog)

    /** The entries placed in the session (see ObjectPlacementDialog), in the order they were placed. */
    private final ArrayList<ShotEntry> models = new ArrayList<ShotEntry>();

    public ArrayList<ShotEntry> getModels() {
        return models;
    }

    /** The placed entry of the item; null where the item is not placed. */
    public ShotEntry findItem(ItemEntry item) {
        for (ShotEntry model : models) {
            // Matched by identity; the first placed entry of the item is returned.
            if (model.getElement() == item) {
                return model;
            }
        }
        return null;
    }

    /** Same as getViewer. */
    public SessionViewer getCurrent() {
        return getViewer();
    }
}
