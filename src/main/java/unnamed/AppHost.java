package unnamed;

import java.awt.Component;

import javax.swing.JFrame;

/**
 * The controller of the main window of a host (an {@link ApplicationContext}): the panels, docks and
 * dialogs of the main window reach the host, its frame and the program's settings through it.
 */
public class AppHost {

    private static int[] flags = new int[0];

    private final ApplicationContext context;

    public AppHost(ApplicationContext context) {
        this.context = context;
    }

    public static int[] flags() {
        return flags;
    }

    public ApplicationContext getContext() {
        return context;
    }

    public ApplicationContext getController() {
        return getContext();
    }

    /** The main window; null while the host has none. */
    public JFrame getFrame() {
        return context.getFrame();
    }

    /** The component the main window shows: its root pane, null without a main window. */
    public Component getComponent() {
        JFrame frame = getFrame();
        return frame != null ? frame.getRootPane() : null;
    }

    /** The dockable windows of the main window: where the windows are shown and hidden. */
    public DockWindows getWindowManager() {
        return context.getDockWindows();
    }

    public Application getSettings() {
        return Application.getInstance();
    }

    /** Sets a mode of the host's views: the registered objects are asked to take it (see EventBus.perform). */
    public void setMode(ActionKind kind, Object value) {
        context.perform(kind, value);
    }

    public void execute(ActionKind kind, Object value) {
        setMode(kind, value);
    }

    /** The quality the host's views are drawn at. */
    public Quality getQuality() {
        return context.getPriority();
    }

    /** Whether the 3D view (the first dockable window of the main window) is shown. */
    public boolean getViewState() {
        bibliothek.gui.Dockable view = Application.getDockable(0);
        return view != null && view.getDockParent() != null;
    }

    /** Ends the program: the host is closed, the lock file released and the process ends. */
    public void exit() {
        context.shutdown();
        ProjectLauncher.releaseLock();
        System.exit(0);
    }
}
