package unnamed;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The menu bar of the main window: it opens the editors of the session's entities and entries
 * ({@link MenuActions}), of its routes ({@link TreeDialogs}) and the program's tools. An entity, entry or route
 * is acted on once chosen (the entity in the choice dialog; the entry and route in their menus), and new
 * ones are made here.
 */
public class MainMenu extends JMenuBar {

    private static final long serialVersionUID = 1L;

    final MainWindow window;

    /** The entry the entry menu acts on (one of the chosen entity's). */
    ShotEntry entry;

    /** The route the route menu acts on. */
    ProjectRoute route;

    /** The options dialog of the window, kept so that it shows what was saved. */
    private ScanOptionsDialog options;

    public MainMenu(MainWindow window) {
        this.window = window;
        // The bar shows the menus in the order they are added: entity, entry, routes, tools,
        // project, help.
        add(entityMenu());
        // The entry and route menus are rebuilt on each opening, so they list the current entries
        // and routes.
        add(dynamic(Messages2.get("Entry"), this::fillEntryMenu));
        add(dynamic(Messages2.get("Routes"), this::fillRouteMenu));
        add(toolsMenu());
        add(projectMenu());
        JMenu help = new JMenu(Messages2.get("Help"));
        help.add(item("About...", () -> new InfoDialog(Application.getInstance(), window, Application.getInstance()).setVisible(true)));
        help.add(item("Report a bug...", () -> new BugReporter(Application.getInstance()).submitReport()));
        add(help);
    }

    private MainWindowSession session() {
        return window.getController();
    }

    /** The chosen entity; without one the user is told to choose or make one. */
    SessionShot entity() {
        // This gives null after telling the user, so callers must check it.
        SessionShot entity = session().getSelectedEntity();
        if (entity == null) {
            JOptionPane.showMessageDialog(window, Messages2.get("Make or choose an entity first."));
        }
        return entity;
    }

    private static JMenuItem item(String text, Runnable action) {
        JMenuItem item = new JMenuItem(Messages2.get(text));
        item.addActionListener(e -> action.run());
        return item;
    }

    /** A menu filled again each time it opens. */
    private static JMenu dynamic(String title, java.util.function.Consumer<JMenu> fill) {
        JMenu menu = new JMenu(title);
        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                // The menu is emptied first, or each opening would add its items again.
                menu.removeAll();
                fill.accept(menu);
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
        return menu;
    }

    private void withEntity(java.util.function.Consumer<SessionShot> action) {
        SessionShot entity = entity();
        if (entity != null) {
            action.accept(entity);
        }
    }

    private void withEntry(java.util.function.Consumer<ShotEntry> action) {
        // The entry must still belong to its node, so an entry removed after it was chosen is
        // refused.
        if (entry == null || entry.getNode() == null || !entry.getNode().getChildren().contains(entry)) {
            JOptionPane.showMessageDialog(window, Messages2.get("Add or choose an entry first."));
            return;
        }
        action.accept(entry);
    }

    private void withRoute(java.util.function.Consumer<ProjectRoute> action) {
        // A route deleted from the session after it was chosen is refused.
        if (route == null || !session().getGroups().contains(route)) {
            JOptionPane.showMessageDialog(window, Messages2.get("Make or choose a route first."));
            return;
        }
        action.accept(route);
    }

    // ------------------------------------------------------------------ entities

    private JMenu entityMenu() {
        JMenu menu = new JMenu(Messages2.get("Entity"));
        menu.add(item("New entity", this::newEntity));
        menu.add(item("Choose...", this::chooseEntity));
        menu.add(item("Rename...", () -> withEntity(this::rename)));
        menu.addSeparator();
        menu.add(item("Presets...", () -> withEntity(e -> MenuActions.editSettings(window, e))));
        menu.add(item("Reminder...", () -> withEntity(e -> MenuActions.openEditor(window, e))));
        menu.add(item("Shot...", () -> withEntity(e -> MenuActions.openShotEditor(window, e))));
        menu.add(item("Time grid", () -> withEntity(e -> MenuActions.openListPanel(window, e))));
        menu.add(item("Show in the time grid", () -> withEntity(e -> MenuActions.showInTimeGrid(window, e))));
        menu.addSeparator();
        menu.add(item("Activate", () -> withEntity(e -> MenuActions.setActive(window, e, true))));
        menu.add(item("Deactivate", () -> withEntity(e -> MenuActions.setActive(window, e, false))));
        menu.add(item("Duplicate", () -> withEntity(e -> MenuActions.duplicate(session(), e))));
        menu.add(item("Export...", () -> withEntity(e -> MenuActions.export(window, e))));
        menu.add(item("Clear...", () -> withEntity(e -> MenuActions.clearEntity(window, e))));
        return menu;
    }

