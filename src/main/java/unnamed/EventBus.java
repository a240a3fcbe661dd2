package unnamed;

import annotations.EventHandler;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import javafx.application.Platform;

import org.apache.logging.log4j.Level;

/**
 * The program's host and dispatcher: the bus the running application registers itself as
 * ({@link #initialize}), which dialogs and panels register with, which posts events to the
 * {@link EventHandler} methods of the registered objects, and which shows the program's messages:
 * in the Swing UI (over the program's frame when one is set), or in the log when headless.
 * It also holds the view flags of the session.
 */
public abstract class EventBus {

    // view flags, read and written by QualityFlags
    public static boolean shadows = true;
    /**
     * These view flags are static, so every bus in the process shares them.
     */
    public static boolean fullscreen = false;
    public static boolean reflections = false;
    public static boolean bloom = false;
    public static boolean motionBlur = false;
    public static boolean fogEnabled = false;
    public static boolean waterEffects = false;
    public static boolean particles = true;
    public static boolean hdrEnabled = false;
    public static boolean ambientOcclusion = false;
    public static boolean depthOfField = false;
    public static boolean lensFlare = false;
    public static boolean showGrid = true;
    public static boolean autoSave = true;
    public static boolean invertY = false;
    public static boolean smoothCamera = true;
    public static boolean cameraShake = false;
    public static boolean showAxes = true;
    public static boolean showLabels = true;
    public static boolean showNormals = false;
    public static boolean lockAspect = true;

    /** Whether the third and fourth display choice can be offered. */
    public static boolean choiceThreeAvailable = true;
    public static boolean choiceFourAvailable = true;

    /** Set by the launcher when started for debugging. */
    public static boolean debugMode = false;

    /** Indices of the components to load; null loads all. */
    public static Set<Integer> ids = null;

    /**
     * Copy-on-write lists let forEach and shutdown run while buses register or leave; an ongoing
     * loop keeps its snapshot.
     */
    private static final List<EventBus> buses = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a bus made current on one thread is seen by the others.
     */
    private static volatile EventBus instance = null;

    /** The program's main window, set by the application that has one. */
    protected JFrame frame = null;
    /** The factory of the progress and notification cards, set by the application that shows them. */
    protected ElementFactory elementFactory = null;
    protected boolean creatorMode = false;
    protected boolean advancedMode = false;
    protected boolean persistent = true;
    /** Whether surfaces are drawn as outlines; set by the application's view settings. */
    protected boolean filled = false;
    protected float pointSize = 1.0f;
    /** The settings of the session (display sizes, colours...), read by the views. */
    protected final PropertyMap properties = new PropertyMap();

    private final List<Object> subscribers = new CopyOnWriteArrayList<>();
    private volatile boolean active = false;
    private volatile boolean cancelled = false;
    private volatile boolean fxStarted = false;
    private boolean locked = false;
    private boolean foreignStationsShown = false;
    private double timeScale = 1.0;
    private double limitA = 10.0;
    private double limitB = 10.0;
    private double scaleA = 0.1;
    private double scaleB = 0.1;
    private String selectionKey = null;

    protected EventBus() {
    }

    // ------------------------------------------------------------------ the current bus

    /** The bus of the running application, null before one is initialized. */
    public static EventBus getInstance() {
        return instance;
    }

    public static EventBus getDefault() {
        return getInstance();
    }

    public static EventBus getCurrent() {
        return getInstance();
    }

    public static EventBus getActive() {
        return getInstance();
    }

    /** The annotations shown over the views of the running program. */
    private static final Annotations ANNOTATIONS = new Annotations();

    /** The layer of annotations (labels, marks) shown over the views. */
    public static Annotations getBus() {
        return ANNOTATIONS;
    }

    /** The annotations shown over the views, in the order they came; the last one is the current one. */
    public static final class Annotations {
        private final List<Annotation> shown = new CopyOnWriteArrayList<Annotation>();

        /** Shows the annotation over the views. */
        public void add(Annotation annotation) {
            // A null or already shown annotation is ignored, and no event is posted for it.
            if (annotation != null && !shown.contains(annotation)) {
                shown.add(annotation);
                EventBus bus = getInstance();
                // With no current bus the annotation is still kept, but nobody is told.
                if (bus != null) {
                    bus.onChanged(annotation);
                }
            }
        }

        /** Takes the annotation away. */
        public void remove(Annotation annotation) {
            // An event is posted only when something was actually removed.
            if (annotation != null && shown.remove(annotation)) {
                EventBus bus = getInstance();
                if (bus != null) {
                    bus.onChanged(annotation);
                }
            }
        }

        /** The annotation shown last; null when none is shown. */
        public Annotation getCurrent() {
            return shown.isEmpty() ? null : shown.get(shown.size() - 1);
        }

        public List<Annotation> getAll() {
            // A copy, so callers cannot change the shown list.
            return new ArrayList<Annotation>(shown);
        }
    }

    /** The context the items made on this bus belong to: the bus itself. */
    public EventBus getContext() {
        return this;
    }

    /** Asks for the item to be taken out of the project (a DELETE_ITEMS event). */
    public void removeItem(GeometricComponent item) {
        fire(ActionKind.DELETE_ITEMS, item);
    }

