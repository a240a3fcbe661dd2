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

    private static final List<EventBus> buses = new CopyOnWriteArrayList<>();
    private static volatile EventBus instance = null;

    /** The program's main window, set by the application that has one. */
    protected JFrame frame = null;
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
        return value != null ? value : defaultValue;
    }

    /** Makes this bus the current one. */
    public void initialize() {
        if (!buses.contains(this)) {
            buses.add(this);
        }
        instance = this;
        active = true;
        cancelled = false;
        Log.logger.info("Initialized " + getClass().getSimpleName()
                + (GraphicsEnvironment.isHeadless() ? " (headless)" : ""));
    }

    /** Closes the bus: its windows are closed, its registrations dropped, and it stops being the current one. */
    public void shutdown() {
        if (!active) {
            return;
        }
        active = false;
        onShutdown();
        onClose();
        buses.remove(this);
        if (instance == this) {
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
        runOnUi(close);
    }

    /** Puts the view state back to its start values. */
    public void onReset() {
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

    public boolean isRunning() {
        return isActive();
    }

    /** True when the bus runs and can show its user interface. */
    public boolean isAvailable() {
        return isActive() && !GraphicsEnvironment.isHeadless();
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

    // ------------------------------------------------------------------ registration and dispatch

    /** Registers an object: it receives the events posted to its {@link EventHandler} methods. */
    public void register(Object subscriber) {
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
        for (Object subscriber : subscribers) {
            for (Method method : subscriber.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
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

    /** Posts the changed object to the registered objects. */
    public void onChanged(Object changedObject) {
        post(changedObject);
    }

    /** A removed object stops receiving events. */
    public void onRemoved(Object removedObject) {
        unregister(removedObject);
    }

    private void changed(String property, Object oldValue, Object newValue, boolean notify) {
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
        for (Object subscriber : subscribers) {
            if (subscriber instanceof JDialog && ((JDialog) subscriber).isShowing()) {
                found = (JDialog) subscriber;
            }
        }
        return found;
    }

    /** The name of the program: the title in its jar's manifest, else its frame's title. */
    public String getName() {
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
            Platform.startup(() -> {
            });
            Platform.setImplicitExit(false);
            fxStarted = true;
        } catch (IllegalStateException e) {
            fxStarted = true;
        } catch (RuntimeException | Error e) {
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
        int[] answer = { JOptionPane.NO_OPTION };
        runOnUi(() -> answer[0] = JOptionPane.showConfirmDialog(getFrame(), messageText, titleText,
                JOptionPane.YES_NO_OPTION, messageType));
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
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            Log.logger.error(Log.stackTrace(e.getCause()));
        }
    }

    // ------------------------------------------------------------------ view state

    public PropertyMap getProperties() {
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
        changed("limitA", old, value, notify);
    }

    public void setLimitB(double value, boolean notify) {
        double old = limitB;
        limitB = value;
        changed("limitB", old, value, notify);
    }

    public void setScaleA(double value, boolean notify) {
        double old = scaleA;
        scaleA = value;
        changed("scaleA", old, value, notify);
    }

    public void setScaleB(double value, boolean notify) {
        double old = scaleB;
        scaleB = value;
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

    public void setAutoSave(boolean enabled) {
        autoSave = enabled;
    }

    public void setLocked(boolean locked) {
        boolean old = this.locked;
        this.locked = locked;
        changed("locked", old, locked, true);
    }

    // ------------------------------------------------------------------ files

    /** A path the program may write to: an existing writable folder or file, or a new one in a writable folder. */
    public boolean isValidPath(Path target) {
        if (target == null) {
            return false;
        }
        if (Files.exists(target, LinkOption.NOFOLLOW_LINKS)) {
            return Files.isWritable(target);
        }
        Path parent = target.toAbsolutePath().getParent();
        return parent != null && Files.isDirectory(parent) && Files.isWritable(parent);
    }

    /** Deletes the file, or the folder with all it holds. */
    public void removePath(Path file) {
        if (file == null || !Files.exists(file, LinkOption.NOFOLLOW_LINKS)) {
            return;
        }
        List<Path> paths = new ArrayList<>();
        try (Stream<Path> walk = Files.walk(file)) {
            walk.forEach(paths::add);
        } catch (IOException e) {
            Log.logger.error("Cannot list " + file + ": " + e);
            return;
        }
        paths.sort(Comparator.reverseOrder());
        for (Path path : paths) {
            try {
                Files.deleteIfExists(path);
            } catch (IOException e) {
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
        info.put("maxMemoryMB", String.valueOf(runtime.maxMemory() / (1024 * 1024)));
        info.put("headless", String.valueOf(GraphicsEnvironment.isHeadless()));
        info.put("debug", String.valueOf(debugMode));
        return info;
    }
}