    /** Makes a new entity of the session, dated now, and chooses it. */
    SessionShot newEntity() {
        // The number is one past the current count, so with 3 entities the new one is "4". After a
        // removal, a number can repeat.
        String number = String.valueOf(session().getEntities().size() + 1);
        SessionShot entity = new SessionShot(session(), number, Messages2.get("Entity") + " " + number, System.currentTimeMillis(), null);
        session().add(entity, true);
        session().select(entity);
        // The chosen entry belonged to the old entity, so it is dropped.
        entry = null;
        return entity;
    }

    /** Chooses the entity the menus act on, in the choice dialog. */
    private void chooseEntity() {
        List<SessionShot> entities = session().getEntities();
        if (entities.isEmpty()) {
            JOptionPane.showMessageDialog(window, Messages2.get("The session has no entities yet."));
            return;
        }
        String[] names = new String[entities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = entities.get(i).getName();
        }
        // With no chosen entity, the dialog starts on the first one.
        int current = Math.max(0, entities.indexOf(session().getSelectedEntity()));
        ChoiceDialog dialog = new ChoiceDialog(window, window, Messages2.get("Entity"), Messages2.get("Choose the entity"), names, current);
        dialog.setVisible(true);
        // A cancelled dialog, or one with nothing selected, leaves the choice unchanged.
        if (dialog.isConfirmed() && dialog.getSelectedIndex() >= 0) {
            session().select(entities.get(dialog.getSelectedIndex()));
            entry = null;
        }
    }

    /** Renames the entity in the input dialog. */
    private void rename(SessionShot entity) {
        InputDialog dialog = new InputDialog(window, window, entity.getName(), Messages2.get("Rename"), Messages2.get("Name:"));
        dialog.setVisible(true);
        // Blank names are ignored, and the name is stored trimmed.
        if (dialog.isConfirmed() && !dialog.getInputText().trim().isEmpty()) {
            entity.setName(dialog.getInputText().trim());
            entity.notifyChanged();
        }
    }

    // ------------------------------------------------------------------ entries

    private void fillEntryMenu(JMenu menu) {
        SessionShot entity = session().getSelectedEntity();
        if (entity != null) {
            for (ShotEntry each : entity.getChildren()) {
                // The chosen entry shows as selected. Picking one only sets the field and opens
                // nothing.
                javax.swing.JRadioButtonMenuItem choice = new javax.swing.JRadioButtonMenuItem(each.getName(), each == entry);
                choice.addActionListener(e -> entry = each);
                menu.add(choice);
            }
            if (!entity.getChildren().isEmpty()) {
                menu.addSeparator();
            }
        }
        menu.add(item("Add entry", () -> withEntity(this::addEntry)));
        menu.add(item("Book...", () -> withEntry(e -> MenuActions.openBookingFrame(window, e))));
        menu.add(item("Dates...", () -> withEntry(e -> MenuActions.openConfigPanel(window, e))));
        menu.add(item("Records...", () -> withEntry(e -> MenuActions.openEntryFrame(window, e))));
        menu.add(item("Note...", () -> withEntry(e -> MenuActions.openNoteEditor(window, e))));
        menu.add(item("Switch...", () -> withEntry(e -> new SwapFrame(Messages2.get("Switch"), session(), e).setVisible(true))));
        menu.add(item("Show the item", () -> withEntry(e -> MenuActions.assignTarget(window, e))));
        menu.add(item("Place...", () -> withEntry(this::place)));
        menu.addSeparator();
        menu.add(item("Clear...", () -> withEntry(e -> MenuActions.clearEntry(window, e))));
        menu.add(item("Remove...", () -> withEntry(e -> MenuActions.removeEntry(window, e))));
    }

