package unnamed;

import java.awt.Component;

import javax.swing.JFrame;

/**
 * The controller of the main window of a host (an {@link ApplicationContext}): the panels, docks and
 * dialogs of the main window reach the host, its frame and the program's settings through it.
 */
public class AppHost {

    /**
     * flags() hands out this array itself, so a caller's writes are seen by every other caller.
     */
    private static int[] flags = new int[0];

    private final ApplicationContext context;

    /** The device limits of the preferences, read back from the {@link DevicePreferences} (kept there by the preferences dialog). */
    public int powerLimit = DevicePreferences.getPowerLimit();
    /**
     * Like powerLimit, these are read once when the host is made. Later changes in
     * DevicePreferences are not seen here.
     */
    public int interval = DevicePreferences.getInterval();
    public boolean tempMode = DevicePreferences.getTempMode();
    public float tempThreshold = DevicePreferences.getTempThreshold();
    public boolean powerThreshold = DevicePreferences.getPowerThreshold();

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

    /** Same as getComponent. */
    public Component getRootComponent() {
        return getComponent();
    }

    /** The event bus of the host: its context. */
    public EventBus getEventBus() {
        // The context is itself the bus, so posting here and posting on the context are the same.
        return context;
    }

    /** The size of the icons of the menus and tool bars (16, 32 or 48), kept in the configuration. */
    public int getMode() {
        return getSettings().getIconSize();
    }

    public void setMode(int size) {
        getSettings().setIconSize(size);
    }

    /** Lays the main window out again (after a change of the icon size or theme). */
    public void refreshLayout() {
        JFrame frame = getFrame();
        if (frame != null) {
            // validate lays out only invalid containers, so the content pane is invalidated first.
            frame.getContentPane().invalidate();
            frame.validate();
        }
    }

    /** Puts the dockable windows of the main window back in their places. */
    public void reset() {
        // Without a main window there is nothing to put back.
        if (getFrame() != null) {
            context.restore();
        }
    }

    /** Updates the host's windows after a change of language or theme. */
    public void refresh() {
        context.refresh();
        JFrame frame = getFrame();
        if (frame != null) {
            frame.repaint();
        }
    }

    /** Tells the registered objects that the program's settings were saved (or reloaded): a change of "settings". */
    public void notifySettingsChanged() {
        context.post(new java.beans.PropertyChangeEvent(this, "settings", null, getSettings()));
    }

    /** The dockable windows of the main window: where the windows are shown and hidden. */
    public DockWindows getWindowManager() {
        return context.getDockWindows();
    }

    public Application getSettings() {
        return Application.getInstance();
    }

    /** The program the host runs (its folders and settings): same as getSettings. */
    public Application getEnvironment() {
        return getSettings();
    }

    /** Same as getFrame: the main window. */
    public JFrame getMainFrame() {
        return getFrame();
    }