    /** The progress panel of the host's window; null where the host shows none. */
    private TaskProgressPanel progressPanel;

    public TaskProgressPanel getProgressPanel() {
        return progressPanel;
    }

    public void setProgressPanel(TaskProgressPanel panel) {
        this.progressPanel = panel;
    }

    /** Same as getProgressPanel: the panel a running search reports on. */
    public TaskProgressPanel getSession() {
        return getProgressPanel();
    }

    /** The host of the program's window: this bus where it has a frame, else null. */
    public EventBus getWindow() {
        return getFrame() != null ? this : null;
    }

    public static EventBus instance() {
        return getInstance();
    }

    public static EventBus current() {
        return getInstance();
    }

    public static EventBus getDispatcher() {
        return getInstance();
    }

    /** Runs the action on every initialized bus. */
    public static void forEach(Consumer<EventBus> action) {
        for (EventBus bus : buses) {
            action.accept(bus);
        }
    }

    /** The value the function gives for the current bus; the default when there is none or it gives null. */
    public static <T> T getOrDefault(Function<EventBus, T> function, T defaultValue) {
        EventBus bus = getInstance();
        if (bus == null) {
            return defaultValue;
        }
        T value = function.apply(bus);
        // A null from the function also yields the default.
        return value != null ? value : defaultValue;
    }

    /** Makes this bus the current one. */
    public void initialize() {
        // Initializing twice does not list the bus twice; it only makes it current again and
        // clears a cancel.
        if (!buses.contains(this)) {
            buses.add(this);
        }
        instance = this;
        active = true;
        cancelled = false;
        // QualityFlags are made only on the first initialize. This keeps the two page listeners
        // from being added again. The flags are loaded before the listeners exist.
        if (qualityFlags == null) {
            // the quality settings are read back, and written again each time a page is opened or its settings change
            qualityFlags = new QualityFlags(this);
            qualityFlags.loadFromFile(this);
            addPageListener(new PageEventForwarder(this, qualityFlags));
            addPageListener(new PageRefreshListener(this, qualityFlags));
        }
        Log.logger.info("Initialized " + getClass().getSimpleName()
                + (GraphicsEnvironment.isHeadless() ? " (headless)" : ""));
    }

    /** Closes the bus: its windows are closed, its registrations dropped, and it stops being the current one. */
    public void shutdown() {
        // Only an active bus shuts down, so a second call does nothing. active is cleared first.
        if (!active) {
            return;
        }
        active = false;
        onShutdown();
        onClose();
        buses.remove(this);
        if (instance == this) {
            // The current bus falls back to the most recently initialized remaining bus, or null
            // when none is left.
            instance = buses.isEmpty() ? null : buses.get(buses.size() - 1);
        }
        Log.logger.info("Shut down " + getClass().getSimpleName());
    }

    /** Drops all registrations. */
    @Deprecated
    public void onShutdown() {
        subscribers.clear();
    }

    /** Closes the dialogs registered with the bus and the program's frame. */
    public void onClose() {
        Runnable close = () -> {
            for (Object subscriber : subscribers) {
                if (subscriber instanceof Window) {
                    ((Window) subscriber).dispose();
                }
            }
            JFrame main = getFrame();
            if (main != null) {
                main.dispose();
            }
        };
        // Swing windows are disposed on the event thread, and the caller waits for it.
        runOnUi(close);
    }

    /** Puts the view state back to its start values. */
    public void onReset() {
        // Limits, scales, point size and the lock keep their values.
        cancelled = false;
        filled = false;
        foreignStationsShown = false;
        timeScale = 1.0;
        selectionKey = null;
    }

    /** Repaints the program's frame and the windows registered with the bus. */
    @Deprecated
    public void onRefresh() {
        runOnUi(() -> {
            JFrame main = getFrame();
            if (main != null) {
                main.repaint();
            }
            for (Object subscriber : subscribers) {
                if (subscriber instanceof Component) {
                    ((Component) subscriber).repaint();
                }
            }
        });
    }

    public boolean isActive() {
        return active;
    }

    /** Where the bus is in its life: stopped, started, or initialized (running with its main window). */
    public LifecycleState getState() {
        if (!isActive()) {
            return LifecycleState.STOPPED;
        }
        // Active without a frame counts as STARTING.
        return getFrame() != null ? LifecycleState.INITIALIZED : LifecycleState.STARTING;
    }

    /** Runs the hook on the current bus when the program ends; the label names the hook's thread. */
    public static void addShutdownHook(Consumer<EventBus> hook, Messages label) {
        // The hook gets the bus that is current when the program ends, which may be null by then.
        // A null label names the thread "shutdown".
        Thread thread = new Thread(() -> hook.accept(getInstance()), label != null ? label.toString() : "shutdown");
        Runtime.getRuntime().addShutdownHook(thread);
    }

    // ------------------------------------------------------------------ the program's run

    /**
     * The project to open, from the arguments of the start or chosen by the user; null when there
     * is none. The marker is the store of the known projects.
     */
    public abstract BaseFolder resolveContext(Map<String, String> arguments, Application app, DocumentMarker marker);

    public BaseFolder selectProject(Map<String, String> arguments, Application app, ProfileStore store) {
        return resolveContext(arguments, app, store);
    }

