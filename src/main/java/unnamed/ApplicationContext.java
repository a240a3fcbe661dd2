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
        return new SplashWindow(app, title, project);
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
            boolean create = Boolean.parseBoolean(arguments.getOrDefault(CREATE_ARG, "false"));
            Log.logger.info("Project from the arguments: " + path);
            return SyncFolder.fromPath(Paths.get(path), create);
        }
        if (!(marker instanceof ProfileStore)) {
            return null;
        }
        ProfileStore store = (ProfileStore) marker;
        SyncFolder last = null;
        List<Profile> profiles = store.sortedProfiles();
        if (!profiles.isEmpty() && profiles.get(0).getPath() != null) {
            last = BaseFolder.findStore(profiles.get(0).getPath(), SyncFolder.class, SyncFolder.DEFAULT_DIR);
        }
        return chooseFile(app, store, last);
    }

    /**
     * Runs the program on the opened project: the progress of the start is shown (unless the
     * arguments say nosplash), the view flags of the arguments are taken, and the host is told
     * the program is ready. The start position and origin of the arguments are kept for the views.
     */
    @Override
    public ParseResult execute(Application app, BaseFolder project, Map<String, String> arguments) {
        SyncFolder syncFolder = project instanceof SyncFolder ? (SyncFolder) project : app.getProject();
        if (syncFolder == null) {
            return ParseResult.NO_PROJECT;
        }
        EventBus.fullscreen = Boolean.parseBoolean(arguments.getOrDefault(FULLSCREEN_ARG, "false"));
        for (String key : new String[] { POSITION_ARG, ORIGIN_ARG }) {
            if (arguments.containsKey(key)) {
                app.setAttribute(key, arguments.get(key));
            }
        }
        ProgressView progress = null;
        if (!Boolean.parseBoolean(arguments.getOrDefault(NO_SPLASH_ARG, "false"))) {
            progress = createPanel(app, getName(), syncFolder);
            progress.setStatus(Messages2.get("Opening {0}", syncFolder.getTitle()));
            progress.setProgress(0.5);
        }
        projectName = syncFolder.getName();
        onEvent(AppEvent.APP_READY, syncFolder);
        if (progress != null) {
            progress.setProgress(1.0);
            progress.dismiss();
        }
        return ParseResult.SUCCESS;
    }

    /** Told of the program's events: they are logged and posted to the registered objects. */
    public void onEvent(AppEvent eventType, Object data) {
        if (eventType == AppEvent.APP_READY) {
            ready = true;
        }
        Log.logger.info(eventType + (data != null ? ": " + data : ""));
        post(eventType);
    }

    /** Stops the work of the host: what runs is cancelled. */
    public void stopThreads() {
        escapePressed();
    }

    /** Closing the host stops its work, which runs once the program is ready. */
    @Override
    public void onShutdown() {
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

    /** The controller of the host's main window: one for the host (it keeps the window's settings dialog). */
    public synchronized AppHost getHost() {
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
        for (ViewListener listener : viewListeners) {
            listener.onViewAction(kind, data);
        }
    }

    private final List<ViewListener> viewListeners = new java.util.concurrent.CopyOnWriteArrayList<ViewListener>();

    /** Adds a view that is told of the requests made to the host's views (see {@link #notifyAction}). */
    public void addViewListener(ViewListener listener) {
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
        stats.put("project", projectName != null ? projectName : "");
        stats.put("seconds", (System.currentTimeMillis() - createdAt) / 1000);
        return stats;
    }
}