    /** Places the entry's item in the placement dialog (an entry that shows no item shows the document). */
    void place(ShotEntry entry) {
        // An entry without an element gets the session's document before the dialog opens.
        if (entry.getElement() == null) {
            entry.setElement(Application.getSession());
        }
        ObjectPlacementDialog dialog = new ObjectPlacementDialog(window, entry);
        dialog.setVisible(true);
        dialog.pack();
    }

    /** Adds a new entry to the entity and chooses it. */
    ShotEntry addEntry(SessionShot entity) {
        ShotEntry added = new ShotEntry(entity, session());
        // The entry goes into the entity's children, which is what withEntry checks later.
        entity.getChildren().add(added);
        entity.notifyChanged();
        entry = added;
        return added;
    }

    // ------------------------------------------------------------------ routes

    private void fillRouteMenu(JMenu menu) {
        for (ProjectRoute each : session().getGroups()) {
            javax.swing.JRadioButtonMenuItem choice = new javax.swing.JRadioButtonMenuItem(each.getName(), each == route);
            choice.addActionListener(e -> route = each);
            menu.add(choice);
        }
        if (!session().getGroups().isEmpty()) {
            menu.addSeparator();
        }
        // A new route needs no chosen route, so its editor opens with none.
        menu.add(item("New route...", () -> new SampleEditorFrame(session(), null).setVisible(true)));
        menu.add(item("Edit...", () -> withRoute(r -> TreeDialogs.showRemoveDialog(window, r))));
        menu.add(item("Points...", () -> withRoute(r -> TreeDialogs.showEditDialog(session(), r))));
        menu.add(item("Waypoints...", () -> withRoute(r -> new PointEditorFrame(session(), r).setVisible(true))));
        menu.add(item("Relocate the entries", () -> withRoute(r -> TreeDialogs.relocate(session(), r))));
        menu.add(item("Export...", () -> withRoute(r -> TreeDialogs.exportToFile(window, r))));
        menu.add(item("Delete...", () -> withRoute(r -> TreeDialogs.confirmDelete(window, r))));
    }

    // ------------------------------------------------------------------ tools

    private JMenu toolsMenu() {
        JMenu menu = new JMenu(Messages2.get("Tools"));
        menu.add(item("Clock speed...", () -> window.updater.setVisible(true)));
        menu.add(item("Item sets...", this::openItemSets));
        menu.add(item("Settings table...", this::openSettingsTable));
        menu.add(item("Editor...", () -> new EditorLauncher().run()));
        // The document popup opens 20 pixels in from the top left of the window's root pane.
        menu.add(item("Document...", () -> documentMenu().show(window.getRootPane(), 20, 20)));
        menu.add(item("Documents...", () -> new ApplicationItemsDialog(window, Messages2.get("Documents"), false).showDialog()));
        menu.add(item("Catalog browser...", this::openCatalogBrowser));
        return menu;
    }

    /** The catalog browser of the project's components with its 3D preview (MainWindow2), set up by the main window's configuration. */
    MainWindow2 openCatalogBrowser() {
        PropertyMap config = Application.readMainWindowConfig();
        // Tuning is loaded from the same configuration before the browser is built.
        Tuning.load(config);
        BaseFolder root = Application.getRootFolder();
        // The path is empty where no root folder is open.
        MainWindow2 browser = new MainWindow2(EventBus.getInstance(), config, root != null ? String.valueOf(root.getPath()) : "", config);
        browser.showWindow(true);
        return browser;
    }

    // ------------------------------------------------------------------ the project

    private ApplicationContext host() {
        // The event bus instance must also be the application context.
        return (ApplicationContext) EventBus.getInstance();
    }

    private CommandFrame commandFrame;

    /** The frame the file choosers of the project's imports are opened over (its commands go to the host). */
    private CommandFrame commandFrame() {
        // The frame is made once, over the window's bounds at that time; it does not follow later
        // moves of the window.
        if (commandFrame == null) {
            commandFrame = new CommandFrame(host().getHost(), window.getTitle());
            commandFrame.setBounds(window.getBounds());
        }
        return commandFrame;
    }