    /** Runs the program on the opened project; the result ends the start. */
    public abstract ParseResult execute(Application app, BaseFolder project, Map<String, String> arguments);

    public ParseResult start(Application app, BaseFolder project, Map<String, String> arguments) {
        return execute(app, project, arguments);
    }

    public boolean isRunning() {
        return isActive();
    }

    /** True when the bus runs and can show its user interface. */
    public boolean isAvailable() {
        // Headless it is never available, even while active.
        return isActive() && !GraphicsEnvironment.isHeadless();
    }

    /** True when the user can be shown windows and asked: the bus runs and can show its user interface. */
    public boolean isInteractive() {
        return isAvailable();
    }

    public boolean isPersistent() {
        return persistent;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Cancels what runs: see {@link #isCancelled}. */
    public void escapePressed() {
        cancelled = true;
    }

    /** A search of a filter panel started: what Escape cancelled is no longer cancelled. */
    public void filterStarted(FilterEvent event) {
        // A cancel stays set until a filter search starts, the bus is initialized again, or
        // onReset runs.
        cancelled = false;
    }

    // ------------------------------------------------------------------ registration and dispatch

    /** Registers an object: it receives the events posted to its {@link EventHandler} methods. */
    public void register(Object subscriber) {
        // Null and equal objects are not registered twice. A handler may register or unregister
        // during a post; that post keeps its snapshot.
        if (subscriber != null && !subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    /**
     * Sends the event to every public method marked {@link EventHandler} of the registered objects
     * whose one parameter takes it.
     */
    public void post(Object event) {
        if (event == null) {
            return;
        }
        if (event instanceof ModelChangeEvent) {
            // Model listeners are told before the subscribers. An exception from one is not
            // caught, so it ends the post.
            for (ModelChangeListener listener : changeListeners) {
                listener.onModelChanged((ModelChangeEvent) event);
            }
        }
        for (Object subscriber : subscribers) {
            // getMethods sees only public methods, inherited ones included. isInstance lets a
            // handler of a supertype receive its subtypes. A primitive parameter never matches,
            // because isInstance is false for primitive classes.
            for (Method method : subscriber.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        // Each handler that fails is logged, and the rest still run.
                        method.invoke(subscriber, event);
                    } catch (IllegalAccessException e) {
                        Log.logger.error("Cannot call " + method + ": " + e);
                    } catch (InvocationTargetException e) {
                        Log.logger.error("Event handler " + method + " failed: " + Log.stackTrace(e.getCause()));
                    }
                }
            }
        }
    }

    /** What brings the program's views up to date after their files changed: the bus itself (see update). */
    public EventBus getHandler() {
        return this;
    }

    /** Tells the registered views to show the current state of the program's data. */
    public void update() {
        // The data is null, so any handler whose second parameter is not primitive receives it.
        post(ActionKind.UPDATE_3DVIEW, null);
    }

    /**
     * Sends an event of the kind with its data to every public method marked {@link EventHandler} of the
     * registered objects whose two parameters take the kind and the data.
     */
    public void post(ActionKind kind, Object data) {
        if (kind == null) {
            return;
        }
        for (Object subscriber : subscribers) {
            for (Method method : subscriber.getClass().getMethods()) {
                // A null data matches any non-primitive second parameter. A primitive second
                // parameter never matches, even for a boxed value.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 2
                        && method.getParameterTypes()[0].isInstance(kind)
                        && (data == null ? !method.getParameterTypes()[1].isPrimitive()
                                : method.getParameterTypes()[1].isInstance(data))) {
                    try {
                        method.invoke(subscriber, kind, data);
                    } catch (IllegalAccessException e) {
                        Log.logger.error("Cannot call " + method + ": " + e);
                    } catch (InvocationTargetException e) {
                        Log.logger.error("Event handler " + method + " failed: " + Log.stackTrace(e.getCause()));
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------ requests

    private final List<ModelChangeListener> changeListeners = new CopyOnWriteArrayList<>();

    /** Adds a listener of the host: it receives the events posted to its {@link EventHandler} methods. */
    public void addListener(HostListener listener) {
        register(listener);
    }

    /** Adds a listener of the model: it is told of every {@link ModelChangeEvent} posted on the bus. */
    private final List<AudioDevice> views = new CopyOnWriteArrayList<>();

    /** Adds a view the bus's requests are shown in. */
    public void addViewer(AudioDevice view) {
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    public void removeViewer(AudioDevice view) {
        views.remove(view);
    }

    /** The views of the bus of that kind (3D views, top views). */
    public List<AudioDevice> getViews(ViewKind kind) {
        List<AudioDevice> result = new java.util.ArrayList<AudioDevice>();
        // true takes views that are not displayed too. Kinds are compared by identity.
        forEachView(view -> {
            if (view.getViewType() == kind) {
                result.add(view);
            }
        }, true);
        return result;
    }

    /** Runs the action on the bus's views: on all of them, or only on those displayed. */
    public void forEachView(Consumer<AudioDevice> action, boolean all) {
        for (AudioDevice view : views) {
            if (all || view.isDisplayed()) {
                action.accept(view);
            }
        }
    }

    public void addChangeListener(ModelChangeListener listener) {
        if (listener != null && !changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    public void removeChangeListener(ModelChangeListener listener) {
        changeListeners.remove(listener);
    }

    /**
     * Sends a request of the kind with its data to every {@link EventHandler} method of the registered
     * objects whose two parameters take them, and gathers their answers: false when one of them
     * answered false (it refused), else true.
     */
    public Object dispatch(Object kind, Object data) {
        // With no matching handler, or a null kind, the answer is true.
        boolean agreed = true;
        if (kind == null) {
            return agreed;
        }
        for (Object subscriber : subscribers) {
            for (Method method : subscriber.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 2
                        && method.getParameterTypes()[0].isInstance(kind)
                        && (data == null ? !method.getParameterTypes()[1].isPrimitive()
                                : method.getParameterTypes()[1].isInstance(data))) {
                    try {
                        // Only an explicit Boolean.FALSE counts as refusal. Void handlers return
                        // null and so agree, and a failing handler does not refuse. All handlers
                        // run even after a refusal.
                        if (Boolean.FALSE.equals(method.invoke(subscriber, kind, data))) {
                            agreed = false;
                        }
                    } catch (IllegalAccessException e) {
                        Log.logger.error("Cannot call " + method + ": " + e);
                    } catch (InvocationTargetException e) {
                        Log.logger.error("Event handler " + method + " failed: " + Log.stackTrace(e.getCause()));
                    }
                }
            }
        }
        return agreed;
    }

    public Object dispatch(ActionKind kind, Object data) {
        // The cast picks dispatch(Object, Object). Without it this call would resolve to itself
        // and recurse without end.
        return dispatch((Object) kind, data);
    }

    /** Asks the registered objects to carry out the request (see {@link #dispatch}). */
    public void perform(ActionKind kind, Object data) {
        dispatch(kind, data);
    }

    public void fire(ActionKind kind, Object data) {
        dispatch(kind, data);
    }

    public void fire(ShowPageRequest kind, Object data) {
        dispatch(kind, data);
    }

    /** Asks the registered objects the request (see dispatch): their answer, false when one refused. */
    public Object query(Object kind, Object data) {
        return dispatch(kind, data);
    }

    /** Same as fire: the registered objects carry the request out. */
    public void execute(ShowPageRequest kind, Object data) {
        fire(kind, data);
    }

    /** The catalogue of the host's actions and their icons (see Application.getActionCatalog). */
    public ItemBuilder getActionRegistry() {
        // A new builder on every call.
        return new ItemBuilder(this);
    }

    // ------------------------------------------------------------------ host services

    /** The progress panel (see getProgressPanel), made on first use where the host set none. */
    public synchronized TaskProgressPanel getPanel() {
        // Synchronized so concurrent first calls share one panel rather than each making its own.
        if (getProgressPanel() == null) {
            setProgressPanel(new TaskProgressPanel());
        }
        return getProgressPanel();
    }

    private AudioDevice options = null;
    private Quality priority = Quality.MEDIUM;
    private final Map<String, Session> sessions = new LinkedHashMap<>();

    /** The view that shows the host's options; null when it has none. */
    public void setOptions(AudioDevice options) {
        this.options = options;
    }

    public AudioDevice getOptions() {
        return options;
    }

    /** Carries out a setting of the kind: the registered objects are asked (see {@link #dispatch}). */
    public void applyValue(ActionKind key, Object value) {
        dispatch(key, value);
    }

    /** Whether the registered objects accept the value of the kind (none refused it). */
    public Object acceptValue(ActionKind key, Object value) {
        return dispatch(key, value);
    }

    /** Whether the bus's commands may work on the project file: on one whose index is open. */
    public boolean isEnabledFor(ProjectFile target) {
        return target != null && target.isLoaded();
    }

    /** The quality the host's views are drawn at. */
    public Quality getPriority() {
        return priority;
    }

    public void setPriority(Quality priority) {
        this.priority = priority;
    }

    /** The factory of the cards of the host's window (see {@link #getElementFactory()}). */
    public ElementFactory getController() {
        return getElementFactory();
    }

    /** Whether a document can be shown by this host: one with windows. */
    public boolean isAttachable(Session session) {
        return session != null && isInteractive();
    }

    /** Shows the document in the host under the name: it is registered and receives the host's events. */
    public void attach(Session session, String name) {
        if (session == null) {
            return;
        }
        // Attaching under a name already used replaces the map entry. The earlier session stays
        // registered and still receives events.
        sessions.put(name, session);
        register(session);
    }

    /** The document shown under the name; null for none. */
    public Session getAttached(String name) {
        return sessions.get(name);
    }

    /** The maker of the button that brings the named document to the front in the host's window. */
    public ButtonFactory createComponent(Session session, String name) {
        // Pressing the button attaches the session again under the same name; register ignores the
        // repeat.
        return new ButtonFactory<>(new Messages(null, name), null, "", new ArrayList<>(), 16, Access.ENABLED, true,
                javax.swing.JButton.class, null, name, ButtonFactory.createAction(() -> attach(session, name)));
    }

    /** Whether an entry may be dropped into the folder: both given and the host not locked. */
    public boolean isDropAllowed(EntryMeta target, BaseFolder folder) {
        return target != null && folder != null && !locked;
    }

    /** The help pages of the host; null when it has none. */
    public ItemBuilder getHelpSource() {
        return helpSource;
    }

    public void setHelpSource(ItemBuilder helpSource) {
        this.helpSource = helpSource;
    }

    private ItemBuilder helpSource = null;

    private Window focusedWindow = null;

    /** The program's window that has the focus now; null when none has. */
    public Window getFocusedWindow() {
        return focusedWindow;
    }

    public void focusGained(Window window) {
        focusedWindow = window;
    }

    public void focusLost(Window window) {
        // Only the window that holds the focus clears it. A late lost event from an older window
        // leaves a newer focus in place.
        if (focusedWindow == window) {
            focusedWindow = null;
        }
    }

    // ------------------------------------------------------------------ the project's pages (see PageListener)

    private final List<PageListener> pageListeners = new CopyOnWriteArrayList<>();
    private QualityFlags qualityFlags;

    /** Adds a listener that is told when a page of the project is opened or its settings change. */
    public void addPageListener(PageListener listener) {
        if (listener != null && !pageListeners.contains(listener)) {
            pageListeners.add(listener);
        }
    }

    public void removePageListener(PageListener listener) {
        pageListeners.remove(listener);
    }

    /** Tells the page listeners that the page was opened in a view. */
    public void firePageOpened(PropertyBase page) {
        for (PageListener listener : pageListeners) {
            listener.onOpened(page);
        }
    }

    /** Tells the page listeners that the page's settings changed. */
    public void firePageChanged(PropertyBase page) {
        for (PageListener listener : pageListeners) {
            listener.onChanged(page);
        }
    }

    /** Posts the changed object to the registered objects. */
    public void onChanged(Object changedObject) {
        post(changedObject);
    }

    /** A removed object stops receiving events. */
    public void onRemoved(Object removedObject) {
        unregister(removedObject);
    }

    private void changed(String property, Object oldValue, Object newValue, boolean notify) {
        // The old and new values are not compared, so an unchanged value is still posted. Handlers
        // that take a PropertyChangeEvent receive it through post.
        if (notify) {
            post(new PropertyChangeEvent(this, property, oldValue, newValue));
        }
    }

    // ------------------------------------------------------------------ windows

    /** The program's main window; null when it has none. */
    public JFrame getFrame() {
        return frame;
    }

    public JFrame getMainFrame() {
        return getFrame();
    }

    /** The factory of the progress and notification cards of the program's window; null when it has none. */
    public ElementFactory getElementFactory() {
        return elementFactory;
    }

    /** The component that dialogs and popups of the program are placed over. */
    public Component getComponent() {
        return getFrame();
    }

    public Component getMainComponent() {
        return getComponent();
    }

    public Component getOwnerComponent() {
        return getComponent();
    }

    /** The last registered dialog that is showing, null when none is. */
    @Deprecated
    public JDialog getDialog() {
        JDialog found = null;
        // The last showing dialog in registration order wins.
        for (Object subscriber : subscribers) {
            if (subscriber instanceof JDialog && ((JDialog) subscriber).isShowing()) {
                found = (JDialog) subscriber;
            }
        }
        return found;
    }

    /** The name of the program: the title in its jar's manifest, else its frame's title. */
    public String getName() {
        // The package or its manifest title may be missing, for example when the program runs
        // outside a jar. The fallback order is manifest title, then frame title, then class name.
        String name = EventBus.class.getPackage() != null ? EventBus.class.getPackage().getImplementationTitle() : null;
        if (name == null || name.isEmpty()) {
            JFrame main = getFrame();
            name = main != null ? main.getTitle() : null;
        }
        if (name == null || name.isEmpty()) {
            name = getClass().getSimpleName();
        }
        return name;
    }

    /** The version of the program from its jar's manifest. */
    public String getVersion() {
        String version = EventBus.class.getPackage() != null ? EventBus.class.getPackage().getImplementationVersion() : null;
        // An empty string, not null, when the manifest has no version.
        return version != null ? version : "";
    }

    public String getTitle() {
        return getName();
    }

    public String getSubtitle() {
        return getVersion();
    }

    /** Starts the JavaFX runtime once; false when it cannot start here. */
    public boolean ensureFxStarted() {
        if (fxStarted) {
            return true;
        }
        try {
            // startup may be called only once per process; a second call throws
            // IllegalStateException.
            Platform.startup(() -> {
            });
            // Keeps the JavaFX runtime alive after its last window closes, so later windows can
            // still open.
            Platform.setImplicitExit(false);
            fxStarted = true;
        } catch (IllegalStateException e) {
            // Already started elsewhere in the process counts as started.
            fxStarted = true;
        } catch (RuntimeException | Error e) {
            // Other failures leave the flag false, so a later call tries again.
            Log.logger.warn("JavaFX cannot start: " + e);
        }
        return fxStarted;
    }

    public boolean isFxInitialized() {
        return fxStarted;
    }

    // ------------------------------------------------------------------ messages

    /** Shows a message: in a dialog over the program's frame, or in the log when headless. */
    public void showMessage(Messages title, Messages message, ValueKind kind, Icon icon) {
        show(getFrame(), text(title), text(message), kind, icon);
    }

    public void alert(Messages title, Messages message, ValueKind kind, Icon icon) {
        showMessage(title, message, kind, icon);
    }

    /** Asks a yes/no question; true for yes. Headless there is no one to answer: false. */
    public boolean canProceed(Messages title, Messages message, ValueKind kind) {
        String titleText = text(title);
        String messageText = text(message);
        if (GraphicsEnvironment.isHeadless()) {
            Log.logger.warn(titleText + ": " + messageText + " (no answer without a display: no)");
            return false;
        }
        int messageType = kind == ValueKind.ERROR ? JOptionPane.ERROR_MESSAGE
                : kind == ValueKind.WARNING ? JOptionPane.WARNING_MESSAGE : JOptionPane.QUESTION_MESSAGE;
        // An array, because the lambda cannot assign a local. It starts at NO so an interrupted
        // wait answers no.
        int[] answer = { JOptionPane.NO_OPTION };
        runOnUi(() -> answer[0] = JOptionPane.showConfirmDialog(getFrame(), messageText, titleText,
                JOptionPane.YES_NO_OPTION, messageType));
        // Closing the dialog without choosing gives CLOSED_OPTION, which also counts as no.
        return answer[0] == JOptionPane.YES_OPTION;
    }

    public boolean ask(Messages title, Messages message, ValueKind kind) {
        return canProceed(title, message, kind);
    }

    /** Shows an error over the given window, with its details under the text. */
    public void onWindowEvent(Window target, Messages title, Messages text, String details) {
        String message = text(text);
        if (details != null && !details.isEmpty()) {
            message = message + "\n\n" + details;
        }
        // With no target window the error is placed over the program's frame.
        show(target != null ? target : getFrame(), text(title), message, ValueKind.ERROR, null);
    }

    private static String text(Messages message) {
        if (message == null) {
            return "";
        }
        String text = message.toString();
        return text != null ? text : "";
    }

    private static void show(Component parent, String title, String message, ValueKind kind, Icon icon) {
        if (GraphicsEnvironment.isHeadless()) {
            // Without a title the message is logged alone. The level follows the kind, and a null
            // kind logs as info.
            String line = title.isEmpty() ? message : title + ": " + message;
            if (kind == ValueKind.ERROR) {
                Log.logger.error(line);
            } else if (kind == ValueKind.WARNING) {
                Log.logger.warn(line);
            } else {
                Log.logger.info(line);
            }
            return;
        }
        int messageType = kind == ValueKind.ERROR ? JOptionPane.ERROR_MESSAGE
                : kind == ValueKind.WARNING ? JOptionPane.WARNING_MESSAGE
                : kind == ValueKind.QUESTION ? JOptionPane.QUESTION_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
        runOnUi(() -> JOptionPane.showMessageDialog(parent, message, title, messageType, icon));
    }

    /** Runs the task on the Swing event thread and waits for it. */
    private static void runOnUi(Runnable task) {
        // invokeAndWait refuses to run from the event thread itself, so there the task runs
        // inline.
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the caller stops waiting, though the task may
            // still run later.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            // A failure inside the task is logged, not thrown to the caller.
            Log.logger.error(Log.stackTrace(e.getCause()));
        }
    }

    // ------------------------------------------------------------------ view state

    public PropertyMap getProperties() {
        return properties;
    }

    /**
     * The settings of the session, by name: what the views read (see getProperties), with the limits
     * and scales ("limitA", "limitB", "scaleA", "scaleB") once set; QualityFlags keeps them in its file.
     */
    public PropertyMap getSettings() {
        // The same map as getProperties.
        return properties;
    }

    public float getPointSize() {
        return pointSize;
    }

    public boolean isFilled() {
        return filled;
    }

    public boolean isForeignStationsShown() {
        return foreignStationsShown;
    }

    public void setForeignStationsShown(boolean shown, boolean notify) {
        boolean old = foreignStationsShown;
        foreignStationsShown = shown;
        changed("foreignStationsShown", old, shown, notify);
    }

    public void setTimeScale(double scale, boolean notify) {
        double old = timeScale;
        timeScale = scale;
        changed("timeScale", old, scale, notify);
    }

    public void setLimitA(double value, boolean notify) {
        double old = limitA;
        limitA = value;
        // The value is kept both in the field and in the settings map, where QualityFlags reads
        // it.
        properties.set("limitA", Double.valueOf(value));
        changed("limitA", old, value, notify);
    }

    public void setLimitB(double value, boolean notify) {
        double old = limitB;
        limitB = value;
        properties.set("limitB", Double.valueOf(value));
        changed("limitB", old, value, notify);
    }

    public void setScaleA(double value, boolean notify) {
        double old = scaleA;
        scaleA = value;
        properties.set("scaleA", Double.valueOf(value));
        changed("scaleA", old, value, notify);
    }

    public void setScaleB(double value, boolean notify) {
        double old = scaleB;
        scaleB = value;
        properties.set("scaleB", Double.valueOf(value));
        changed("scaleB", old, value, notify);
    }

    public String getSelectionKey() {
        return selectionKey;
    }

    public void setSelectionKey(String key, boolean notify) {
        String old = selectionKey;
        selectionKey = key;
        changed("selectionKey", old, key, notify);
    }

    public boolean isCreatorMode() {
        return creatorMode;
    }

    public boolean isAdvancedMode() {
        return advancedMode;
    }

    /** Ultra high definition images need the UHD feature. */
    public boolean isUhdAllowed() {
        return Feature.UHDMode.isEnabled();
    }

    /** Brings what the program drew up to date on the screen before a dialog blocks (the toolkit's state is flushed). */
    public void flushEvents() {
        java.awt.Toolkit.getDefaultToolkit().sync();
    }

    public void setAutoSave(boolean enabled) {
        autoSave = enabled;
    }

    public boolean isLocked() {
        return locked;
    }

    private TransformHandleTool selection;

    /** The tool that moves the blueprint the user works on (see TransformValuePanel); null while none is shown. */
    public TransformHandleTool getSelection() {
        return selection;
    }

    public void setSelection(TransformHandleTool selection) {
        this.selection = selection;
    }

    public void setLocked(boolean locked) {
        boolean old = this.locked;
        this.locked = locked;
        // Changing the lock always posts an event.
        changed("locked", old, locked, true);
    }

    // ------------------------------------------------------------------ files

    /** A path the program may write to: an existing writable folder or file, or a new one in a writable folder. */
    public boolean isValidPath(Path target) {
        if (target == null) {
            return false;
        }
        // Existence is checked on the link itself. A missing path needs its direct parent folder
        // to exist; intermediate folders are not made.
        if (Files.exists(target, LinkOption.NOFOLLOW_LINKS)) {
            return Files.isWritable(target);
        }
        // A relative path is resolved against the working folder first. A root has no parent, so
        // the answer is false.
        Path parent = target.toAbsolutePath().getParent();
        return parent != null && Files.isDirectory(parent) && Files.isWritable(parent);
    }

    /** Deletes the file, or the folder with all it holds. */
    public void removePath(Path file) {
        if (file == null || !Files.exists(file, LinkOption.NOFOLLOW_LINKS)) {
            return;
        }
        List<Path> paths = new ArrayList<>();
        // Files.walk does not follow links, so only the tree itself is listed. The listing is
        // finished before anything is deleted.
        try (Stream<Path> walk = Files.walk(file)) {
            walk.forEach(paths::add);
        } catch (IOException e) {
            Log.logger.error("Cannot list " + file + ": " + e);
            return;
        }
        // Reverse order puts contents before their folder: a/b/c.txt, then a/b, then a.
        paths.sort(Comparator.reverseOrder());
        for (Path path : paths) {
            try {
                Files.deleteIfExists(path);
            } catch (IOException e) {
                // One failed delete is logged, and the others still go ahead. A folder that kept a
                // file then stays.
                Log.logger.error("Cannot delete " + path + ": " + e);
            }
        }
    }

    // ------------------------------------------------------------------ system

    /** Ends a transaction that is not committed: its changes are rolled back. */
    public static void release(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            // Only an open connection with auto-commit off is rolled back. The connection is not
            // closed.
            if (!connection.isClosed() && !connection.getAutoCommit()) {
                connection.rollback();
            }
        } catch (SQLException e) {
            Log.logger.warn("Rollback failed: " + e.getMessage());
        }
    }

    public static void setLogLevel(Level level) {
        Log.configure(null, level);
    }

    /** The system the program runs on: operating system, Java, memory, processors, display. */
    public static Map<String, String> getSystemInfo() {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("os", System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch"));
        info.put("java", System.getProperty("java.version") + " " + System.getProperty("java.vendor"));
        Runtime runtime = Runtime.getRuntime();
        info.put("processors", String.valueOf(runtime.availableProcessors()));
        // Whole megabytes, rounded down: 4294967296 bytes give 4096.
        info.put("maxMemoryMB", String.valueOf(runtime.maxMemory() / (1024 * 1024)));
        info.put("headless", String.valueOf(GraphicsEnvironment.isHeadless()));
        info.put("debug", String.valueOf(debugMode));
        return info;
    }

    /** Every how many points an import keeps one: all of them at scan quality and above, else the pickable share. */
    public int getQuality() {
        // 1 keeps every point. Below SCAN quality, or with no priority set, the pickable filter's
        // share is used.
        return getPriority() != null && getPriority().isAtLeast(Quality.SCAN) ? 1 : FilterConstants.pickableFilterPointQuality;
    }
    // ---- what the navigation bar of a 3D view asks for

    /**
     * Saves what the view shows as a PNG file named after the view and the time, in the results
     * folder of the program; null where it cannot be written.
     */
    public java.nio.file.Path screenshot(AudioDevice view) {
        if (view == null) {
            return null;
        }
        app.text.LoadedImage picture = view.getDocument();
        // A trailing ".png" is dropped so the timestamp goes before the extension, giving
        // name_yyyyMMdd_HHmmss.png. Two shots of one view in the same second write to one file.
        String name = picture.getPath().getFileName().toString().replaceFirst("\\.png$", "");
        java.nio.file.Path file = java.nio.file.Paths.get(Application.getInstance().getResultsPath(),
                name + "_" + new java.text.SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.util.Date()) + ".png");
        try {
            java.nio.file.Files.createDirectories(file.getParent());
            javax.imageio.ImageIO.write(picture.getImage(), "png", file.toFile());
            Log.logger.info("Screenshot saved: " + file);
            return file;
        } catch (java.io.IOException e) {
            Log.logger.error("Cannot save the screenshot " + file + ": " + e.getMessage());
            return null;
        }
    }

    /** Finds the item for the user: with select it becomes the selection (see setSelectionKey); with open it is posted to be shown. */
    public void localize(Item item, boolean select, boolean open) {
        if (item == null) {
            return;
        }
        if (select) {
            // Selecting always notifies.
            setSelectionKey(item.getName(), true);
        }
        if (open) {
            // The item itself is posted, so one-parameter handlers taking its type receive it.
            post(item);
        }
    }

    /** Shows or hides the scans in the views of the kind. */
    public void setPointCloudShown(boolean shown, ViewKind kind) {
        // Views that are not displayed change too.
        forEachView(view -> {
            if (view.getViewType() == kind) {
                view.setVisibleState(shown);
                view.refresh();
            }
        }, true);
    }

    // ---- turning the views to a blueprint (see MenuFactory)

    /** Turns the active views to the blueprint's centre (its box's for a document); legacyCamera makes the camera jump. */
    public void apply(final Blueprint target, Object pose, boolean animate, final boolean legacyCamera) {
        org.jogamp.vecmath.Point3d center = target.getCenter();
        // A session without its own centre falls back to its box. An empty box, or any other
        // blueprint without a centre, leaves the views as they are.
        if (center == null && target instanceof Session) {
            BoundingBox bounds = ((Session) target).getBounds();
            if (!bounds.isEmpty()) {
                center = new org.jogamp.vecmath.Point3d(bounds.getCenter());
            }
        }
        if (center == null) {
            return;
        }
        final org.jogamp.vecmath.Point3d point = center;
        forEachView(view -> {
            if (view.isActive()) {
                // Only active views turn. The camera animates unless legacyCamera is set.
                view.moveTo(point, target, !legacyCamera);
            }
        }, true);
    }

    // ---- topics that listeners subscribe to

    private static final Map<EventTopic, List<Consumer<EventBus>>> topicListeners = new java.util.concurrent.ConcurrentHashMap<>();

    /** The listener is told, with the bus, each time the topic is published. */
    public static void subscribe(Consumer<EventBus> listener, EventTopic topic) {
        // The map is static, so listeners are shared by every bus. computeIfAbsent creates the
        // list for a topic only once, even under concurrent calls.
        topicListeners.computeIfAbsent(topic, t -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(listener);
    }

    /** Tells the topic's listeners, with this bus. */
    public void publish(EventTopic topic) {
        // A topic nobody subscribed to publishes to nothing.
        for (Consumer<EventBus> listener : topicListeners.getOrDefault(topic, java.util.Collections.emptyList())) {
            listener.accept(this);
        }
    }

    /** The size the views draw the points of the scans at; the point styles follow (topic "pointSize"). */
    public void setPointSize(float size, boolean notify) {
        float old = pointSize;
        pointSize = size;
        changed("pointSize", old, size, notify);
        // The topic is published even when notify is false.
        publish(POINT_SIZE_TOPIC);
    }

    /** The topic published when the point size changes. */
    public static final EventTopic POINT_SIZE_TOPIC = new EventTopic("pointSize");
    /** Opens the point of interest in a view of its own (the bus's SHOW_POV_WINDOW event). */
    public void open(SourceItem item) {
        post(ActionKind.SHOW_POV_WINDOW, item);
    }

    /** The walk view among the bus's views; null where there is none. */
    public WalkViewPanel getWalkView() {
        // An array, because the lambda cannot assign a local. The first walk view found is kept.
        final WalkViewPanel[] found = new WalkViewPanel[1];
        forEachView(view -> {
            if (found[0] == null && view instanceof WalkViewPanel) {
                found[0] = (WalkViewPanel) view;
            }
        }, true);
        return found[0];
    }

    /** Shows the document in the walk view: the view is turned to the centre of its box. */
    public void apply(Session document, WalkViewPanel walkView) {
        BoundingBox bounds = document.getBounds();
        // An empty box leaves the walk view where it is.
        if (walkView != null && !bounds.isEmpty()) {
            walkView.moveTo(new org.jogamp.vecmath.Point3d(bounds.getCenter()), document, true);
        }
    }

    /** Opens the item of the container in the views (the container itself where no item is given): it is posted to be shown. */
    public void open(EntryContainer container, Item item, Object pose) {
        if (container == null) {
            return;
        }
        if (item != null) {
            // The current key is set before the post, so handlers already see it.
            container.setCurrentKey(item.getName());
        }
        post(item != null ? item : container);
    }

    // ------------------------------------------------------------------ the catalog browser (see MainWindow2)

    private WindowController windowController;

    /** The controller of the bus's catalog browser. */
    public void setController(WindowController controller) {
        this.windowController = controller;
    }

    public WindowController getWindowController() {
        return windowController;
    }

    /** The settings of the bus's tables: its settings. */
    public PropertyMap getTableSettings() {
        return getSettings();
    }

    /** The search options of the bus's catalog filter ("filterTerms" in its settings, one option a text); none unset. */
    public String[] getFilterTerms() {
        Object terms = getSettings().get("filterTerms");
        // Anything other than a String array, a missing value included, gives an empty array.
        return terms instanceof String[] ? (String[]) terms : new String[0];
    }

    /** Adds a view that shows the bus's scene (same as addViewer). */
    public void addView(AudioDevice view) {
        addViewer(view);
    }
}
