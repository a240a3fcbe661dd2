package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * The program's host with the Swing user interface: the bus the launcher starts the program on
 * (see {@link ProjectLauncher#parse}). It shows the messages in dialogs, lets the user choose the
 * project in the workspace dialog and shows the progress of the start in the splash window.
 * {@link ConsoleUi} and the {@link LaunchMode}s run the program without windows.
 */
public class ApplicationContext extends EventBus {

    /** The argument key of the project to open (the launcher's -project option and its aliases). */
    static final String PROJECT_ARG = "-project";
    /** The argument key set with the project option: the project is made when it is not there. */
    static final String CREATE_ARG = "create";
    /** The argument key of the option that keeps the splash window away. */
    static final String NO_SPLASH_ARG = "nosplash";
    /** The argument key of the option for a full screen main window. */
    static final String FULLSCREEN_ARG = "fullscreen";
    /** The argument keys of the start position ("x,y") and of the origin ("w,s,e") of the views. */
    static final String POSITION_ARG = "position";
    static final String ORIGIN_ARG = "origin";

    private final long createdAt = System.currentTimeMillis();
    private String projectName;
    /** Set when the program is ready: the work of the host (its threads) starts then. */
    private boolean ready;
    private DockWindows dockWindows;

    public ApplicationContext() {
    }

    public static ApplicationContext getInstance() {
        EventBus bus = EventBus.getInstance();
        // Null when the bus in place is not an ApplicationContext.
        return bus instanceof ApplicationContext ? (ApplicationContext) bus : null;
    }

    public static ApplicationContext current() {
        return getInstance();
    }

    /** Starts the host: a host that runs on the console turns the display off first. */
    @Override
    public void initialize() {
        if (useConsole()) {
            Log.logger.debug(getClass().getSimpleName() + " runs on the console");
        }
        super.initialize();
    }

    /** Whether the host runs on the console (and turns the display off): not this one. */
    public boolean useConsole() {
        return false;
    }

    /** Whether the host shows windows. */
    public boolean hasWindow() {
        return true;
    }

    /** True when the user can be shown windows: the host has windows and there is a display. */
    @Override
    public boolean isInteractive() {
        // Both must hold: a host with windows still shows none without a display.
        return hasWindow() && super.isInteractive();
    }

    @Override
    public boolean canProceed(Messages title, Messages message, ValueKind kind) {
        return confirmAnswer(title, message, kind);
    }

    /** Asks the user a yes/no question: in a dialog here. */
    public boolean confirmAnswer(Messages title, Messages message, ValueKind kind) {
        return super.canProceed(title, message, kind);
    }

    public void showDialog(Messages title, Messages message, ValueKind kind, Icon icon) {
        showMessage(title, message, kind, icon);
    }

    /** The panel that shows the progress of the start: the splash window here. */
    protected ProgressView createPanel(Application app, String title, SyncFolder project) {
        SplashWindow splash = new SplashWindow(app, title, project);
        splash.setVisible(true);
        return splash;
    }

    /**
     * Lets the user choose the project in the workspace dialog; null when the dialog is cancelled.
     * The dialog starts on the given project when there is one.
     */
    protected SyncFolder chooseFile(Application app, ProfileStore store, SyncFolder defaultFile) {
        WorkspaceDialog dialog = new WorkspaceDialog(app, store, defaultFile);
        if (!dialog.confirmed) {
            return null;
        }
        projectName = dialog.getProjectName();
        Profile profile = store.getProfile(app, dialog.getProject());
        Path path = profile.getPath();
        // A profile without a path opens the project as the dialog gave it; with a path, the
        // project there is opened and made when it is missing.
        if (path == null) {
            return dialog.getProject();
        }
        return SyncFolder.fromPath(path, true);
    }

    /**
     * The project to open: the one the arguments name, else the one the user chooses (the last
     * used project offered first).
     */
    @Override
    public BaseFolder resolveContext(Map<String, String> arguments, Application app, DocumentMarker marker) {
        String path = arguments.get(PROJECT_ARG);
        if (!CollectionUtil.isBlank(path)) {
            // Only "true" in any case sets the option; a missing or other value means false.
            boolean create = Boolean.parseBoolean(arguments.getOrDefault(CREATE_ARG, "false"));
            Log.logger.info("Project from the arguments: " + path);
            return SyncFolder.fromPath(Paths.get(path), create);
        }
        // Without a profile store there is nothing to choose from, so no project is opened.
        if (!(marker instanceof ProfileStore)) {
            return null;
        }
        ProfileStore store = (ProfileStore) marker;
        SyncFolder last = null;
        List<Profile> profiles = store.sortedProfiles();
        // Only the first of the sorted profiles is offered, and only when it has a path.
        if (!profiles.isEmpty() && profiles.get(0).getPath() != null) {
            last = BaseFolder.findStore(profiles.get(0).getPath(), SyncFolder.class, SyncFolder.DEFAULT_DIR);
        }
        return chooseFile(app, store, last);
    }

    /**
     * Runs the program on the opened project: the progress of the start is shown (unless the
     * arguments say nosplash), the view flags of the arguments are taken, the host is told
     * the program is ready and, on a host with windows, the main window opens (see
     * Application#openMainWindow): the launcher gets here past the licence check. The start position and origin of the arguments are kept for the views.
     */
    @Override
    public ParseResult execute(Application app, BaseFolder project, Map<String, String> arguments) {
        // When the given project is not a SyncFolder, the program's own project is used.
        SyncFolder syncFolder = project instanceof SyncFolder ? (SyncFolder) project : app.getProject();
        if (syncFolder == null) {
            return ParseResult.NO_PROJECT;
        }
        // The flag is static and set on every run: without the option it is cleared.
        EventBus.fullscreen = Boolean.parseBoolean(arguments.getOrDefault(FULLSCREEN_ARG, "false"));
        // Only the keys given are copied; an absent key leaves the attribute as it was.
        for (String key : new String[] { POSITION_ARG, ORIGIN_ARG }) {
            if (arguments.containsKey(key)) {
                app.setAttribute(key, arguments.get(key));
            }
        }
        ProgressView progress = null;
        // The progress stands at half until the program is ready and the main window is open.
        if (!Boolean.parseBoolean(arguments.getOrDefault(NO_SPLASH_ARG, "false"))) {
            progress = createPanel(app, getName(), syncFolder);
            progress.setStatus(Messages2.get("Opening {0}", syncFolder.getTitle()));
            progress.setProgress(0.5);
        }
        projectName = syncFolder.getName();
        // The ready flag is set here, before the main window opens, so a shutdown from then on
        // stops the host's work.
        onEvent(AppEvent.APP_READY, syncFolder);
        // The card factory is made only where windows can be shown.
        if (isInteractive()) {
            elementFactory = new HostCardFactory(this);
            app.openMainWindow(this);
        }
        // The progress is finished and dismissed also when no main window opened.
        if (progress != null) {
            progress.setProgress(1.0);
            progress.dismiss();
        }
        return ParseResult.SUCCESS;
    }

    /** Told of the program's events: they are logged and posted to the registered objects. */
    public void onEvent(AppEvent eventType, Object data) {
        // Once set, ready is never cleared.
        if (eventType == AppEvent.APP_READY) {
            ready = true;
        }
        Log.logger.info(eventType + (data != null ? ": " + data : ""));
        // Only the event type is posted; the data is only logged.
        post(eventType);
    }

    /** Stops the work of the host: what runs is cancelled. */
    public void stopThreads() {
        escapePressed();
    }

    /** Closing the host stops its work, which runs once the program is ready. */
    @Override
    public void onShutdown() {
        // Nothing is stopped when the program never became ready.
        if (ready) {
            stopThreads();
        }
        super.onShutdown();
    }

    /** Updates the host's windows after a change of language or theme. */
    public void refresh() {
        onRefresh();
    }

    private AppHost host;

    /** The device's power limit: kept for the next start. */
    public void setPowerLimit(int limit) {
        DevicePreferences.setPowerLimit(limit);
    }

    /** Whether the power limit holds after a restart of the device: kept for the next start. */
    public void setPowerThreshold(boolean persistent) {
        DevicePreferences.setPowerThreshold(persistent);
    }

    /** The interval of the device's temperature checks: kept for the next start. */
    public void setInterval(int interval) {
        DevicePreferences.setInterval(interval);
    }

    /** Whether the device follows the temperature limit: kept for the next start. */
    public void setTempMode(boolean enabled) {
        DevicePreferences.setTempMode(enabled);
    }

    /** The controller of the host's main window: one for the host (it keeps the window's settings dialog). */
    public synchronized AppHost getHost() {
        // Made on first use; synchronized so two threads get the same controller.
        if (host == null) {
            host = new AppHost(this);
        }
        return host;
    }

    /** The program the host shows. */
    public Application getModel() {
        return Application.getInstance();
    }

    /**
     * Tells the registered objects of the item: with select it becomes the selection (its name is
     * the selection key); with open it is posted to be shown.
     */
    public void fire(Item subject, boolean select, boolean open) {
        if (subject == null) {
            return;
        }
        if (select) {
            // The item's name becomes the selection key.
            setSelectionKey(subject.getName(), true);
        }
        if (open) {
            post(subject);
        }
    }

    /** Whether the host is up: started and not shut down. */
    public boolean isReady() {
        return isActive();
    }

    /** Tells the registered views of the request (see {@link EventBus#post(ActionKind, Object)}). */
    public void notifyAction(ActionKind kind, Object data) {
        post(kind, data);
        // The views are told after the bus has posted the request. The copy-on-write list lets a
        // view remove itself while it is told.
        for (ViewListener listener : viewListeners) {
            listener.onViewAction(kind, data);
        }
    }

    private final List<ViewListener> viewListeners = new java.util.concurrent.CopyOnWriteArrayList<ViewListener>();

    /** Adds a view that is told of the requests made to the host's views (see {@link #notifyAction}). */
    public void addViewListener(ViewListener listener) {
        // Null and views already added are ignored.
        if (listener != null && !viewListeners.contains(listener)) {
            viewListeners.add(listener);
        }
    }

    public void removeViewListener(ViewListener listener) {
        viewListeners.remove(listener);
    }

    /** Puts the windows of the main window's dock back in their first places: each is docked again, in order. */
    public void restore() {
        DockWindows windows = getDockWindows();
        // All the windows are hidden before any is shown again, so each is docked anew in the
        // order of the list.
        List<bibliothek.gui.Dockable> shown = windows.getShown();
        for (bibliothek.gui.Dockable dockable : shown) {
            windows.hide(dockable);
        }
        for (bibliothek.gui.Dockable dockable : shown) {
            windows.show(dockable);
        }
    }

    /**
     * The quality the memory the program may use allows: very low under 1 GB, low under 2 GB,
     * medium under 4 GB, else the scans' quality.
     */
    public Quality getMemoryLevel() {
        // The limit in MiB, truncated. A limit of 3.5 GB gives 3584, so MEDIUM; a limit of 4096
        // MiB or more gives SCAN.
        long mb = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        return mb < 1024 ? Quality.VERY_LOW : mb < 2048 ? Quality.LOW : mb < 4096 ? Quality.MEDIUM : Quality.SCAN;
    }

    /** The window dialogs of the host's windows are owned by: its main window. */
    public java.awt.Window getOwnerWindow() {
        return getFrame();
    }

    /** The dockable windows of the host's main window: made with the first window shown. */
    public synchronized DockWindows getDockWindows() {
        if (dockWindows == null) {
            dockWindows = new DockWindows(this);
        }
        return dockWindows;
    }

    /** What the session did, for the usage report: the project and how long the program ran. */
    public Map<String, Object> getUsageStats() {
        Map<String, Object> stats = new LinkedHashMap<>();
        stats.put("host", getClass().getSimpleName());
        // Empty when no project was opened.
        stats.put("project", projectName != null ? projectName : "");
        // Whole seconds since the host was built, truncated: 59999 ms gives 59.
        stats.put("seconds", (System.currentTimeMillis() - createdAt) / 1000);
        return stats;
    }
    // ------------------------------------------------------------------ the views' settings (the settings dialog)

    /** The keys the views' settings are kept under in the host's properties (see getProperties). */
    static final String LIMIT_A_KEY = "limitA";
    static final String LIMIT_B_KEY = "limitB";
    static final String SCALE_A_KEY = "scaleA";
    static final String SCALE_B_KEY = "scaleB";
    static final String BASE_LEVEL_KEY = "baseLevel";
    static final String VIEW3D_SCALE_KEY = "view3d.scale";
    static final String VIEW3D_SIZE_KEY = "view3d.size";
    static final String VIEW3D_BRIGHTNESS_KEY = "view3d.brightness";
    static final String VIEW3D_FLAG_KEY = "view3d.flag";
    static final String VIEW3D_COLOR_KEY = "view3d.color";

    /** The settings start at their first values: the settings dialog reads them all. */
    {
        // With notify false nothing is posted while the host is still being built.
        setLimitA(10.0, false);
        setLimitB(10.0, false);
        setScaleA(0.1, false);
        setScaleB(0.1, false);
        setBaseLevel(0.0, false);
        setScale(1.0, false);
    }

    /** Sets the range the views show across (in metres): the first limit. */
    public void setWidth(double value, boolean notify) {
        setLimitA(value, notify);
    }

    /** Sets the range the views show along (in metres): the second limit. */
    public void setSpacing(double value, boolean notify) {
        setLimitB(value, notify);
    }

    /** Sets the first fraction (0 to 1) the views start at: the first scale. */
    public void setAltitude(double value, boolean notify) {
        setScaleA(value, notify);
    }

    /** Sets the second fraction (0 to 1): the second scale. */
    public void setDepth(double value, boolean notify) {
        setScaleB(value, notify);
    }

    /** Sets the level the views' heights are counted from (in metres). */
    public void setBaseLevel(double value, boolean notify) {
        setSetting(BASE_LEVEL_KEY, Double.valueOf(value), notify);
    }

    /** The quality the 3D view may be drawn at: what the memory the program may use allows. */
    public Quality getQualityLevel() {
        return getMemoryLevel();
    }

    /** Sets the scale of the 3D view's points. */
    public void setScale(double value, boolean notify) {
        setSetting(VIEW3D_SCALE_KEY, Double.valueOf(value), notify);
    }

    /** The size of the 3D view (2 to ThemePanel.MAX_SIZE): how much it shows. */
    public int getSize() {
        return properties.getInt(VIEW3D_SIZE_KEY, PresetSize.MEDIUM.getSize());
    }

    public void setSize(double value, boolean notify) {
        // The size is rounded to the nearest whole number: 2.5 gives 3, 2.4 gives 2.
        setSetting(VIEW3D_SIZE_KEY, Integer.valueOf((int) Math.round(value)), notify);
    }

    /** The brightness of the 3D view, from -1 (darkest) to 1; 0 leaves the colours as they are. */
    public float getBrightness() {
        // Read as a Number, so any numeric value kept under the key works; a value of another type
        // throws ClassCastException.
        return ((Number) properties.getOrDefault(VIEW3D_BRIGHTNESS_KEY, Float.valueOf(0.0f))).floatValue();
    }

    public void setBrightness(float value, boolean notify) {
        setSetting(VIEW3D_BRIGHTNESS_KEY, Float.valueOf(value), notify);
    }

    /** The flag of the 3D view's tuning (see ThemePanel). */
    public boolean isFlag() {
        // Any value but 0 counts as set.
        return properties.getInt(VIEW3D_FLAG_KEY, 0) != 0;
    }

    /** Sets the flag: 1 sets it, 0 clears it. */
    public void setFlag(int value, boolean notify) {
        setSetting(VIEW3D_FLAG_KEY, Integer.valueOf(value), notify);
    }

    /** The background colour of the 3D view. */
    public java.awt.Color getColor() {
        return properties.getOrDefault(VIEW3D_COLOR_KEY, java.awt.Color.DARK_GRAY);
    }

    public void setColor(java.awt.Color value, boolean notify) {
        setSetting(VIEW3D_COLOR_KEY, value, notify);
    }

    /** Keeps the setting in the properties; with notify the registered objects are told of the change. */
    private void setSetting(String key, Object value, boolean notify) {
        // The old value is taken before it is replaced, so the event carries both. The event is
        // posted even when the value did not change.
        Object old = properties.get(key);
        properties.set(key, value);
        if (notify) {
            post(new java.beans.PropertyChangeEvent(this, key, old, value));
        }
    }

    // ------------------------------------------------------------------ the views of the host

    /** The views of the host (see addViewer), all of them. */
    public List<AudioDevice> getDevices() {
        List<AudioDevice> views = new java.util.ArrayList<AudioDevice>();
        forEachView(views::add, true);
        return views;
    }

    /** Same as getDevices. */
    public List<AudioDevice> getAllViews() {
        return getDevices();
    }

    /** Draws every view of the host anew: what they drew is out of date (the settings changed). */
    public void rebuild() {
        forEachView(view -> view.setValid(false), true);
    }

    /** The page view of the page window the user works in; null when none is shown. */
    public PageView getActivePageView() {
        ContentDockable dockable = getHost().getActiveDockable();
        return dockable != null ? dockable.getPageView() : null;
    }

    // ------------------------------------------------------------------ key handlers

    private final List<KeyHandler> keyHandlers = new java.util.concurrent.CopyOnWriteArrayList<KeyHandler>();

    /** Adds a window that takes the host's keys while it wants them (the last added is asked first). */
    public void addListener(KeyHandler handler) {
        if (handler != null && !keyHandlers.contains(handler)) {
            // Put at the front, so the last added is asked first.
            keyHandlers.add(0, handler);
        }
    }

    public void removeListener(KeyHandler handler) {
        keyHandlers.remove(handler);
    }

    /** Offers the key to the windows added: true when one of them takes it (the host then leaves it). */
    public boolean handleKey(java.awt.event.KeyEvent event) {
        // The first handler that takes the key ends the search: those after it are not asked.
        for (KeyHandler handler : keyHandlers) {
            if (handler.acceptsKeyEvent(event)) {
                return true;
            }
        }
        return false;
    }

    private MainWindowSession mainSession;

    /** The session of the main window that runs in this host. */
    public void setSession(MainWindowSession session) {
        this.mainSession = session;
    }

    public MainWindowSession getMainSession() {
        return mainSession;
    }

    private final List<BaseTileSource> loadedSources = new java.util.concurrent.CopyOnWriteArrayList<BaseTileSource>();
    private RenderMode loadedMode;

    /**
     * Shows the panorama of the tile source in the views, drawn at the mode: with append it comes beside the
     * sources shown, else in their place. The target (where one is given) is told to redraw.
     */
    public void load(BaseTileSource source, Object target, boolean append, RenderMode mode) {
        if (!append) {
            // Without append the sources shown are dropped first; a null source then leaves none.
            loadedSources.clear();
        }
        // A source already shown is not added twice.
        if (source != null && !loadedSources.contains(source)) {
            loadedSources.add(source);
        }
        // The mode is replaced also when appending, and may be null.
        loadedMode = mode;
        Log.logger.info("Panorama " + (source == null ? null : source.getId()) + " shown" + (mode == null ? "" : " at " + mode));
        if (target instanceof java.awt.Component) {
            ((java.awt.Component) target).repaint();
        }
        // Refreshing updates all the host's windows, not only the target.
        refresh();
    }

    public List<BaseTileSource> getLoadedSources() {
        return loadedSources;
    }

    public RenderMode getLoadedMode() {
        return loadedMode;
    }

    /** A dialog of the main window opens: the session counts it. */
    public void onDialogShown() {
        getModel().open();
    }

    /** A dialog of the main window closes. */
    public void onDialogHidden() {
        getModel().close();
    }

    public void beginShow() {
        onDialogShown();
    }

    private final java.util.Set<Object> holders = new java.util.HashSet<>();

    /** A job (a dialog's import) holds the main window: it is locked until every holder released it. */
    public synchronized void acquire(Object holder) {
        // The holders form a set: acquiring twice with the same holder counts once, and one
        // release frees it.
        holders.add(holder);
        setLocked(true);
    }

    public synchronized void release(Object holder) {
        holders.remove(holder);
        // The window is unlocked only when no holder is left, which is also the case after
        // releasing a holder that was never added.
        if (holders.isEmpty()) {
            setLocked(false);
        }
    }

    /** Before a file dialog opens: the main window shows the normal cursor again (not a busy one). */
    public void prepareBrowse() {
        javax.swing.JFrame main = getFrame();
        if (main != null) {
            main.setCursor(java.awt.Cursor.getDefaultCursor());
        }
    }

    /** The host that shows the program's windows (see getHost). */
    public AppHost getView() {
        return getHost();
    }

    // ---- the model viewer (ViewerDialog): the models it offers and its table

    private ReferenceModelTableModel dataSource;
    private ItemTable modelTable;

    /** The models the viewer offers, made on first use. */
    public synchronized ReferenceModelTableModel openDataSource() {
        if (dataSource == null) {
            dataSource = new ReferenceModelTableModel();
        }
        return dataSource;
    }

    /** The window the viewer opens over. */
    public java.awt.Window getParentWindow() {
        return getOwnerWindow();
    }

    /**
     * The table of the models: choosing a row chooses its model (see ReferenceModelTableModel.select). Made on first use
     * with the models of the site's data sources folder (see load), where it has one.
     */
    public synchronized ItemTable getTable() {
        if (modelTable == null) {
            ReferenceModelTableModel source = openDataSource();
            modelTable = new ItemTable(null, source);
            // Intermediate events while the selection is still changing are skipped, and -1
            // (nothing chosen) is ignored. The row is turned into the model's index because
            // sorting or filtering changes the order the table shows.
            modelTable.getSelectionModel().addListSelectionListener(e -> {
                int row = modelTable.getSelectedRow();
                if (!e.getValueIsAdjusting() && row >= 0) {
                    source.select(source.getModel(modelTable.convertRowIndexToModel(row)));
                }
            });
            Application app = Application.getInstance();
            Path sources = app.getBasePath(app.getConverter());
            // The folder is loaded only when it exists as a directory; else the table starts
            // empty.
            if (java.nio.file.Files.isDirectory(sources)) {
                load(sources);
            }
        }
        return modelTable;
    }

    /** The search options of the viewer's filter (see TableSearchPanel): one a column of the models' table. */
    public String[] getNames() {
        String[] columns = ReferenceModelTableModel.columnNames();
        String[] names = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // For column "Name" at index 0 this gives "label=Name;column=0;name=name". Locale.ROOT
            // keeps the lower case the same whatever the user's language.
            names[i] = "label=" + columns[i] + ";column=" + i + ";name=" + columns[i].toLowerCase(java.util.Locale.ROOT);
        }
        return names;
    }

    /** Offers the model file at the path in the viewer, and chooses it. */
    public void openPath(java.nio.file.Path path) {
        // A root path has no file name and is ignored.
        if (path == null || path.getFileName() == null) {
            return;
        }
        ModelNode model = new ModelNode(new ModelRoot(new java.util.ArrayList<ModelItem>()));
        String name = path.getFileName().toString();
        model.setName(name);
        model.configure(name, path.toString(), false);
        openDataSource().add(model);
        openDataSource().select(model);
    }

    /** A dialog closed (see onDialogHidden); the viewer's table chooses nothing any more. */
    public void endShow() {
        onDialogHidden();
        if (modelTable != null) {
            modelTable.clearSelection();
        }
    }

    // ---- the data source picker (SourcePickerDialog): the data sources of a folder, as the models' table and as scene nodes

    private final Model sourceModel = new Model();
    private final Map<ModelNode, SceneNode> sourceNodes = new java.util.HashMap<>();

    /** The model the nodes of the data sources belong to (told of their label and picture changes). */
    public Model getSourceModel() {
        return sourceModel;
    }

    /** The search options of the picker's filter: those of the models' table (see getNames). */
    public String[] getFilterModel() {
        return getNames();
    }

    /**
     * Offers the model files of the folder (and of the folders under it) in the models' table, in place of
     * those offered before; each gets a node under the nodes of its folders (see getSelectedNode).
     */
    public void load(Path folder) {
        ReferenceModelTableModel source = openDataSource();
        // Rows are removed from the last to the first, so removing one never shifts a row that is
        // still to be removed.
        for (int row = source.getRowCount() - 1; row >= 0; row--) {
            source.remove(source.getModel(row));
        }
        // Each load makes new model objects, so the nodes of the models offered before could never
        // be found again and are dropped.
        sourceNodes.clear();
        List<Path> files;
        // Files.walk keeps directory handles open until the stream is closed, which the
        // try-with-resources does, even on an error. The paths are sorted so the table's rows come
        // in a fixed order.
        try (java.util.stream.Stream<Path> walk = java.nio.file.Files.walk(folder)) {
            files = walk.filter(p -> java.util.Arrays.stream(Format.values()).anyMatch(f -> f.matches(p.toFile())))
                    .sorted().collect(java.util.stream.Collectors.toList());
        } catch (java.io.IOException e) {
            // On a read error the models offered before are already gone: the table stays empty.
            Log.logger.error("Cannot read the data sources of " + folder + ": " + e.getMessage());
            return;
        }
        Map<Path, SceneNode> folders = new java.util.HashMap<>();
        for (Path file : files) {
            ModelNode model = new ModelNode(new ModelRoot(new java.util.ArrayList<ModelItem>()));
            String name = file.getFileName().toString();
            model.setName(name);
            model.configure(name, file.toString(), false);
            SceneNode node = nodeOf(model);
            // A file directly in the folder has no parent here and gets no folder node, so its
            // node stands alone.
            Path parent = folder.relativize(file).getParent();
            if (parent != null) {
                folderNode(parent, folders).addChild(node);
            }
            source.add(model);
        }
    }

    /**
     * Makes the node of a folder path once and hangs it under the nodes of its parent folders,
     * made the same way. For "a/b" the node is named "a/b", labelled "b" and sits under the node
     * of "a".
     */
    private SceneNode folderNode(Path relative, Map<Path, SceneNode> folders) {
        SceneNode node = folders.get(relative);
        if (node == null) {
            node = new SceneNode(sourceModel);
            node.setName(relative.toString());
            node.setLabel(relative.getFileName().toString(), false);
            folders.put(relative, node);
            if (relative.getParent() != null) {
                folderNode(relative.getParent(), folders).addChild(node);
            }
        }
        return node;
    }

    private SceneNode nodeOf(ModelNode model) {
        // One node per model; the label is the model's title, or its name where it has none.
        return sourceNodes.computeIfAbsent(model, m -> {
            SceneNode node = new SceneNode(sourceModel);
            node.setName(m.getName());
            node.setLabel(m.getTitle() != null ? m.getTitle() : m.getName(), false);
            return node;
        });
    }

    /** The node of the model chosen in the models' table; null where none is chosen. */
    public SceneNode getSelectedNode() {
        ItemTable table = getTable();
        int row = table.getSelectedRow();
        if (row < 0) {
            return null;
        }
        return nodeOf(openDataSource().getModel(table.convertRowIndexToModel(row)));
    }
}