    /**
     * The page window the user works in: the focused dockable window when it shows a page, else the
     * page window shown last; null when none is shown.
     */
    public ContentDockable getActiveDockable() {
        DockWindows windows = getWindowManager();
        // The focused window wins. Otherwise the list is walked from its end, taking the last page
        // window in it.
        bibliothek.gui.Dockable focused = windows.getController().getFocusedDockable();
        if (focused instanceof ContentDockable) {
            return (ContentDockable) focused;
        }
        java.util.List<bibliothek.gui.Dockable> shown = windows.getShown();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof ContentDockable) {
                return (ContentDockable) shown.get(i);
            }
        }
        return null;
    }

    private javax.swing.JDialog settingsDialog;

    /** Makes the settings dialog of a main window (SettingsDialog: `host -> new SettingsDialog(host.getFrame(), host)`). */
    private static java.util.function.Function<AppHost, ? extends javax.swing.JDialog> settingsMaker;

    /** Sets how the settings dialog of a main window is made (the settings dialog's side registers it). */
    public static void setSettingsMaker(java.util.function.Function<AppHost, ? extends javax.swing.JDialog> maker) {
        settingsMaker = maker;
    }

    /**
     * The settings dialog of the main window, made on first use by the registered maker; null while no
     * maker is registered. (Typed by the caller, so that this class does not need the dialog's class.)
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends javax.swing.JDialog> T getSettingsDialog() {
        // Only tried while no maker is set. A failed load leaves none, so each later call tries
        // and warns again.
        if (settingsMaker == null) {
            loadSettingsDialogClass();
        }
        if (settingsDialog == null && settingsMaker != null) {
            // Made once and kept for the host. The cast is unchecked: a T other than the dialog's
            // class fails with ClassCastException where the caller assigns it.
            settingsDialog = settingsMaker.apply(this);
        }
        return (T) settingsDialog;
    }

    /** Loads the settings dialog's class (by name, so that this class does not need it): it registers its maker. */
    private static void loadSettingsDialogClass() {
        try {
            // Initialize true runs the class's static initializers. LinkageError also covers a
            // class that is there but fails to link or initialize.
            Class.forName("unnamed.SettingsDialog", true, AppHost.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            Log.logger.warn("No settings dialog: " + e);
        }
    }

    /**
     * Selects the tab of the dialog's tab pane (its first one), as SettingsDialog.selectTab does, so that
     * callers need not name the dialog's class; an index beyond the tabs is left alone.
     */
    public static void selectTab(javax.swing.JDialog dialog, int index) {
        // The first tab pane found depth-first, in component order, is used, however deeply it is
        // nested.
        javax.swing.JTabbedPane tabs = findTabs(dialog.getContentPane());
        if (tabs != null && index < tabs.getTabCount()) {
            tabs.setSelectedIndex(index);
            // Invalidated so the tab is laid out again at the next validation.
            tabs.getSelectedComponent().invalidate();
        }
    }

    private static javax.swing.JTabbedPane findTabs(java.awt.Container container) {
        for (java.awt.Component c : container.getComponents()) {
            if (c instanceof javax.swing.JTabbedPane) {
                return (javax.swing.JTabbedPane) c;
            }
            if (c instanceof java.awt.Container) {
                javax.swing.JTabbedPane tabs = findTabs((java.awt.Container) c);
                if (tabs != null) {
                    return tabs;
                }
            }
        }
        return null;
    }

    /** Whether the settings dialog of the main window is shown. */
    public boolean isSettingsSelected() {
        // Never makes the dialog: false until getSettingsDialog has made it.
        return settingsDialog != null && settingsDialog.isVisible();
    }

    /** Notes whether the dockable window is shown, under its path, for the next start's layout. */
    public void setDockableShown(DockableBase dockable, boolean shown) {
        // E.g. shown for a path "main/view" gives the key "dock.main/view.shown" with
        // Boolean.TRUE.
        context.getProperties().put("dock." + dockable.getPath() + ".shown", Boolean.valueOf(shown));
    }

    /** Sets a mode of the host's views: the registered objects are asked to take it (see EventBus.perform). */
    public void setMode(ActionKind kind, Object value) {
        context.perform(kind, value);
    }

    public void execute(ActionKind kind, Object value) {
        setMode(kind, value);
    }

    private int createMode;
    private String createValue;

    /**
     * The kind of object (its type code, 0: none) a click in a 3D view places from now on, with the value
     * of the option chosen with it; the registered objects are told (SET_ITEM_CREATE_MODE_CLASS). False
     * where the kind is already the one placed.
     */
    public boolean selectMode(int typeCode, String value) {
        // Objects.equals treats two null values as equal. Only the type code is posted; the value
        // is kept here only.
        if (typeCode == createMode && java.util.Objects.equals(value, createValue)) {
            return false;
        }
        createMode = typeCode;
        createValue = value;
        execute(ActionKind.SET_ITEM_CREATE_MODE_CLASS, Integer.valueOf(typeCode));
        return true;
    }

    /** Whether the host only shows the project: no session is open, or the open one cannot be written. */
    public boolean isReadOnlyMode() {
        Session session = Application.getSession();
        // No session counts as read only.
        return session == null || session.isReadOnly();
    }

    /** Whether the tools are restricted (to those that only show): in read only mode. */
    public boolean isRestricted() {
        return isReadOnlyMode();
    }

    /** Whether the user asked for the expert tools (the configuration's expertMode). */
    public boolean isExpertMode() {
        // A missing setting reads as "false". Any text but "true", in any case, is false.
        return Boolean.parseBoolean(getSettings().getSetting("expertMode", "false"));
    }

    /** The component the user works on. */
    public GeometricComponent getSelectedComponent() {
        return Application.getActiveComponent();
    }

    /** Whether a job holds the main window (see ApplicationContext.acquire). */
    public boolean isLocked() {
        return context.isLocked();
    }

    /** Same as isLocked. */
    public boolean isBusy() {
        return isLocked();
    }

    public boolean isReady() {
        return context.isReady();
    }

    /** The program the host shows. */
    public Application getModel() {
        return context.getModel();
    }

    /** The measuring display switches of the tool bar (see RadioOptionsPanel): labels, dimensions, angles, areas. */
    public boolean isChoiceOneOn() {
        return MeasureOverlay.getInstance().isShowLabels();
    }

    public boolean isChoiceTwoOn() {
        return MeasureOverlay.getInstance().isShowDimensions();
    }

    public boolean isChoiceThreeOn() {
        return MeasureOverlay.getInstance().isShowAngles();
    }

    public boolean isChoiceFourOn() {
        return MeasureOverlay.getInstance().isShowAreas();
    }

    /** Shows the dimensions of the measurements or not (the second switch). */
    public void setOption(boolean enabled) {
        MeasureOverlay.getInstance().setShowDimensions(enabled);
    }

    /** The type code of the objects a click in a 3D view places (0: none). */
    public int getCreateMode() {
        return createMode;
    }

    /** The quality the host's views are drawn at. */
    public Quality getQuality() {
        return context.getPriority();
    }

    /** Whether the 3D view (the first dockable window of the main window) is shown. */
    public boolean getViewState() {
        bibliothek.gui.Dockable view = Application.getDockable(0);
        // Shown means docked. A view with no dock parent, or no view at index 0, counts as hidden.
        return view != null && view.getDockParent() != null;
    }

    /** Ends the program: the host is closed, the lock file released and the process ends. */
    public void exit() {
        // System.exit does not return, so the host must be closed and the lock released before it.
        context.shutdown();
        ProjectLauncher.releaseLock();
        System.exit(0);
    }

    /**
     * Runs a command of a window's buttons or menus: "exit" ends the program; the name of an action
     * (ActionKind) is performed; any other command is logged.
     */
    public void handleCommand(String command) {
        // Null or empty commands are ignored, not logged.
        if (command == null || command.isEmpty()) {
            return;
        }
        // "exit" is checked before the action names.
        if (command.equalsIgnoreCase("exit")) {
            exit();
            return;
        }
        for (ActionKind kind : ActionKind.values()) {
            // E.g. "update_3dview" runs UPDATE_3DVIEW, with null as its value.
            if (kind.name().equalsIgnoreCase(command)) {
                execute(kind, null);
                return;
            }
        }
        Log.logger.warn("Unknown command: " + command);
    }

    /** The main window. */
    public java.awt.Frame getWindow() {
        return getFrame();
    }
}