    /** A task of the project run in the background, its progress shown in the main window. */
    private static void run(TaskWorker task) {
        // The task runs in the background, so this returns without waiting.
        task.execute();
    }

    private JMenu projectMenu() {
        JMenu menu = new JMenu(Messages2.get("Project"));
        Application app = Application.getInstance();
        menu.add(item("Import files...", () -> new BatchImportDialog(window, host(), app).open(true, true)));
        menu.add(item("Import waypoints...", () -> WaypointFileImporter.importWaypoints(commandFrame(), host())));
        menu.add(item("Synchronise the import folder...", this::synchroniseImports));
        menu.add(item("Shared packages...", () -> new ItemSelectionDialog(window, host(), app).setVisible(true)));
        menu.addSeparator();
        menu.add(item("Export the document", () -> run(new ExportTask(host().getProgressPanel(), Application.getSession(), true, false))));
        menu.add(item("Reload the project settings", this::reloadProjectSettings));
        menu.add(item("Release...", this::openRelease));
        menu.addSeparator();
        menu.add(item("New virtual image...", this::newVirtualImage));
        menu.add(item("Record video...", () -> {
            // Without the feature, the user gets its message instead of the dialog.
            if (Feature.VIDEORECORDING.isEnabled()) {
                new VideoRecordingDialog(window);
            } else {
                JOptionPane.showMessageDialog(window, Feature.VIDEORECORDING.getMessage());
            }
        }));
        menu.addSeparator();
        menu.add(item("Preferences...", () -> new PreferencesDialog(window, host().getHost()).setVisible(true)));
        // There is one options dialog per menu bar. It is reused, so it shows what was saved.
        menu.add(item("Options...", () -> (options != null ? options : (options = new ScanOptionsDialog(window))).setVisible(true)));
        return menu;
    }

    /** The settings file of the project's folder, read in the background into the host's settings. */
    private void reloadProjectSettings() {
        ConfigLoadTask task = new ConfigLoadTask(host().getProgressPanel(), new org.jogamp.vecmath.Point3d(), Application.getRootFolder());
        // The listener is added before the task runs, so the done event cannot be missed.
        task.addListener(new TaskEventListener() {
            @Override
            public void taskDone(TaskWorkerEvent event) {
                // The read settings are merged only when the task marks them OK. A failed read
                // leaves the host's settings as they were.
                PropertyMap read = task.getConfig2();
                if (read != null && read.getBoolean(ConfigLoader.OK, false)) {
                    host().getSettings().addAll(read);
                }
            }
        });
        run(task);
    }

    /** The import folder's packages, as the report of the last synchronisation has them, checked again and shown. */
    private void synchroniseImports() {
        ValidationEnvironment environment = ValidationEnvironment.getInstance();
        // The items are loaded from the report file only while no dialog exists; after that they
        // are only refreshed.
        if (environment.getDialog() == null) {
            environment.setItems(ValidationEnvironment.loadItems(
                    java.nio.file.Paths.get(Application.getInstance().getProjectsFolder(), ValidationEnvironment.reportName).toString()),
                    Application.getInstance());
        }
        environment.refreshItems(false);
        environment.showDialog();
    }

    /** The current release (a new one of the project where none is open), edited and published in its dialog. */
    private void openRelease() {
        DockController releases = DockController.getInstance();
        // Without a current release, one named after the project (empty where no project is open)
        // is opened first.
        if (releases.getCurrentRelease() == null) {
            BaseFolder project = Application.getRootFolder();
            releases.openReleases(java.util.Collections.singletonList(new Release(project != null ? project.getName() : "")), false);
        }
        new ReleaseDialog(window, releases.getCurrentRelease()).showAndWait();
    }

    /** A virtual image of the walk view's camera (the scene's origin where no walk view is open) on the active page. */
    private void newVirtualImage() {
        WalkViewPanel view = host().getWalkView();
        // With no walk view, the camera is the identity transform, at the scene's origin.
        org.jogamp.java3d.Transform3D camera = view != null ? view.getCanvas().getViewTransform() : new org.jogamp.java3d.Transform3D();
        BaseFolder active = Application.getInstance().getActivePage();
        Formats pages = Application.getRootFolder() != null ? Application.getRootFolder().getContents() : null;
        // The page is the active page when it is a data file, else the contents' root node, else
        // null.
        DataFile page = active instanceof DataFile ? (DataFile) active : pages != null ? pages.getRootNode() : null;
        new ImageItemDialog(window, camera, ItemDataKind.VIRTUAL, page, Messages2.get("Virtual image"));
    }

