package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The main window as the program opens it behind the licence check (ProjectLauncher's finishSetup, then the
 * bus's start, which the launcher reaches past a valid licence), and the
 * editors reached from its menus (needs a display: Xvfb).
 */
class MainWindowTest {

    private static Path home;
    private static String savedHome;
    private static ApplicationContext context;
    private static MainWindow window;

    @BeforeAll
    static void startBehindTheLicenceCheck() throws Exception {
        home = Files.createTempDirectory("main-window-test");
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        SwingUtilities.invokeAndWait(() -> {
            context = new ApplicationContext();
            context.initialize();
        });
        Application app = Application.getInstance();
        ProfileStore store = new ProfileStore(app.getResultsPath(), app.getProjectsFolder());
        SyncFolder project = SyncFolder.fromPath(home.resolve("Scan Workbench").resolve("test"), true);
        Method finishSetup = ProjectLauncher.class.getDeclaredMethod("finishSetup", Application.class, ProfileStore.class,
                SyncFolder.class, Path.class);
        finishSetup.setAccessible(true);
        finishSetup.invoke(new ProjectLauncher(), app, store, project, home.resolve("logs"));
        assertEquals(ParseResult.SUCCESS, context.start(app, project, java.util.Map.of()));
        window = MainWindow.getInstance();
        SwingUtilities.invokeAndWait(() -> startWindows.addAll(Arrays.asList(Window.getWindows())));
    }

    /** The windows that the start showed; each test closes the others it opened and lets the event thread finish. */
    private static final java.util.Set<Window> startWindows = new java.util.HashSet<>();

    @AfterEach
    void closeWhatTheTestOpened() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isDisplayable() && !startWindows.contains(w)) {
                    w.dispose();
                }
            }
        });
        SwingUtilities.invokeAndWait(() -> { });
    }

    @AfterAll
    static void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            context.shutdown();
        });
        System.setProperty("user.home", savedHome);
    }

    @Test
    void theMainWindowOpensWithItsTabsAndMenus() {
        assertNotNull(window, "the start opened the main window");
        assertTrue(window.isVisible());
        assertEquals(10, window.getTabbedPane().getTabCount());
        assertEquals("Schedule", window.getTabbedPane().getTitleAt(0));
        assertEquals("Section 1", window.getTabbedPane().getTitleAt(2));
        assertTrue(window.getJMenuBar() instanceof MainMenu);
        assertEquals(6, window.getJMenuBar().getMenuCount());
        assertEquals(window, context.getFrame(), "the main window is the host's frame");
    }

    @Test
    void anEntryIsBookedRunByTheClockShownInTheGridAndRemoved() throws Exception {
        MainWindowSession session = window.getController();
        Path file = home.resolve("section4.xml");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 1);
        String when = TimeUtils.formatDateWith(start.getTime(), "yyyy-MM-dd'T'HH:mm:ss");
        Files.writeString(file, "<catalog name='Tasks'><task name='Survey' type='scan' start='" + when + "'/></catalog>");
        session.getFourthCatalog().load(file.toFile());
        CatalogItem clip = session.getFourthCatalog().getItems().get(0);
        assertTrue(clip.isScheduled(), "the catalog entry has its time");

        MainMenu menu = (MainMenu) window.getJMenuBar();
        SessionShot[] entity = new SessionShot[1];
        ShotEntry[] entry = new ShotEntry[1];
        SwingUtilities.invokeAndWait(() -> {
            entity[0] = menu.newEntity();
            entry[0] = menu.addEntry(entity[0]);
            entry[0].setItem(Application.getSession());
            MenuActions.openBookingFrame(window, entry[0]);
        });
        BookingFrame booking = (BookingFrame) find(w -> w instanceof BookingFrame && w.isVisible());
        SwingUtilities.invokeAndWait(() -> {
            booking.clips.setSelectedItem(clip);
            booking.scheduled.setSelected(true);
            button(booking, "OK").doClick();
        });
        assertEquals(clip, entry[0].getSchedule());
        assertTrue(session.validate(entity[0]).isEmpty(), session.validate(entity[0]).toString());

        // activated, the entry waits for the clock; past the clip's start the clock runs it
        SwingUtilities.invokeAndWait(() -> MenuActions.setActive(window, entity[0], true));
        assertTrue(entity[0].isActive());
        assertTrue(entry[0].isScheduled());
        Calendar later = (Calendar) start.clone();
        later.add(Calendar.MINUTE, 1);
        window.getRefreshTimer().runDue(later);
        assertFalse(entry[0].isScheduled(), "the clock ran the entry");

        // shown in the time grid: the list tab is in front and the grid's view starts before the entity
        SwingUtilities.invokeAndWait(() -> MenuActions.showInTimeGrid(window, entity[0]));
        assertEquals(1, window.getTabbedPane().getSelectedIndex());
        assertTrue(window.getListPanel().getCalendar().getTimeInMillis() <= entity[0].getStart().getTimeInMillis());

        SwingUtilities.invokeLater(() -> MenuActions.removeEntry(window, entry[0]));
        JDialog confirm = (JDialog) find(w -> w instanceof JDialog && w.isVisible() && button((JDialog) w, "Yes") != null);
        SwingUtilities.invokeAndWait(() -> button(confirm, "Yes").doClick());
        waitFor(() -> entity[0].getChildren().isEmpty());
    }

    @Test
    void anEntryIsPlacedFromItsStartToItsEnd() throws Exception {
        MainWindowSession session = window.getController();
        MainMenu menu = (MainMenu) window.getJMenuBar();
        ShotEntry[] entry = new ShotEntry[1];
        SwingUtilities.invokeAndWait(() -> {
            entry[0] = menu.addEntry(menu.newEntity());
            menu.place(entry[0]);
        });
        ObjectPlacementDialog dialog = (ObjectPlacementDialog) find(w -> w instanceof ObjectPlacementDialog && w.isVisible());
        List<JTextField> fields = new ArrayList<>();
        all(dialog.getContentPane(), c -> c instanceof JTextField, fields);
        // the start's x, y, z, then the end's
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < 3; i++) {
                fields.get(i).setText("1");
                fields.get(3 + i).setText(String.valueOf(2 + i));
            }
            button(dialog, "OK").doClick();
        });
        assertTrue(session.getModels().contains(entry[0]));
        assertEquals(new org.jogamp.vecmath.Point3d(1, 2, 3), new org.jogamp.vecmath.Point3d(entry[0].getPosition()));
        assertEquals(1.0, entry[0].getLocalMatrix().m03, 1e-9);

        // on a site 10 m east of the scene's origin the start is given in the site's coordinates
        org.jogamp.java3d.Transform3D east = new org.jogamp.java3d.Transform3D();
        east.setTranslation(new org.jogamp.vecmath.Vector3d(10, 0, 0));
        Application.getInstance().setCurrentConverter(new SiteCoordinateSystem("east", east));
        try {
            SwingUtilities.invokeAndWait(() -> menu.place(entry[0]));
            ObjectPlacementDialog again = (ObjectPlacementDialog) find(w -> w instanceof ObjectPlacementDialog && w.isVisible());
            SwingUtilities.invokeAndWait(() -> button(again, "OK").doClick());
            assertEquals(1.0, entry[0].getLocalMatrix().m03, 1e-6, "kept where it was");
        } finally {
            Application.getInstance().setCurrentConverter(null);
        }
    }

    @Test
    void theDocumentMenuHidesAndShowsTheDocument() {
        Session document = Application.getSession();
        List<MenuItem> items = new ArrayList<>();
        MenuFactory.addDrawItems(items, document);
        MenuFactory.addVisibilityItems(items, document);
        items.stream().filter(i -> "Hide".equals(i.getText())).findFirst().get().getAction().run();
        assertEquals(Boolean.FALSE, document.get(LayerOption.DRAWN));
        items.stream().filter(i -> "Show".equals(i.getText())).findFirst().get().getAction().run();
        assertEquals(Boolean.TRUE, document.get(LayerOption.DRAWN));
        // a preset leaves the display switches as they were
        items.stream().filter(i -> "Detailed view".equals(i.getText())).findFirst().get().getAction().run();
        assertEquals(Boolean.TRUE, document.get(LayerOption.DRAWN));
    }

    @Test
    void theClockSpeedSetInItsWindowMovesTheClock() throws Exception {
        CountdownFrame speed = window.updater;
        LabeledSlider slider = (LabeledSlider) first(speed.getContentPane(), c -> c instanceof LabeledSlider);
        SwingUtilities.invokeAndWait(() -> slider.setSliderValue(5));
        TimerListener clock = window.getRefreshTimer();
        assertEquals(5, clock.getInterval());
        SwingUtilities.invokeAndWait(() -> slider.setValue(7));
        assertEquals(7, slider.getValue(), "set without telling the clock");
        SwingUtilities.invokeAndWait(() -> slider.setValue(5));
        assertEquals(DurationUnit.SECONDS, clock.getUnit());
        long before = clock.getCurrentTime().getTimeInMillis();
        clock.advance();
        assertEquals(5 * clock.getDelayMillis(), clock.getCurrentTime().getTimeInMillis() - before);
        JComboBox<?> unit = (JComboBox<?>) first(speed.getContentPane(), c -> c instanceof JComboBox);
        SwingUtilities.invokeAndWait(() -> unit.setSelectedItem("MINUTES"));
        assertEquals(DurationUnit.MINUTES, clock.getUnit(), "the unit chosen in its box");
        SwingUtilities.invokeAndWait(() -> unit.setSelectedItem("SECONDS"));
    }

    @Test
    void theClockRunFromItsWindowMovesTheSessionsTimeUntilPaused() throws Exception {
        MainWindowSession session = window.getController();
        TimerListener clock = window.getRefreshTimer();
        clickMenu("Tools", "Clock speed...");
        CountdownFrame speed = (CountdownFrame) find(w -> w instanceof CountdownFrame && w.isVisible());
        long from = clock.getCurrentTime().getTimeInMillis();
        try {
            SwingUtilities.invokeAndWait(speed.resumeButton::doClick);
            waitFor(() -> session.getCurrentTime() != null && session.getCurrentTime().getTimeInMillis() > from);
        } finally {
            SwingUtilities.invokeAndWait(speed.pauseButton::doClick);
        }
        Thread.sleep(2 * clock.getDelayMillis());
        long paused = clock.getCurrentTime().getTimeInMillis();
        Thread.sleep(3 * clock.getDelayMillis());
        assertEquals(paused, clock.getCurrentTime().getTimeInMillis(), "the paused clock stands");
    }

    @Test
    void aShotIsEditedWithAnEntryAndKept() throws Exception {
        MainWindowSession session = window.getController();
        SessionShot[] shot = new SessionShot[1];
        SwingUtilities.invokeAndWait(() -> {
            shot[0] = ((MainMenu) window.getJMenuBar()).newEntity();
            MenuActions.openShotEditor(window, shot[0]);
        });
        ShotEditor editor = (ShotEditor) find(w -> w instanceof ShotEditor && w.isVisible());
        SwingUtilities.invokeAndWait(() -> {
            button(editor, "Add").doClick();
            button(editor, "OK").doClick();
        });
        assertEquals(1, shot[0].getEntries().size(), "the entry made in the editor is the shot's");
        assertTrue(session.getShots().contains(shot[0]));
        assertEquals(ShotMode.Timeline, shot[0].getMode());
        assertFalse(editor.isVisible());
    }

    @Test
    void anEntryAloneInItsShotHasNoneToAddInTheSwitchWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            SessionShot shot = new SessionShot(window.getController(), "s1", "Shot", 0, null);
            ShotEntry only = new ShotEntry(shot, window.getController());
            shot.addEntries(List.of(only));
            SwapFrame frame = new SwapFrame("Switch", window.getController(), only);
            button(frame, "Add").doClick();
            assertTrue(frame.getEntries().isEmpty());
            frame.dispose();
        });
    }

    @Test
    void aRouteIsMadeInTheRouteEditor() throws Exception {
        MainWindowSession session = window.getController();
        int routes = session.getGroups().size();
        SwingUtilities.invokeAndWait(() -> new SampleEditorFrame(session, null).setVisible(true));
        SampleEditorFrame editor = (SampleEditorFrame) find(w -> w instanceof SampleEditorFrame && w.isVisible());
        List<JTextField> fields = new ArrayList<>();
        all(editor.getContentPane(), c -> c instanceof JTextField, fields);
        // the route's name, then the new point's x, y, z, angle, time and note
        SwingUtilities.invokeAndWait(() -> {
            fields.get(0).setText("Inspection");
            for (int i = 1; i <= 5; i++) {
                fields.get(i).setText(String.valueOf(i));
            }
            fields.get(6).setText("first stop");
            button(editor, "Add point").doClick();
            button(editor, "Add").doClick();
        });
        assertEquals(routes + 1, session.getGroups().size());
        ProjectRoute route = session.getGroups().get(routes);
        assertEquals("Inspection", route.getName());
        assertEquals(1, route.getBodies().size());
        assertEquals(5000L, route.getBodies().get(0).getDuration(), "5 seconds");
        assertEquals("first stop", route.getBodies().get(0).getComment());
        assertSame(route, route.getBodies().get(0).getOwner());
    }

    @Test
    void theMaterialsOfAComponentAreEditedAndSaved() throws Exception {
        GeometricComponent plane = GeometricComponent.fit(Arrays.asList(new Point3d(0, 0, 0), new Point3d(1, 0, 0), new Point3d(0, 1, 0),
                new Point3d(1, 1, 0)), 10, true);
        SwingUtilities.invokeLater(() -> new SessionViewer(window.getController()).edit(plane, window));
        MaterialsDialog dialog = (MaterialsDialog) find(w -> w instanceof MaterialsDialog && w.isVisible());
        SwingUtilities.invokeAndWait(() -> button(dialog, " Add").doClick());
        SwingUtilities.invokeAndWait(() -> {
            // Enter in the new row's name cell, whether or not its focus has come yet
            javax.swing.JTable table = (javax.swing.JTable) first(dialog, c -> c instanceof javax.swing.JTable);
            if (table.isEditing()) {
                ((JTextField) table.getEditorComponent()).postActionEvent();
            }
            button(dialog, "Save").doClick();
        });
        assertTrue(dialog.isConfirmed());
        assertEquals(1, plane.getMaterials().size());
        assertEquals("Material 1", plane.getMaterials().get(0).getName());
        assertEquals(1, plane.getUserDefinedCount());
    }

    @Test
    void theMarkedItemsOfTheRegisteredSetsArePurged() throws Exception {
        ItemSet pages = new ItemSet("pages of the test");
        Descriptor kept = new Descriptor(1, "kept");
        Descriptor marked = new Descriptor(2, "marked");
        marked.setFlag(Descriptor.MARKED, true);
        pages.add(kept);
        pages.add(marked);
        PropertyMap registration = pages.register("pages");
        PropertyMap emptyRegistration = new ItemSet("empty set of the test").register("pages");
        try {
            ItemSetsWindow owner = new ItemSetsWindow("item sets");
            SwingUtilities.invokeLater(() -> new PurgeAction(owner, "purge").actionPerformed(null));
            JDialog confirm = (JDialog) find(w -> w instanceof JDialog && w.isVisible() && button((JDialog) w, "Yes") != null);
            SwingUtilities.invokeAndWait(() -> button(confirm, "Yes").doClick());
            waitFor(() -> owner.endAngle != 0);
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(Arrays.asList(kept), pages.getItems());
            assertEquals(1, owner.getHistory().size());
        } finally {
            Checks.items.remove(registration);
            Checks.items.remove(emptyRegistration);
        }
    }

    @Test
    void theCatalogBrowserShowsTheChosenComponentInItsPreview() throws Exception {
        GeometricComponent floor = GeometricComponent.fit(Arrays.asList(new Point3d(0, 0, 0), new Point3d(2, 0, 0), new Point3d(0, 2, 0),
                new Point3d(2, 2, 0)), 10, true);
        floor.setLabel("Floor", false);
        floor.folder = Application.getRootFolder();
        Application.getRootFolder().getSession().add(floor);
        clickMenu("Tools", "Catalog browser...");
        MainWindow2 browser = (MainWindow2) find(w -> w instanceof MainWindow2 && w.isVisible());
        CatalogTable table = browser.controller.getTable();
        int row = -1;
        for (int i = 0; i < table.getRowCount(); i++) {
            if ("Floor".equals(table.getValueAt(i, 0))) {
                row = i;
            }
        }
        assertTrue(row >= 0, "the component has its row in the catalog");
        final int chosen = row;
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(chosen, chosen));
        assertEquals(floor, browser.getSelection());
        IsolateManualView preview = (IsolateManualView) first(browser.getContentPane(), c -> c instanceof IsolateManualView);
        assertEquals(java.util.Set.of(floor), preview.getCanvas().getIsolated(), "the preview shows the chosen component alone");
        assertNotNull(preview.isolateNode, "with the box around it");
        SwingUtilities.invokeAndWait(browser::dispose);
    }

    @Test
    void anItemOfARegisteredSetIsTurnedOffFromItsContextMenu() throws Exception {
        ItemSet walls = new ItemSet("walls");
        Descriptor wall = new Descriptor(7, "wall 7");
        walls.add(wall);
        PropertyMap registration = walls.register("walls");
        try {
            clickMenu("Tools", "Item sets...");
            ItemSetsWindow sets = (ItemSetsWindow) find(w -> w instanceof ItemSetsWindow && w.isVisible());
            javax.swing.JList<?> list = (javax.swing.JList<?>) first(sets.getContentPane(), c -> c instanceof javax.swing.JList);
            SwingUtilities.invokeAndWait(() -> {
                int index = ((javax.swing.DefaultListModel<?>) list.getModel()).indexOf(wall);
                java.awt.Rectangle cell = list.getCellBounds(index, index);
                list.dispatchEvent(new java.awt.event.MouseEvent(list, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 2,
                        cell.y + 2, 1, true, java.awt.event.MouseEvent.BUTTON3));
            });
            List<AbstractButton> entries = new ArrayList<>();
            SwingUtilities.invokeAndWait(() -> all(sets.getRootPane().getLayeredPane(),
                    c -> c instanceof AbstractButton && "Deactivate".equals(((AbstractButton) c).getText()), entries));
            assertEquals(1, entries.size(), "the item's context menu offers to turn it off");
            SwingUtilities.invokeAndWait(() -> entries.get(0).doClick());
            assertFalse(wall.isActive());
            assertTrue(sets.getHistory().contains("updated wall 7"), sets.getHistory().toString());
            SwingUtilities.invokeAndWait(sets::dispose);
        } finally {
            Checks.items.remove(registration);
        }
    }

    @Test
    void anEntryOfTheScheduleIsShiftedInTimeFromItsContextMenu() throws Exception {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        String day = TimeUtils.formatDateWith(start.getTime(), "yyyy-MM-dd'T'");
        Path file = Files.writeString(home.resolve("section6.xml"), "<catalog name='Places'><place name='Quay' start='" + day
                + "10:00:00' end='" + day + "11:00:00' maxStart='" + day + "13:00:00'/></catalog>");
        window.getController().getLocationTableCatalog().load(file.toFile());
        CatalogItem quay = window.getController().getLocationTableCatalog().getItems().get(0);
        TimeGridPanel grid = window.getItemPanel();
        SwingUtilities.invokeAndWait(() -> {
            window.getTabbedPane().setSelectedIndex(0);
            grid.computeHeight();
            grid.dispatchEvent(new java.awt.event.MouseEvent(grid, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, TimeGridPanel.LABEL_WIDTH + 5,
                    quay.getPosition() + 5, 1, true, java.awt.event.MouseEvent.BUTTON3));
        });
        assertEquals(quay, grid.getSelection().item);
        SwingUtilities.invokeLater(button(window, "Shift forward...")::doClick);
        DateTimeDialog dialog = (DateTimeDialog) find(w -> w instanceof DateTimeDialog && w.isVisible());
        SwingUtilities.invokeAndWait(() -> {
            ((javax.swing.JSpinner) first(dialog, c -> c instanceof javax.swing.JSpinner)).setValue(12);
            button(dialog, "OK").doClick();
        });
        waitFor(quay::isMoved);
        assertEquals(12, quay.getStart().get(Calendar.HOUR_OF_DAY));
        assertEquals(13, quay.getEnd().get(Calendar.HOUR_OF_DAY), "the entry keeps its length");

        SwingUtilities.invokeAndWait(() -> grid.dispatchEvent(new java.awt.event.MouseEvent(grid, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0,
                TimeGridPanel.LABEL_WIDTH + 5, quay.getPosition() + 5, 1, true, java.awt.event.MouseEvent.BUTTON3)));
        SwingUtilities.invokeAndWait(button(window, "Back to the planned times")::doClick);
        assertFalse(quay.isMoved());
        assertEquals(10, quay.getStart().get(Calendar.HOUR_OF_DAY));

        SwingUtilities.invokeAndWait(() -> grid.dispatchEvent(new java.awt.event.MouseEvent(grid, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0,
                TimeGridPanel.LABEL_WIDTH + 5, quay.getPosition() + 5, 1, true, java.awt.event.MouseEvent.BUTTON3)));
        SwingUtilities.invokeAndWait(button(window, "Show in the catalog")::doClick);
        assertEquals("Location graphics", window.getTabbedPane().getTitleAt(window.getTabbedPane().getSelectedIndex()));
        TreeTableDialogPanel catalog = window.getTableFive();
        assertEquals(quay, ((ValueTreeNode) catalog.getPathForRow(catalog.getSelectedRow()).getLastPathComponent()).getBinding().getValue());
        // and back: a double click on its row shows it in the schedule
        SwingUtilities.invokeAndWait(() -> {
            grid.getSelection().item = null;
            java.awt.Rectangle cell = catalog.getCellRect(catalog.getSelectedRow(), 0, true);
            catalog.dispatchEvent(new java.awt.event.MouseEvent(catalog, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 2, false,
                    java.awt.event.MouseEvent.BUTTON1));
        });
        assertEquals(0, window.getTabbedPane().getSelectedIndex());
        assertEquals(quay, grid.getSelection().item);
    }

    @Test
    void aReminderIsSetInItsEditorFromTheEntityMenu() throws Exception {
        SessionShot[] entity = new SessionShot[1];
        SwingUtilities.invokeAndWait(() -> entity[0] = ((MainMenu) window.getJMenuBar()).newEntity());
        clickMenu("Entity", "Reminder...");
        EntryEditorFrame editor = (EntryEditorFrame) find(w -> w instanceof EntryEditorFrame && w.isVisible());
        SwingUtilities.invokeAndWait(() -> ((JTextField) first(editor.getContentPane(), c -> c instanceof JTextField)).setText("Check the pumps"));
        SwingUtilities.invokeLater(button(editor, "Choose the time...")::doClick);
        DateTimeDialog time = (DateTimeDialog) find(w -> w instanceof DateTimeDialog && w.isVisible());
        SwingUtilities.invokeAndWait(() -> {
            ((javax.swing.JSpinner) first(time, c -> c instanceof javax.swing.JSpinner)).setValue(7);
            button(time, "OK").doClick();
        });
        SwingUtilities.invokeAndWait(button(editor, "OK")::doClick);
        assertEquals(1, entity[0].getTimeEntries().size());
        assertEquals("Check the pumps", entity[0].getTimeEntries().get(0).getSubject());
        assertEquals(7, entity[0].getTimeEntries().get(0).getStartTime().get(Calendar.HOUR_OF_DAY));

        // OK without a time chosen keeps the reminder at its time now
        SwingUtilities.invokeAndWait(() -> entity[0] = ((MainMenu) window.getJMenuBar()).newEntity());
        clickMenu("Entity", "Reminder...");
        EntryEditorFrame untimed = (EntryEditorFrame) find(w -> w instanceof EntryEditorFrame && w.isVisible());
        SwingUtilities.invokeAndWait(button(untimed, "OK")::doClick);
        assertEquals(1, entity[0].getTimeEntries().size());
    }

    @Test
    void theMainsOfTheSessionsWindowsOpenThemOverTheMainWindow() throws Exception {
        // each main, the window it opens and one of that window's labels
        Object[][] mains = { { EntryOwnersFrame.class, EntryOwnersFrame.class, "Dates:" }, { CountdownFrame.class, CountdownFrame.class, "Unit" },
                { EntryFrame.class, EntryFrame.class, "Whole period" }, { ItemPropertiesPanel.class, PopupDialog.class, "Details" },
                { PopupDialog.class, PopupDialog.class, "OK" } };
        for (Object[] main : mains) {
            ((Class<?>) main[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
            Window opened = find(w -> w.isVisible() && ((Class<?>) main[1]).isInstance(w));
            SwingUtilities.invokeAndWait(() -> { });
            assertNotNull(first(opened, c -> c instanceof javax.swing.JLabel && main[2].equals(((javax.swing.JLabel) c).getText())
                    || c instanceof AbstractButton && main[2].equals(((AbstractButton) c).getText())), main[0] + ": " + main[2]);
            SwingUtilities.invokeAndWait(opened::dispose);
        }
    }

    @Test
    void thePropertiesSetInTheShotsPanelAreAppliedToItsNewEntry() throws Exception {
        SessionShot[] shot = new SessionShot[1];
        SwingUtilities.invokeAndWait(() -> {
            shot[0] = ((MainMenu) window.getJMenuBar()).newEntity();
            MenuActions.openShotEditor(window, shot[0]);
        });
        ShotEditor editor = (ShotEditor) find(w -> w instanceof ShotEditor && w.isVisible());
        ItemPropertiesPanel properties = (ItemPropertiesPanel) first(editor.getContentPane(), c -> c instanceof ItemPropertiesPanel);
        SwingUtilities.invokeAndWait(button(editor, "Details")::doClick);
        Object chosen = ((JComboBox<?>) first(properties, c -> c instanceof JComboBox)).getSelectedItem();
        List<JTextField> fields = new ArrayList<>();
        all(properties, c -> c instanceof JTextField, fields);
        // the entry's duration (in the unit chosen, seconds), then its position x, y, z
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 1; i <= 4; i++) {
                fields.get(i).setText(String.valueOf(i == 1 ? 5 : i - 1));
            }
            button(editor, "Add").doClick();
            button(editor, "OK").doClick();
        });
        ShotEntry entry = (ShotEntry) shot[0].getEntries().get(0);
        assertEquals(5000L, entry.getDuration());
        assertEquals(chosen, entry.getItem().getName(), "the item chosen in the panel");
        org.jogamp.vecmath.Matrix4d matrix = entry.getLocalMatrix();
        assertEquals(new Point3d(Application.getInstance().getConverter().toWorld(1, 2, 3, true)), new Point3d(matrix.m03, matrix.m13, matrix.m23));
        SwingUtilities.invokeAndWait(editor::dispose);
    }

    // ------------------------------------------------------------------ the project menu

    @Test
    void theDocumentsReportIsExportedFromTheProjectMenu() throws Exception {
        Application app = Application.getInstance();
        Path report = Path.of(app.getExportFolder(app.getProject()), Application.sanitizeName(Application.getSession().getName()) + ".txt");
        Files.deleteIfExists(report);
        FileRecord root = importWaypoints("P3;/Pipes;1;2;3\n");
        waitFor(() -> root.getFolders().get("Pipes") != null);
        clickMenu("Project", "Export the document");
        waitFor(() -> report.toFile().length() > 0);
        assertTrue(Files.readString(report).contains("P3"), "the waypoint of a folder is in the report");
    }

    @Test
    void theProjectSettingsFileIsReadIntoTheHost() throws Exception {
        Files.writeString(Application.getRootFolder().getDirectory().resolve(QualityFlags.configFileName), "limitA=12.5\n");
        clickMenu("Project", "Reload the project settings");
        waitFor(() -> "12.5".equals(context.getSettings().getString("limitA", null)));
    }

    @Test
    void theOptionsChosenInTheirDialogAreSaved() throws Exception {
        clickMenu("Project", "Options...");
        ScanOptionsDialog dialog = (ScanOptionsDialog) find(w -> w instanceof ScanOptionsDialog && w.isVisible());
        SwingUtilities.invokeAndWait(() -> {
            button(dialog, "Detect edges").doClick();
            button(dialog, "Save").doClick();
        });
        assertTrue(dialog.getSettings().optionD);
        assertFalse(dialog.isVisible());
        clickMenu("Project", "Options...");
        ScanOptionsDialog again = (ScanOptionsDialog) find(w -> w instanceof ScanOptionsDialog && w.isVisible());
        assertTrue(again.getSettings().optionD, "reopened, the dialog shows what was saved");
        SwingUtilities.invokeAndWait(() -> button(again, "Cancel").doClick());
    }

    @Test
    void theLogFolderChosenInThePreferencesIsKept() throws Exception {
        Path logs = Files.createDirectories(home.resolve("my logs"));
        String before = Application.getInstance().getLogDir().toString();
        clickMenu("Project", "Preferences...");
        PreferencesDialog dialog = (PreferencesDialog) find(w -> w instanceof PreferencesDialog && w.isVisible());
        SwingUtilities.invokeAndWait(() -> {
            JTextField field = (JTextField) first(dialog.getContentPane(), c -> c instanceof JTextField && before.equals(((JTextField) c).getText()));
            field.setText(logs.toString());
            for (java.awt.event.KeyListener typed : field.getKeyListeners()) {
                typed.keyReleased(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_A, 'a'));
            }
            button(dialog, "OK").doClick();
        });
        Application next = new Application();
        next.loadSettings();
        assertEquals(logs, next.getLogDir());
    }

    @Test
    void videoRecordingIsRefusedWithoutItsFeature() throws Exception {
        assertFalse(Feature.VIDEORECORDING.isEnabled(), "no licence enables it");
        clickMenu("Project", "Record video...");
        assertEquals(Feature.VIDEORECORDING.getMessage(), SwingWindows.answer(javax.swing.JOptionPane.OK_OPTION));
    }

    @Test
    void aModelIsImportedFromTheProjectMenu() throws Exception {
        Path model = Files.writeString(home.resolve("part.obj"), "v 1 0 0\nv 0 1 0\nv 0 0 0\nf 1 2 3\n");
        Application.getInstance().setCurrentConverter(new SiteCoordinateSystem("site", null));
        clickMenu("Project", "Import files...");
        javax.swing.JFileChooser chooser = SwingWindows.await(javax.swing.JFileChooser.class);
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFiles(new java.io.File[] { model.toFile() });
            chooser.approveSelection();
        });
        BatchImportDialog dialog = (BatchImportDialog) find(w -> w instanceof BatchImportDialog && w.isVisible());
        SwingUtilities.invokeLater(() -> dialog.getRootPane().getDefaultButton().doClick());
        waitFor(() -> !dialog.isDisplayable());
        assertEquals(1, dialog.importTask.getImportItems().get(0).getImportedCount());
    }

    @Test
    void waypointsAreImportedFromTheProjectMenu() throws Exception {
        FileRecord root = importWaypoints("W2;;4;5;6\nW1;Marks;1;2;3\n");
        waitFor(() -> root.getFolders().get("Marks") != null);
        List<GeometricComponent> marks = new ArrayList<>();
        root.getFolders().get("Marks").getSession().forEachComponent(marks::add);
        assertEquals("W1", marks.get(0).getName());
        assertTrue(Session.collectComponents(Application.getSession()).stream().map(GeometricComponent::getName).toList()
                .containsAll(List.of("W2", "W1")), "both are the exported document's");
    }

    /** Imports the waypoints of the text through Project > Import waypoints...; gives the project's record. */
    private FileRecord importWaypoints(String text) throws Exception {
        Path file = Files.writeString(home.resolve("points.txt"), text);
        clickMenu("Project", "Import waypoints...");
        javax.swing.JFileChooser chooser = SwingWindows.await(javax.swing.JFileChooser.class);
        assertTrue(chooser instanceof IconFileChooser, "the program's file dialogs carry its icon");
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFiles(new java.io.File[] { file.toFile() });
            chooser.approveSelection();
        });
        return Application.getInstance().getProject().getSession().getRecord();
    }

    @Test
    void aPackageOfTheImportFolderIsFoundBySynchronising() throws Exception {
        Application app = Application.getInstance();
        Path folder = Files.createDirectories(home.resolve("import/north"));
        app.setImportPath(home.resolve("import"));
        Path added = Files.writeString(folder.resolve("a.msz"), "a");
        clickMenu("Project", "Synchronise the import folder...");
        ImportDialog dialog = (ImportDialog) find(w -> w instanceof ImportDialog && w.isVisible());
        ValidationRecord found = ValidationEnvironment.getInstance().findItem(added);
        assertEquals(RecordState.NEW, found.getState());
        assertEquals("north", found.getOrigin());
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    void aSharedPackageIsImportedFromTheProjectMenu() throws Exception {
        Application app = Application.getInstance();
        app.setCurrentConverter(new SiteCoordinateSystem("site", null));
        Path model = Files.writeString(home.resolve("tank.obj"), "g tank\nv 0 0 0\nv 2 0 0\nv 0 2 0\nf 1 2 3\n");
        Session site = new ModelImportEntry(context, model.toFile()).load();
        site.put(ValueKind.NAME, "Plant");
        Path share = home.resolve("share");
        app.setInputPath(share);
        FileExportTask export = new FileExportTask(null, new TaskProgressPanel(), new SessionFileStore(site), share.resolve("Plant.msz"));
        export.execute();
        export.get();
        clickMenu("Project", "Shared packages...");
        ItemSelectionDialog dialog = (ItemSelectionDialog) find(w -> w instanceof ItemSelectionDialog && w.isVisible());
        SwingUtilities.invokeAndWait(() -> {
            dialog.getTableModel().getModel().setValueAt(true, 0, RecordTableColumn.selectionColumn.getIndex());
            button(dialog, "Import the chosen packages").doClick();
        });
        Session subscriptions = app.getConverter().getExporter().getSession(NodeKind.Subscriptions);
        assertNotNull(Session.child(subscriptions, "Plant"), "the package is imported");
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    void aCompiledReleaseIsPublishedFromTheProjectMenu() throws Exception {
        DockController releases = DockController.getInstance();
        releases.setOutputFolder(home.resolve("out"));
        Release release = new Release("Survey");
        release.addSource(Files.writeString(home.resolve("report.txt"), "pipes checked"));
        releases.openReleases(java.util.Collections.singletonList(release), false);
        assertEquals(PublishOutcome.SUCCESS, releases.publish(null).get());
        release.markCompiled();
        Path target = Files.createDirectories(home.resolve("deliveries")).resolve("Survey"); // made by the publishing
        clickMenu("Project", "Release...");
        ReleaseDialog dialog = (ReleaseDialog) find(w -> w instanceof ReleaseDialog && w.isVisible());
        SwingUtilities.invokeLater(button(dialog, "Publish to folder")::doClick);
        javax.swing.JFileChooser chooser = SwingWindows.await(javax.swing.JFileChooser.class);
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(target.getParent().toFile());
            chooser.approveSelection();
        });
        SwingWindows.answer(javax.swing.JOptionPane.NO_OPTION);
        assertEquals("pipes checked", Files.readString(target.resolve("report.txt")));
        assertEquals(Stage.PUBLISHED, release.getStage());
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    void aVirtualImageOfTheViewIsSavedOnThePage() throws Exception {
        org.junit.jupiter.api.Assumptions.assumeTrue(app.bench.DeviceManager.getInstance().isAvailable(), "no OpenCL platform");
        BaseFolder project = Application.getRootFolder();
        DataFile page = new DataFile(project, "Site", null);
        project.setContents(new Formats(page));
        AudioDevice view = new AudioDevice(context, true, false, null);
        context.addViewer(view);
        view.getCanvas().addToScene(ImageItemDialogTest.wall(5, new org.jogamp.vecmath.Color3f(1, 0, 0)));
        try {
            clickMenu("Project", "New virtual image...");
            ImageItemDialog panel = (ImageItemDialog) find(w -> w instanceof ImageItemDialog && w.isVisible());
            javax.swing.JButton confirm = ImageItemDialogTest.button(panel.getContentPane(), "Render");
            SwingUtilities.invokeAndWait(confirm::doClick);
            for (int i = 0; i < 600 && !"Save".equals(confirm.getText()); i++) {
                Thread.sleep(100);
            }
            SwingUtilities.invokeAndWait(confirm::doClick);
            waitFor(() -> !page.getItems().isEmpty());
            assertEquals(ItemDataKind.VIRTUAL, page.getItems().get(0).getSettings());
            assertTrue(Files.isRegularFile(page.getItems().get(0).getFile()));
            SwingUtilities.invokeAndWait(panel::dispose);
        } finally {
            context.removeViewer(view);
            project.setContents(null);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Clicks the item of the main menu's menu, later on the event thread (a modal dialog may open). */
    private static void clickMenu(String menu, String text) throws Exception {
        javax.swing.JMenuItem[] found = new javax.swing.JMenuItem[1];
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++) {
                javax.swing.JMenu m = window.getJMenuBar().getMenu(i);
                for (Component c : m.getText().equals(menu) ? m.getMenuComponents() : new Component[0]) {
                    if (c instanceof javax.swing.JMenuItem && text.equals(((javax.swing.JMenuItem) c).getText())) {
                        found[0] = (javax.swing.JMenuItem) c;
                    }
                }
            }
        });
        assertNotNull(found[0], menu + " > " + text);
        SwingUtilities.invokeLater(found[0]::doClick);
    }

    private static Window find(Predicate<Window> which) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (which.test(w)) {
                    SwingUtilities.invokeAndWait(() -> { });
                    return w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no such window");
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(done.getAsBoolean());
    }

    private static AbstractButton button(Window window, String text) {
        return (AbstractButton) first(window, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
    }

    private static Component first(Container container, Predicate<Component> which) {
        List<Component> found = new ArrayList<>();
        all(container, which, found);
        return found.isEmpty() ? null : found.get(0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Component> void all(Container container, Predicate<Component> which, List<T> found) {
        for (Component c : container.getComponents()) {
            if (which.test(c)) {
                found.add((T) c);
            }
            if (c instanceof Container) {
                all((Container) c, which, found);
            }
        }
    }
}