    /** The popup menu of the project's document: its display switches, its parts and its presets (see MenuFactory). */
    PopupMenuBuilder documentMenu() {
        Session document = Application.getSession();
        List<MenuItem> items = new java.util.ArrayList<MenuItem>();
        // Without a document, the popup has no items.
        if (document != null) {
            MenuFactory.addDrawItems(items, document);
            MenuFactory.addMapItems(items, document);
            MenuFactory.add3DItems(items, document);
            MenuFactory.addVisibilityItems(items, document);
        }
        return new PopupMenuBuilder(items);
    }

    /** The window of the registered item sets: its buttons clean up, purge and apply the changes of their items. */
    private void openItemSets() {
        ItemSetsWindow context = new ItemSetsWindow(Messages2.get("Item sets"));
        javax.swing.JPanel buttons = new javax.swing.JPanel();
        buttons.add(new javax.swing.JButton(new CleanupAction(context, Messages2.get("Clean up..."))));
        buttons.add(new javax.swing.JButton(new PurgeAction(context, Messages2.get("Purge..."))));
        buttons.add(new javax.swing.JButton(new ApplyChangesAction(context, Messages2.get("Apply changes..."))));
        context.getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);
        context.getContentPane().add(new JScrollPane(itemList(context)));
        // The scene view takes the window, so it is set once the window exists and before the
        // window is packed.
        context.setSceneView(new SceneView(context, EventBus.getInstance(), true));
        context.getContentPane().add(context.getSceneView(), java.awt.BorderLayout.EAST);
        context.pack();
        context.setLocationRelativeTo(window);
        context.setVisible(true);
    }

    /**
     * The items of the registered sets, worked on in the window: a right click on one opens its context menu
     * (ItemMenuProvider).
     */
    private static javax.swing.JList<Descriptor> itemList(ItemSetsWindow context) {
        javax.swing.DefaultListModel<Descriptor> items = new javax.swing.DefaultListModel<Descriptor>();
        java.util.Map<Descriptor, ItemSet> sets = new java.util.HashMap<Descriptor, ItemSet>();
        for (PropertyMap entry : Checks.items) {
            // Every entry of the registered items must hold its ItemSet under SET_KEY.
            ItemSet set = (ItemSet) entry.get(ItemSetsWindow.SET_KEY);
            set.setContext(context);
            for (Descriptor item : set.getItems()) {
                item.setHost(context);
                // Each item maps to its set, so the popup finds the set of a clicked item. An item
                // in two sets maps to the last one.
                sets.put(item, set);
                items.addElement(item);
            }
        }
        javax.swing.JList<Descriptor> list = new javax.swing.JList<Descriptor>(items);
        list.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                // The trigger is checked on both press and release, since platforms differ on
                // which one is the popup trigger.
                popup(e);
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent e) {
                popup(e);
            }

            private void popup(java.awt.event.MouseEvent e) {
                int index = list.locationToIndex(e.getPoint());
                // locationToIndex gives -1 on an empty list. A click below the last row gives the
                // last row.
                if (e.isPopupTrigger() && index >= 0) {
                    Descriptor item = items.get(index);
                    // The clicked row is selected before its menu opens.
                    list.setSelectedIndex(index);
                    new PopupMenuBuilder(new ItemMenuProvider(sets.get(item), item).buildMenuItems(list)).show(list, e.getX(), e.getY());
                }
            }
        });
        return list;
    }

    /** The settings of the program's tables, edited in a table. */
    private void openSettingsTable() {
        JFrame frame = new JFrame(Messages2.get("Settings table"));
        // The frame is disposed on close, so closing neither ends the program nor leaves the frame
        // hidden.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(new JScrollPane(new JTable(new ConfigTableModel(AppSettings.getInstance()))));
        frame.pack();
        frame.setLocationRelativeTo(window);
        frame.setVisible(true);
    }
}
