/*
 * Builds the application's one main window: tabs for a time-grid view with a run/stop tool bar, a
 * time-grid list, and a searchable tree table for each catalog of the MainWindowSession
 * controller, with a ninth catalog when Feature.MY4D_EXTENDED is enabled. The constructor claims
 * the static instance slot, creates the controller and listens to it, builds the tables from
 * SettingsLoader, and lays out the tabs and tool bar. It then starts a scheduled TimerListener
 * that refreshes both time grids. onEventA and onEventI copy the controller's time into the item
 * panel. All text, config keys and filter descriptions come by index from the strings table, which
 * the static initializer fills.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

import app.text.Tile;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

/**
 * Listens to the MainWindowSession it creates. At most one constructor call gets past the instance
 * check, because the check throws IllegalStateException once instance is set, and nothing in the
 * class clears it.
 */
public class MainWindow extends JFrame implements ObjectListener {
    /**
     * Unit increment for the vertical scroll bars of both time-grid panes. The static initializer
     * sets it to 30, and onEventA and onEventI apply it again each time they run.
     */
    public static int scrollIncrement;
    /**
     * loadCatalog adds this filter to its chooser and preselects it. Like the other filters, it is
     * built in the static initializer from entries of the strings table.
     */
    public static final FileFilter dataFileFilter;
    public static final FileFilter imageFileFilter;
    public static final FileFilter audioFileFilter;
    public static final FileFilter videoFileFilter;
    public static final FileFilter textFileFilter;
    public static final FileFilter archiveFileFilter;
    /**
     * Time grid shown in the main tab. It is created after every catalog table exists, and it is
     * resized to its computed height on each run toggle and in onEventA and onEventI.
     */
    TimeGridPanel itemPanel = null;
    /**
     * ApplicationContext passed to the constructor. It receives the new controller through
     * setSession and supplies the icon property keys, the report loading and the message display
     * used by loadCatalog.
     */
    private ApplicationContext settings = null;
    /**
     * Session created by the constructor from settings. This window registers as its listener, and
     * every catalog table is handed either to it or to one of its catalogs.
     */
    MainWindowSession controller = null;
    JRadioButton alwaysOnTopButton = null;
    /**
     * Bound properties for section one's search panel, used when the root config has no entry of
     * its own for that section.
     */
    protected static final String[] defaultColumns;
    /**
     * Fallback bound properties for the search panels of sections two through nine, each of which
     * has its own root-config key that can replace it.
     */
    protected static final String[] secondaryDefaultColumns;
    /**
     * Replaced by the constructor's config argument before createToolBar runs. getLastSegment and
     * normalizeName read the tool bar texts from it, so those texts come from the caller's map.
     */
    PropertyMap config = new PropertyMap();

    private JScrollPane scrollPane;
    boolean initialized = false;
    private JTabbedPane tabbedPane;
    /**
     * Maps each tab title to its position and is filled in step with addTab. buildTitle compares
     * the selected tab against these entries, so every key it looks up must have been put here.
     */
    private HashMap<String, Integer> tabIndexMap = new HashMap<String, Integer>();
    /**
     * The number in a field name does not follow its section. tableOne holds section four's table,
     * tableTwo section three's, tableThree section two's, tableFour section five's and tableFive
     * section six's. Section one's table is kept in no field: only the controller holds it.
     */
    private FourthCatalogTable tableOne;
    private ThirdCatalogTable tableTwo;
    private SecondCatalogTable tableThree;
    private LocationCatalogTable tableFour;
    private TreeTableDialogPanel tableFive;
    /**
     * Second time grid, placed in its own tab and built with a null second argument. It is
     * registered with the refresh timer next to itemPanel.
     */
    TimeGridPanel listPanel = null;
    /**
     * Runs on its own scheduled thread at the period derived from refreshIntervalNanos.
     * syncCalendars sets its start, end, view start and position.
     */
    private TimerListener refreshTimer;
    CountdownFrame updater;
    /**
     * The constructor assigns this field twice, once for section two and once for section three,
     * and never again. Section three's model is therefore the one it keeps; the other sections'
     * models are locals.
     */
    private CatalogTreeModel treeModel;
    /**
     * tableSix, tableSeven and tableEight hold the tables of sections seven, eight and nine.
     * tableEight stays null unless Feature.MY4D_EXTENDED is enabled.
     */
    private FrameCatalogTable tableSix;
    private SegmentCatalogTable tableSeven;
    private LocatorCatalogTable tableEight;
    JButton toggleButton;
    /**
     * Refresh period in nanoseconds. The default is about one sixtieth of a second, but the
     * constructor calls setRefreshRate(30) before reading the field. The timer therefore starts
     * from about 33,333,333 ns, which integer division turns into 33 ms.
     */
    private long refreshIntervalNanos = 16666667L;
    /**
     * Set by the first constructor call, under the class lock, before the rest of the window is
     * built. No code in this class clears it.
     */
    private static MainWindow instance;

    public TimeGridPanel getItemPanel() {
        return this.itemPanel;
    }

    public ApplicationContext getSettings() {
        return this.settings;
    }

    public MainWindowSession getController() {
        return this.controller;
    }

    public PropertyMap getConfig() {
        return this.config;
    }

    public JScrollPane getScrollPane() {
        return this.scrollPane;
    }

    /**
     * Returns the live map, not a copy. A caller that changes it changes the tab indexes
     * buildTitle compares against.
     */
    public HashMap<String, Integer> getTabIndexMap() {
        return this.tabIndexMap;
    }

    public FourthCatalogTable getTableOne() {
        return this.tableOne;
    }

    public ThirdCatalogTable getTableTwo() {
        return this.tableTwo;
    }

    public SecondCatalogTable getTableThree() {
        return this.tableThree;
    }

    public LocationCatalogTable getTableFour() {
        return this.tableFour;
    }

    public TreeTableDialogPanel getTableFive() {
        return this.tableFive;
    }

    public TimeGridPanel getListPanel() {
        return this.listPanel;
    }

    public TimerListener getRefreshTimer() {
        return this.refreshTimer;
    }

    public FrameCatalogTable getTableSix() {
        return this.tableSix;
    }

    public SegmentCatalogTable getTableSeven() {
        return this.tableSeven;
    }

    public LocatorCatalogTable getTableEight() {
        return this.tableEight;
    }

    public JTabbedPane getTabbedPane() {
        return this.tabbedPane;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Passes the rate through CollectionUtil.clamp with bounds 0.1 and 60, then stores one over
     * it, in nanoseconds. A rate of 30 gives 1/30 s, about 33,333,333 ns; a rate of 0.1 gives
     * about 10 s, 10,000,000,000 ns, which is why the field is a long. Only the constructor reads
     * the field, when it creates and schedules the timer, so a later call leaves the running
     * schedule as it was.
     */
    public void setRefreshRate(float refreshRate) {
        float adjustedRate = CollectionUtil.clamp(refreshRate, 0.1F, 60.0F);
        float secondsPerFrame = 1.0F / adjustedRate;
        this.refreshIntervalNanos = (long) (secondsPerFrame * 1E09F);
    }

    /**
     * Looks up the parameter key in config and returns the text after the last match of the regex
     * strings[18]. A value with no match comes back whole. Because split drops trailing empty
     * pieces, a value that ends in the separator yields the piece before it: 'a/b/' split on '/'
     * gives b. createToolBar calls it for the button texts.
     */
    public String getLastSegment(String parameter) {
        String[] parts = ((String) this.config.get(parameter)).replace("", "").split(strings[18]);
        return parts[parts.length - 1];
    }

    /**
     * Splits the config value for the parameter key on the regex strings[47] and joins the pieces
     * with '/' without the last piece. For example, four pieces a, b, c and d give a/b/c. When
     * MainWindowSession.getFlags() is non-null, two pieces a and b give just a; when it is null,
     * the j == 1 clause keeps b as well and the result is a/b.
     */
    public String normalizeName(String parameter) {
        String name = "";
        String[] flags = MainWindowSession.getFlags();
        String[] segments = ((String) this.config.get(parameter)).replace("", "").split(strings[47]);
        name = segments[0];
        // without flow flags the first inner segment is appended unconditionally
        for (int j = 1; (flags == null && j == 1) || j < segments.length - 1; j++) {
            name = name + "/" + segments[j];
        }

        return name + "";
    }

    /**
     * Returns null until a constructor call has passed its instance check.
     */
    public static MainWindow getInstance() {
        return instance;
    }

    /**
     * Builds the whole window in a fixed order: the singleton check, the controller, the catalog
     * sections, the time grids, the tool bar and tabs, and finally the refresh timer. Later steps
     * depend on earlier ones: createToolBar reads config, buildTitle reads the filled tab pane,
     * and syncCalendars and the schedule both need refreshTimer. A second call throws
     * IllegalStateException before it touches any field.
     */
    public MainWindow(ApplicationContext settings, PropertyMap config) {
        // Read once here and used at the end of the constructor to decide whether Counter
        // advances.
        String[] flags = MainWindowSession.getFlags();
        // The check and the assignment share the class lock, so two threads constructing at the
        // same time cannot both pass. instance is set before the rest of the window is built, so
        // getInstance can return a window that is still being constructed.
        synchronized (MainWindow.class) {
            if (instance != null) {
                throw new IllegalStateException(strings[165]);
            } else {
                instance = this;
            }
        }

        // The caller's maps replace the field initializers. settings is used right away, to link
        // the session, so it has to be in place before anything else is built.
        this.config = config;
        this.settings = settings;
        // The controller and settings are linked both ways, and the controller is registered with
        // the Application. This window then joins the controller's listeners, which is how
        // onEventA and onEventI reach it.
        this.controller = new MainWindowSession(this.settings);
        this.settings.setSession(this.controller);
        Application.getInstance().register(this.controller);
        this.controller.addListener(this);
        // The frame starts at 1000 by 1000 at the screen origin. The later getWidth() and
        // getHeight() calls in the constructor read these values, so the main time grid's first
        // preferred size is 1000 by 1000.
        this.setBounds(0, 0, 1000, 1000);
        this.setTitle(strings[141]);
        // The window icon is looked up as a base resource whose name is a strings table entry.
        URL iconUrl = AppResourceLocator.getBaseResource(strings[1]);
        Image img = Toolkit.getDefaultToolkit().getImage(iconUrl);
        this.setIconImage(img);
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // This call has to come before the timer is created near the end of the constructor,
        // because that is where refreshIntervalNanos becomes the schedule period.
        this.setRefreshRate(30.0F);
        // Section one
        FirstCatalog catalogSessionOne = this.controller.getFirstCatalog();
        // Every section follows one recipe. It takes the catalog root from the controller and the
        // column tokens, sortable flag and row height from SettingsLoader, builds type and format
        // maps from the tokens, and puts a CatalogTreeModel over the root. It then builds the
        // table, a TypedColumnRenderer on its tree column and the expand and collapse icons, and
        // adds a TableSearchPanel that feeds filters to the table.
        XmlNode catalogNode = catalogSessionOne.getRoot();
        String[] fieldNamesOne = SettingsLoader.getSectionOneTokens();
        boolean isSortableSectionOne = SettingsLoader.isSectionOneEnabled();
        int rowHeightOne = SettingsLoader.getSectionOneSize();
        SettingsLoader.getSectionOneName();
        PropertyMap PropertyMap1 = ConfigParser.createTypeMap(fieldNamesOne);
        PropertyMap PropertyMap2 = ConfigParser.createFormatMap(fieldNamesOne);
        ArrayList SectionOneList = SettingsLoader.getSectionOneList();
        PropertyMap SectionOneSub = SettingsLoader.getSectionOneSub();
        // Declared as a local, this model hides the treeModel field until the constructor ends. In
        // later sections a bare treeModel means this model, and this.treeModel means the field.
        CatalogTreeModel treeModel = new CatalogTreeModel(catalogNode, fieldNamesOne);
        CatalogTreeListener modelListener = new CatalogTreeListener();
        treeModel.addTreeModelListener(modelListener);
        // SettingsLoader.rootConfig is shared by every section's table. It also supplies the key
        // that names each search panel's bound properties.
        FirstCatalogTable tableSessionOne = new FirstCatalogTable(catalogSessionOne, treeModel, fieldNamesOne, SettingsLoader.rootConfig, isSortableSectionOne, rowHeightOne, PropertyMap1, PropertyMap2, SectionOneList, SectionOneSub);
        // A tree column of -1 skips the custom renderer. An exception thrown while installing the
        // renderer is only logged at debug level, and construction carries on with the column's
        // existing renderer.
        int column = tableSessionOne.getTreeColumn();
        if (column != -1) {
            TypedColumnRenderer treeCellRenderer = new TypedColumnRenderer(tableSessionOne);
            try {
                tableSessionOne.getColumnModel().getColumn(column).setCellRenderer(treeCellRenderer);
            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }

        // Section one's table is handed to the controller and kept in no field of this window, so
        // other code reaches it through the controller.
        this.controller.setFirstTable(tableSessionOne);
        // Each icon is resolved from a settings property key and passed to
        // ValueFormatter.scaleIcon with the argument 20. Section one uses its own pair of keys;
        // every later section shares one other pair.
        tableSessionOne.setExpandedIcon(ValueFormatter.scaleIcon(AppResourceLocator.getBaseResource((String) this.settings.getProperties().get(strings[84])), 20));
        tableSessionOne.setCollapsedIcon(ValueFormatter.scaleIcon(AppResourceLocator.getBaseResource((String) this.settings.getProperties().get(strings[10])), 20));
        // Every section's table turns on auto-created row sorting.
        tableSessionOne.setAutoCreateRowSorter(true);
        // Starts from defaultColumns. A root-config entry replaces it, split on a literal '|' that
        // is escaped because split takes a regex, so 'a|b|c' binds the three properties a, b and
        // c.
        String[] boundPropertiesSectionOne = defaultColumns;
        String boundPropertiesConfigSectionOne = (String) SettingsLoader.rootConfig.get(strings[68]);
        if (boundPropertiesConfigSectionOne != null) {
            boundPropertiesSectionOne = boundPropertiesConfigSectionOne.split("\\|");
        }

        // The search panel reports filter changes to the table registered through
        // addFilterListener.
        TableSearchPanel FilterPanelSectionOne = new TableSearchPanel(this.settings, boundPropertiesSectionOne);
        FilterPanelSectionOne.addFilterListener(tableSessionOne);
        JPanel filterPanelSectionOne = new JPanel(new BorderLayout());
        // The filter panel and the table's scroll pane go into the BorderLayout under the
        // constraints strings[105] and strings[22]. Every section panel and the root panel use the
        // same pair.
        filterPanelSectionOne.add(FilterPanelSectionOne, strings[105]);
        filterPanelSectionOne.add(new JScrollPane(tableSessionOne), strings[22]);
        // Section two
        SecondCatalog catalogSessionTwo = this.controller.getSecondCatalog();
        XmlNode catalogNodeSessionTwo = catalogSessionTwo.getRoot();
        String[] fieldNamesTwo = SettingsLoader.getSectionTwoTokens();
        boolean isSortableSectionTwo = SettingsLoader.isSectionTwoEnabled();
        int rowHeightTwo = SettingsLoader.getSectionTwoSize();
        SettingsLoader.getSectionTwoName();
        PropertyMap PropertyMap3 = ConfigParser.createTypeMap(fieldNamesTwo);
        PropertyMap PropertyMap4 = ConfigParser.createFormatMap(fieldNamesTwo);
        SettingsLoader.getSectionTwoList();
        SettingsLoader.getSectionOneSub();
        // Stored in the treeModel field, which section three then overwrites.
        this.treeModel = new CatalogTreeModel(catalogNodeSessionTwo, fieldNamesTwo);
        modelListener = new CatalogTreeListener();
        treeModel.addTreeModelListener(modelListener);
        // Section two's table goes into tableThree. Sections two and three both pass null for the
        // last two arguments, the list and the sub map.
        this.tableThree = new SecondCatalogTable(catalogSessionTwo, this.treeModel, fieldNamesTwo, SettingsLoader.rootConfig, isSortableSectionTwo, rowHeightTwo, PropertyMap3, PropertyMap4, null, null);
        column = this.tableThree.getTreeColumn();
        if (column != -1) {
            TypedColumnRenderer treeCellRenderer = new TypedColumnRenderer(this.tableThree);
            try {
                this.tableThree.getColumnModel().getColumn(column).setCellRenderer(treeCellRenderer);
            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }

        // Sections one to three register their tables through controller setters. Sections four
        // onward instead attach the catalog to the controller and give the table to the catalog
        // through setTable.
        this.controller.setSecondTable(this.tableThree);
        this.tableThree.setExpandedIcon(ValueFormatter.scaleIcon(AppResourceLocator.getBaseResource((String) this.settings.getProperties().get(strings[144])), 20));
        this.tableThree.setCollapsedIcon(ValueFormatter.scaleIcon(AppResourceLocator.getBaseResource((String) this.settings.getProperties().get(strings[181])), 20));
        this.tableThree.setAutoCreateRowSorter(true);
        // Sections two onward fall back to secondaryDefaultColumns, each with its own root-config
        // key that can replace it.
        String[] boundPropertiesSessionTwo = secondaryDefaultColumns;
        String boundPropertiesConfigSessionTwo = (String) SettingsLoader.rootConfig.get(strings[179]);
        if (boundPropertiesConfigSessionTwo != null) {
            boundPropertiesSessionTwo = boundPropertiesConfigSessionTwo.split("\\|");
        }

        TableSearchPanel FilterPanelSessionTwo = new TableSearchPanel(this.settings, boundPropertiesSessionTwo);
        FilterPanelSessionTwo.addFilterListener(this.tableThree);
        JPanel panelSessionTwo = new JPanel(new BorderLayout());
        panelSessionTwo.add(FilterPanelSessionTwo, strings[105]);
        panelSessionTwo.add(new JScrollPane(this.tableThree), strings[22]);
        // Section three
        ThirdCatalog catalogSessionThree = this.controller.getThirdCatalog();
        XmlNode catalogNodeSessionThree = catalogSessionThree.getRoot();
        String[] fieldNamesThree = SettingsLoader.getSectionThreeTokens();
        boolean isSortableSectionThree = SettingsLoader.isSectionThreeEnabled();
        int rowHeightThree = SettingsLoader.getSectionThreeSize();
        SettingsLoader.getSectionThreeName();
        PropertyMap PropertyMap5 = ConfigParser.createTypeMap(fieldNamesThree);
        PropertyMap PropertyMap6 = ConfigParser.createFormatMap(fieldNamesThree);
        SettingsLoader.getSectionTwoList();
        SettingsLoader.getSectionOneSub();
        this.treeModel = new CatalogTreeModel(catalogNodeSessionThree, fieldNamesThree);
        modelListener = new CatalogTreeListener();
        treeModel.addTreeModelListener(modelListener);
        // Section three's table goes into tableTwo.
        this.tableTwo = new ThirdCatalogTable(catalogSessionThree, this.treeModel, fieldNamesThree, SettingsLoader.rootConfig, isSortableSectionThree, rowHeightThree, PropertyMap5, PropertyMap6, null, null);
        column = this.tableTwo.getTreeColumn();
        if (column != -1) {
            TypedColumnRenderer treeCellRenderer = new TypedColumnRenderer(this.tableTwo);
            try {
                this.tableTwo.getColumnModel().getColumn(column).setCellRenderer(treeCellRenderer);
            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }

        this.controller.setThirdTable(this.tableTwo);
        this.tableTwo.setExpandedIcon(ValueFormatter.scaleIcon(AppResourceLocator.getBaseResource((String) this.settings.getProperties().get(strings[144])), 20));
        this.tableTwo.setCollapsedIcon(ValueFormatter.scaleIcon(AppResourceLocator.getBaseResource((String) this.settings.getProperties().get(strings[181])), 20));
        this.tableTwo.setAutoCreateRowSorter(true);
        String[] boundPropertiesSessionThree = secondaryDefaultColumns;
        String boundPropertiesConfigSessionThree = (String) SettingsLoader.rootConfig.get(strings[78]);
        if (boundPropertiesConfigSessionThree != null) {
            boundPropertiesSessionThree = boundPropertiesConfigSessionThree.split("\\|");
        }

        TableSearchPanel FilterPanelSessionThree = new TableSearchPanel(this.settings, boundPropertiesSessionThree);
        FilterPanelSessionThree.addFilterListener(this.tableTwo);
        JPanel panelSessionThree = new JPanel(new BorderLayout());
        panelSessionThree.add(FilterPanelSessionThree, strings[105]);
        panelSessionThree.add(new JScrollPane(this.tableTwo), strings[22]);
        // Section four
        FourthCatalog catalogSessionFour = this.controller.getFourthCatalog();
        // The fourth catalog is read from the controller and attached back to it before its table
        // exists. The table is linked to the catalog later, through setTable.
        this.controller.attachFourthCatalog(catalogSessionFour);
        XmlNode catalogNodeSessionFour = catalogSessionFour.getRoot();
        String[] fieldNamesFour = SettingsLoader.getSectionFourTokens();
        boolean isSortableSectionFour = SettingsLoader.isSectionFourEnabled();
        int rowHeightFour = SettingsLoader.getSectionFourSize();
        SettingsLoader.getSectionFourName();
        PropertyMap PropertyMap7 = ConfigParser.createTypeMap(fieldNamesFour);
        PropertyMap PropertyMap8 = ConfigParser.createFormatMap(fieldNamesFour);
        ArrayList SectionFourList = SettingsLoader.getSectionFourList();
        SettingsLoader.getSectionOneSub();
        // This model is a local, so the treeModel field keeps section three's model.
        CatalogTreeModel fourthTreeModel = new CatalogTreeModel(catalogNodeSessionFour, fieldNamesFour);
        modelListener = new CatalogTreeListener();
        treeModel.addTreeModelListener(modelListener);
        // Section four's table goes into tableOne. It receives SettingsLoader's section-four list
        // but no sub map.
        this.tableOne = new FourthCatalogTable(catalogSessionFour, fourthTreeModel, fieldNamesFour, SettingsLoader.rootConfig, isSortableSectionFour, rowHeightFour, PropertyMap7, PropertyMap8, SectionFourList, null);
        column = this.tableOne.getTreeColumn();
        if (column != -1) {
            TypedColumnRenderer treeCellRenderer = new TypedColumnRenderer(this.tableOne);
            try {
                this.tableOne.getColumnModel().getColumn(column).setCellRenderer(treeCellRenderer);
            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }

        catalogSessionFour.setTable(this.tableOne);
        this.tableOne.setExpandedIcon(ValueFormatter.scaleIcon(AppResourceLocator.getBaseResource((String) this.settings.getProperties().get(strings[144])), 20));
        this.tableOne.setCollapsedIcon(ValueFormatter.scaleIcon(AppResourceLocator.getBaseResource((String) this.settings.getProperties().get(strings[181])), 20));
        this.tableOne.setAutoCreateRowSorter(true);
        String[] boundPropertiesForSectionFour = secondaryDefaultColumns;
        String boundPropertiesConfigForSectionFour = (String) SettingsLoader.rootConfig.get(strings[108]);
        if (boundPropertiesConfigForSectionFour != null) {
            boundPropertiesForSectionFour = boundPropertiesConfigForSectionFour.split("\\|");
        }

        TableSearchPanel FilterPanelSessionFour = new TableSearchPanel(this.settings, boundPropertiesForSectionFour);
        FilterPanelSessionFour.addFilterListener(this.tableOne);
        JPanel panelSessionFour = new JPanel(new BorderLayout());
        panelSessionFour.add(FilterPanelSessionFour, strings[105]);
        panelSessionFour.add(new JScrollPane(this.tableOne), strings[22]);

        // Section five
        LocationCatalog catalogLocationInfo = this.controller.getLocationCatalog();
        this.controller.attachLocationCatalog(catalogLocationInfo);
        XmlNode catLocationNode = catalogLocationInfo.getRoot();
        String[] fieldNamesLocation = SettingsLoader.getSectionFiveTokens();
        boolean isSortableSectionLocation = SettingsLoader.isSectionFiveEnabled();
        int rowHeightLocation = SettingsLoader.getSectionFiveSize();
        SettingsLoader.getSectionFiveName();
        PropertyMap PropertyMap9 = ConfigParser.createTypeMap(fieldNamesLocation);
        PropertyMap PropertyMap10 = ConfigParser.createFormatMap(fieldNamesLocation);
        ArrayList SectionLocationList = SettingsLoader.getSectionFiveList();
        PropertyMap SectionLocationSub = SettingsLoader.getSectionFiveSub();
        CatalogTreeModel catalogTreeModel = new CatalogTreeModel(catLocationNode, fieldNamesLocation);
        CatalogTreeListener modelLocation = new CatalogTreeListener();
        treeModel.addTreeModelListener(modelLocation);
        this.tableFour = new LocationCatalogTable(catalogLocationInfo, catalogTreeModel, fieldNamesLocation, SettingsLoader.rootConfig, isSortableSectionLocation, rowHeightLocation, PropertyMap9, PropertyMap10, SectionLocationList, SectionLocationSub);
        column = this.tableFour.getTreeColumn();
        if (column != -1) {
            TypedColumnRenderer treeCellRenderer = new TypedColumnRenderer(this.tableFour);
            try {
                this.tableFour.getColumnModel().getColumn(column).setCellRenderer(treeCellRenderer);
            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }

        catalogLocationInfo.setTable(this.tableFour);
        this.tableFour.setExpandedIcon(ValueFormatter.scaleIcon(AppResourceLocator.getBaseResource((String) this.settings.getProperties().get(strings[144])), 20));
        this.tableFour.setCollapsedIcon(ValueFormatter.scaleIcon(AppResourceLocator.getBaseResource((String) this.settings.getProperties().get(strings[181])), 20));
        this.tableFour.setAutoCreateRowSorter(true);
        String[] boundPropertiesList = secondaryDefaultColumns;
        String boundPropertiesFive = (String) SettingsLoader.rootConfig.get(strings[54]);
        if (boundPropertiesFive != null) {
            boundPropertiesList = boundPropertiesFive.split("\\|");
        }

        TableSearchPanel FilterPanelLocation = new TableSearchPanel(this.settings, boundPropertiesList);
        FilterPanelLocation.addFilterListener(this.tableFour);
        JPanel panelSessionLocation = new JPanel(new BorderLayout());
        panelSessionLocation.add(FilterPanelLocation, strings[105]);
        panelSessionLocation.add(new JScrollPane(this.tableFour), strings[22]);
        // Section six
        LocationTableCatalog TlocationTreeTable = this.controller.getLocationTableCatalog();
        this.controller.attachLocationTableCatalog(TlocationTreeTable);
        XmlNode TlocationfourNode = TlocationTreeTable.getRoot();
        String[] initLocationGraphicTokens = SettingsLoader.getSectionSixTokens();
        boolean sLocationEnabled = SettingsLoader.isSectionSixEnabled();
        int initRowHeight = SettingsLoader.getSectionSixSize();
        SettingsLoader.getSectionSixName();
        PropertyMap dataTypeMap = ConfigParser.createTypeMap(initLocationGraphicTokens);
        PropertyMap dataFormatMap = ConfigParser.createFormatMap(initLocationGraphicTokens);
        ArrayList tokenArrayList = SettingsLoader.getSectionSixList();
        SettingsLoader.getSectionOneSub();
        CatalogTreeModel locationTableTreeModel = new CatalogTreeModel(TlocationfourNode, initLocationGraphicTokens);
        modelListener = new CatalogTreeListener();
        treeModel.addTreeModelListener(modelListener);
        this.tableFive = new TreeTableDialogPanel(TlocationTreeTable, locationTableTreeModel, initLocationGraphicTokens, SettingsLoader.rootConfig, sLocationEnabled, initRowHeight, dataTypeMap, dataFormatMap, tokenArrayList, null);
        column = this.tableFive.getTreeColumn();
        if (column != -1) {
            TypedColumnRenderer treeCellRenderer = new TypedColumnRenderer(this.tableFive);
            try {
                this.tableFive.getColumnModel().getColumn(column).setCellRenderer(treeCellRenderer);
            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }

        }


        TlocationTreeTable.setTable(this.tableFive);
        this.tableFive.setExpandedIcon(ValueFormatter.scaleIcon(AppResourceLocator.getBaseResource((String) this.settings.getProperties().get(strings[144])), 20));
        this.tableFive.setCollapsedIcon(ValueFormatter.scaleIcon(AppResourceLocator.getBaseResource((String) this.settings.getProperties().get(strings[181])), 20));
        this.tableFive.setAutoCreateRowSorter(true);
        String[] boundLocationGraphics = secondaryDefaultColumns;
        String locationGraphics = (String) SettingsLoader.rootConfig.get(strings[121]);
        if (locationGraphics != null) {
            boundLocationGraphics = locationGraphics.split("\\|");
        }

        TableSearchPanel FilterPanelTreeTable = new TableSearchPanel(this.settings, boundLocationGraphics);
        FilterPanelTreeTable.addFilterListener(this.tableFive);
        JPanel panelLocationGraphic = new JPanel(new BorderLayout());
        panelLocationGraphic.add(FilterPanelTreeTable, strings[105]);
        panelLocationGraphic.add(new JScrollPane(this.tableFive), strings[22]);
        // Section seven
        FrameCatalog TFrameInfo = this.controller.getFrameCatalog();
        this.controller.attachFrameCatalog(TFrameInfo);
        XmlNode TFrameNode = TFrameInfo.getRoot();
        String[] sFrameInfoTokens = SettingsLoader.getSectionSevenTokens();
        boolean sFrameEnabled = SettingsLoader.isSectionSevenEnabled();
        int sFrameSize = SettingsLoader.getSectionSevenSize();
        SettingsLoader.getSectionSevenName();
        PropertyMap tokenFormatMap = ConfigParser.createTypeMap(sFrameInfoTokens);
        PropertyMap tokenDataMap = ConfigParser.createFormatMap(sFrameInfoTokens);
        ArrayList SectionSevenList = SettingsLoader.getSectionSevenList();
        SettingsLoader.getSectionOneSub();
        CatalogTreeModel frameTreeModel = new CatalogTreeModel(TFrameNode, sFrameInfoTokens);
        modelListener = new CatalogTreeListener();
        treeModel.addTreeModelListener(modelListener);
        this.tableSix = new FrameCatalogTable(TFrameInfo, frameTreeModel, sFrameInfoTokens, SettingsLoader.rootConfig, sFrameEnabled, sFrameSize, tokenFormatMap, tokenDataMap, SectionSevenList, null);
        column = this.tableSix.getTreeColumn();
        if (column != -1) {
            TypedColumnRenderer treeCellRenderer = new TypedColumnRenderer(this.tableSix);
            try {
                this.tableSix.getColumnModel().getColumn(column).setCellRenderer(treeCellRenderer);
            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }

        }

        TFrameInfo.setTable(this.tableSix);
        this.tableSix.setExpandedIcon(ValueFormatter.scaleIcon(AppResourceLocator.getBaseResource((String) this.settings.getProperties().get(strings[144])), 20));
        this.tableSix.setCollapsedIcon(ValueFormatter.scaleIcon(AppResourceLocator.getBaseResource((String) this.settings.getProperties().get(strings[181])), 20));
        this.tableSix.setAutoCreateRowSorter(true);
        String[] boundFrameInfo = secondaryDefaultColumns;
        String FrameInfoField = (String) SettingsLoader.rootConfig.get(strings[183]);
        if (FrameInfoField != null) {
            boundFrameInfo = FrameInfoField.split("\\|");
        }

        TableSearchPanel FrameInfoFilterPanel = new TableSearchPanel(this.settings, boundFrameInfo);
        FrameInfoFilterPanel.addFilterListener(this.tableSix);
        JPanel FrameInfoPanel = new JPanel(new BorderLayout());
        FrameInfoPanel.add(FrameInfoFilterPanel, strings[105]);
        FrameInfoPanel.add(new JScrollPane(this.tableSix), strings[22]);
        // Section eight
        SegmentCatalog segmentInfoSession = this.controller.getSegmentCatalog();
        this.controller.attachSegmentCatalog(segmentInfoSession);
        XmlNode segmentInfoNodeSession = segmentInfoSession.getRoot();
        String[] initSegmentToken = SettingsLoader.getSectionEightTokens();
        SettingsLoader.isSectionEightEnabled();
        int tokenEight = SettingsLoader.getSectionEightSize();
        SettingsLoader.getSectionEightName();
        PropertyMap typeMap = ConfigParser.createTypeMap(initSegmentToken);
        PropertyMap valFormat = ConfigParser.createFormatMap(initSegmentToken);
        ArrayList sLegnth = SettingsLoader.getSectionEightList();
        PropertyMap mSegmentMap = SettingsLoader.getSectionEightSub();
        CatalogTreeModel segmentTreeModel = new CatalogTreeModel(segmentInfoNodeSession, initSegmentToken);
        modelListener = new CatalogTreeListener();
        treeModel.addTreeModelListener(modelListener);
        this.tableSeven = new SegmentCatalogTable(segmentInfoSession, segmentTreeModel, initSegmentToken, SettingsLoader.rootConfig, sFrameEnabled, tokenEight, typeMap, valFormat, sLegnth, mSegmentMap);
        column = this.tableSeven.getTreeColumn();
        if (column != -1) {
            TypedColumnRenderer treeCellRenderer = new TypedColumnRenderer(this.tableSeven);
            try {
                this.tableSeven.getColumnModel().getColumn(column).setCellRenderer(treeCellRenderer);
            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }

        }

        segmentInfoSession.setTable(this.tableSeven);
        this.tableSeven.setExpandedIcon(ValueFormatter.scaleIcon(AppResourceLocator.getBaseResource((String) this.settings.getProperties().get(strings[144])), 20));
        this.tableSeven.setCollapsedIcon(ValueFormatter.scaleIcon(AppResourceLocator.getBaseResource((String) this.settings.getProperties().get(strings[181])), 20));
        this.tableSeven.setAutoCreateRowSorter(true);
        // Section eight's table is the only one that turns on horizontal scrolling.
        this.tableSeven.setHorizontalScrollEnabled(true);
        String[] boundSegmentInfo = secondaryDefaultColumns;
        String boundSegmentInfo2 = (String) SettingsLoader.rootConfig.get(strings[91]);
        if (boundSegmentInfo2 != null) {
            boundSegmentInfo = boundSegmentInfo2.split("\\|");
        }

        TableSearchPanel segmentInfoFilter = new TableSearchPanel(this.settings, boundSegmentInfo);
        segmentInfoFilter.addFilterListener(this.tableSeven);
        JPanel segmentInfoPanel = new JPanel(new BorderLayout());
        segmentInfoPanel.add(segmentInfoFilter, strings[105]);
        segmentInfoPanel.add(new JScrollPane(this.tableSeven), strings[22]);
        // Section nine, only with the extended feature
        JPanel extendedPanel = null;
        if (Feature.MY4D_EXTENDED.isEnabled()) {
            // Section nine is built only when the feature check passes. Without it, tableEight
            // stays null and the locator catalog is not attached to the controller.
            LocatorCatalog locatorModelSession = this.controller.getLocatorCatalog();
            this.controller.attachLocatorCatalog(locatorModelSession);
            XmlNode locDataNode = locatorModelSession.getRoot();
            String[] initLocatorDataTokens = SettingsLoader.getSectionNineTokens();
            SettingsLoader.isSectionNineEnabled();
            int locSize = SettingsLoader.getSectionNineSize();
            SettingsLoader.getSectionNineName();
            PropertyMap integerInfo = ConfigParser.createTypeMap(initLocatorDataTokens);
            PropertyMap numData = ConfigParser.createFormatMap(initLocatorDataTokens);
            ArrayList locList = SettingsLoader.getSectionEightList();
            PropertyMap locProp = SettingsLoader.getSectionNineSub();
            CatalogTreeModel locatorTreeModel = new CatalogTreeModel(locDataNode, initLocatorDataTokens);
            modelListener = new CatalogTreeListener();
            treeModel.addTreeModelListener(modelListener);
            this.tableEight = new LocatorCatalogTable(locatorModelSession, locatorTreeModel, initLocatorDataTokens, SettingsLoader.rootConfig, sFrameEnabled, locSize, integerInfo, numData, locList, locProp);
            column = this.tableEight.getTreeColumn();
            if (column != -1) {
                TypedColumnRenderer treeCellRenderer = new TypedColumnRenderer(this.tableEight);
                try {
                    this.tableEight.getColumnModel().getColumn(column).setCellRenderer(treeCellRenderer);
                } catch (Exception e) {
                    Log.logger.debug(Log.stackTrace(e));
                }

            }

            locatorModelSession.setTable(this.tableEight);
            this.tableEight.setExpandedIcon(ValueFormatter.scaleIcon(AppResourceLocator.getBaseResource((String) this.settings.getProperties().get(strings[144])), 20));
            this.tableEight.setCollapsedIcon(ValueFormatter.scaleIcon(AppResourceLocator.getBaseResource((String) this.settings.getProperties().get(strings[181])), 20));
            this.tableEight.setAutoCreateRowSorter(true);
            String[] boundLocatorInfo = secondaryDefaultColumns;
            String loctorInfoItem = (String) SettingsLoader.rootConfig.get(strings[65]);
            if (loctorInfoItem != null) {
                boundLocatorInfo = loctorInfoItem.split("\\|");
            }

            TableSearchPanel locatorFilterPanel = new TableSearchPanel(this.settings, boundLocatorInfo);
            locatorFilterPanel.addFilterListener(this.tableEight);
            extendedPanel = new JPanel(new BorderLayout());
            extendedPanel.add(locatorFilterPanel, strings[105]);
            extendedPanel.add(new JScrollPane(this.tableEight), strings[22]);
        }

        // The main time grid is created after every catalog table exists, and it receives this
        // window.
        this.itemPanel = new TimeGridPanel(this);
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new MigLayout("", strings[58], strings[37]));
        // Vertical scrolling is always shown and horizontal scrolling never is, so the grid is
        // sized to the frame width and grows downward. The panel keeps a reference to its scroll
        // pane.
        this.scrollPane = new JScrollPane(this.itemPanel);
        this.scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        this.itemPanel.setScrollPane(this.scrollPane);
        // The height computed here is discarded: the preferred size set further on uses the
        // frame's 1000 by 1000 instead.
        this.itemPanel.computeHeight();
        Dimension itemPanelDimensions = new Dimension(this.getWidth(), this.getHeight());
        // The unit increment is the static scrollIncrement, which is 30 after static
        // initialization.
        this.scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        this.scrollPane.setSize(itemPanelDimensions);
        mainPanel.add(this.scrollPane, strings[149]);
        JToolBar runToolBar = new JToolBar();
        runToolBar.setFloatable(false);
        // Toggles the controller's running state and relabels the button. handled becomes true
        // only when the controller was running and MainWindowSession.getFlags() is non-null; the
        // controller then stays stopped and the text is strings[194]. In every other case the
        // second branch runs and leaves the controller running with the text strings[28].
        JButton runToggleButton = new JButton(strings[3]);
        runToggleButton.addActionListener((event) -> {
            String[] toggleFlags = MainWindowSession.getFlags();
            boolean handled = false;
            if (this.getController().isRunning()) {
                this.getController().setRunning(false);
                runToggleButton.setText(strings[194]);
                handled = toggleFlags != null;
            }
            if (!handled) {
                this.getController().setRunning(true);
                runToggleButton.setText(strings[28]);
            }
            // Whichever branch ran, the controller view is refreshed from TimeGridPanel's static
            // view fields. The grid is then resized to its new computed height at the frame's
            // current width and repainted.
            this.controller.updateView(TimeGridPanel.viewStart, TimeGridPanel.viewEnd, TimeGridPanel.viewScale, TimeGridPanel.viewRows, TimeGridPanel.viewColumns, TimeGridPanel.viewOffset);
            int itemPanelHeight = this.itemPanel.computeHeight();
            Dimension toggledDimension = new Dimension(this.getWidth(), itemPanelHeight);
            this.itemPanel.setPreferredSize(toggledDimension);
            this.repaint();
        });
        runToolBar.add(runToggleButton);
        mainPanel.add(runToolBar, strings[93]);
        // Set after the run tool bar is added. Until a toggle or an event resizes it, the grid
        // asks for the frame's starting 1000 by 1000.
        this.itemPanel.setPreferredSize(itemPanelDimensions);
        this.listPanel = null;
        // The controller's selected entity is cleared before the list grid is constructed.
        this.controller.setSelectedEntity((SessionShot) null);
        // The list grid is the window's second TimeGridPanel, built with a null second argument.
        // Unlike the main grid, it takes its computed height as its preferred height from the
        // start.
        this.listPanel = new TimeGridPanel(this, null);
        JScrollPane listPanelScrollPane = new JScrollPane(this.listPanel);
        listPanelScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        listPanelScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        this.listPanel.setScrollPane(listPanelScrollPane);
        int listItemPanelHeight = this.listPanel.computeHeight();
        Dimension listItemPanelDimension = new Dimension(this.getWidth(), listItemPanelHeight);
        listPanelScrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        this.listPanel.setPreferredSize(listItemPanelDimension);
        // Built after config has been replaced, because its button texts come from getLastSegment
        // and normalizeName.
        JToolBar menuToolBar = this.createToolBar();
        // The FlowLayout is replaced at once by a MigLayout whose constraints come from the
        // strings table.
        JPanel contentPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        contentPanel.setLayout(new MigLayout("", strings[170], strings[126]));
        // Tabs are added in a fixed order, and each title is stored in tabIndexMap with its
        // position: main grid 0, list grid 1, sections one to four 2 to 5, section six 6, section
        // five 7, sections seven and eight 8 and 9, and the extended section 10. Inserting or
        // reordering a tab means renumbering these entries.
        this.tabbedPane = new JTabbedPane();
        this.tabbedPane.addTab(strings[20], null, mainPanel, strings[56]);
        this.tabIndexMap.put(strings[20], 0);
        this.tabbedPane.addTab(strings[187], null, listPanelScrollPane, strings[191]);
        this.tabIndexMap.put(strings[187], 1);
        this.tabbedPane.addTab(strings[132], null, filterPanelSectionOne, strings[4]);
        this.tabIndexMap.put(strings[132], 2);
        this.tabbedPane.addTab(strings[86], null, panelSessionTwo, strings[35]);
        this.tabIndexMap.put(strings[86], 3);
        this.tabbedPane.addTab(strings[33], null, panelSessionThree, strings[39]);
        this.tabIndexMap.put(strings[33], 4);
        this.tabbedPane.addTab(strings[154], null, panelSessionFour, strings[122]);
        this.tabIndexMap.put(strings[154], 5);
        this.tabbedPane.addTab(strings[195], null, panelLocationGraphic, strings[44]);
        this.tabIndexMap.put(strings[195], 6);
        this.tabbedPane.addTab(strings[114], null, panelSessionLocation, strings[66]);
        this.tabIndexMap.put(strings[114], 7);
        this.tabbedPane.addTab(strings[131], null, FrameInfoPanel, strings[137]);
        this.tabIndexMap.put(strings[131], 8);
        this.tabbedPane.addTab(strings[83], null, segmentInfoPanel, strings[106]);
        this.tabIndexMap.put(strings[83], 9);
        // The extended tab is added under the same feature check that built extendedPanel.
        if (Feature.MY4D_EXTENDED.isEnabled()) {
            this.tabbedPane.addTab(strings[150], null, extendedPanel, strings[117]);
            this.tabIndexMap.put(strings[201], 10);
        }

        // Tab changes are handled by a TabChangeListener that holds this window.
        this.tabbedPane.addChangeListener(new TabChangeListener(this));
        contentPanel.add(this.tabbedPane, strings[156]);
        // buildTitle reads the selected tab and tabIndexMap, so it can run only after the tabs
        // above exist.
        Messages toggleMessages = new Messages(null, this.buildTitle());
        // The help toggle starts deselected and runs a MainWindowHelpAction on this window.
        this.toggleButton = ButtonFactory.createButton(null, strings[88], strings[88], strings[88], strings[88], strings[178], null, new MainWindowHelpAction(this, ""), toggleMessages, 32);
        this.toggleButton.setSelected(false);
        contentPanel.add(this.toggleButton, strings[192]);
        // Converts the period to milliseconds with integer division, so 33,333,333 ns gives 33 ms.
        // The same value goes to TimerListener and becomes the fixed-rate period, which starts
        // with no initial delay.
        long initialDelayMs = this.refreshIntervalNanos / 1000000L;
        this.refreshTimer = new TimerListener(initialDelayMs);
        // Needs refreshTimer, so it follows the timer's creation. It sets the timer's start, end,
        // view start and position from the controller's selection.
        this.syncCalendars();
        // The timer runs on a single-thread scheduled executor whose thread is named from the
        // strings table. Refreshes therefore happen at a fixed rate, off the Swing event thread.
        Executors.newSingleThreadScheduledExecutor((runnable) -> {
            Thread thread = new Thread(runnable);
            thread.setName(strings[142]);
            return thread;
        }).scheduleAtFixedRate(this.refreshTimer, 0L, initialDelayMs, TimeUnit.MILLISECONDS);
        // CountdownFrame receives the running timer and this window.
        this.updater = new CountdownFrame(this.refreshTimer, this, strings[94]);
        this.refreshTimer.addItemPanel(this.getItemPanel());
        this.refreshTimer.addListPanel(this.getListPanel());
        DockHierarchy dockHierarchy;
        // The dock hierarchy is added to the timer only when Application has a dock.
        if (Application.getInstance().getDock() != null) {
            dockHierarchy = DockHierarchy.getInstance();
            this.refreshTimer.addDockHierarchy(dockHierarchy);
        }

        // The root content holds the section tool bar and the tab area, under the same
        // BorderLayout constraints the section panels use.
        JPanel rootPanel = new JPanel();
        rootPanel.setLayout(new BorderLayout());
        rootPanel.add(strings[105], menuToolBar);
        rootPanel.add(strings[22], contentPanel);
        this.setContentPane(rootPanel);
        this.tabbedPane.getSelectedIndex();
        // Asks for a height of 4000 at the current width, which is 1000 unless the frame has been
        // resized in the meantime.
        this.setPreferredSize(new Dimension(this.getWidth(), 4000));
        this.setFocusable(true);
        this.requestFocusInWindow();
        // Counter advances by one only when the flags read at the start of the constructor were
        // null; for example, a count of 4 becomes 5.
        if (flags == null) {
            int number = Counter.getCount();
            Counter.setCount(++number);
        }

    }

    /** A dialog of the main window opened: the session counts it (see Application.open). */
    public void dialogOpened() {
        Application.getInstance().open();
    }

    /** A dialog of the main window closed. */
    public void dialogClosed() {
        Application.getInstance().close();
    }

    /**
     * Assembles a title from fixed strings-table entries: a header, a dataset part when
     * strings[45] is non-null, a block chosen by the selected tab, and a closing pair. Each tab
     * block compares the selected index with the index tabIndexMap holds for one key. A missing
     * key yields null, and comparing null with an int throws NullPointerException on unboxing, so
     * every key used here must already be in the map.
     */
    public String buildTitle() {
        String[] flags = MainWindowSession.getFlags();
        String datasetName = strings[45];
        String title = strings[120];
        title += strings[38];
        if (datasetName != null) {
            title += strings[139] + datasetName + strings[202];
        }
        // a matching tab ends the checks only while flow flags are set
        boolean matched = false;
        int selectedIndex = this.tabbedPane.getSelectedIndex();
        if (selectedIndex == this.tabIndexMap.get(strings[176])) {
            title += strings[115];
            title += strings[75];
            title += strings[147];
            title += strings[14];
            title += strings[34];
            title += strings[184];
            title += strings[174];
            title += strings[186];
            title += strings[59];
            title += strings[184];
            title += strings[174];
            title += strings[2];
            title += strings[163];
            title += strings[85];
            title += strings[174];
            title += strings[30];
            title += strings[41];
            title += strings[174];
            title += strings[31];
            title += strings[110];
            title += strings[92];
            title += strings[174];
            matched = flags != null;
        }
        if (!matched && this.tabbedPane.getSelectedIndex() == this.tabIndexMap.get(strings[77])) {
            title += strings[169];
            title += strings[184];
            title += strings[174];
            title += strings[198];
            title += strings[9];
            title += strings[184];
            title += strings[174];
            title += strings[64];
            title += strings[73];
            title += strings[69];
            title += strings[174];
            title += strings[177];
            title += strings[138];
            title += strings[174];
            matched = flags != null;
        }
        if (!matched && this.tabbedPane.getSelectedIndex() == this.tabIndexMap.get(strings[17])) {
            title += strings[146];
            title += strings[203];
            title += strings[174];
            title += strings[52];
            title += strings[127];
            title += strings[174];
            matched = flags != null;
        }
        if (!matched && this.tabbedPane.getSelectedIndex() == this.tabIndexMap.get(strings[196])) {
            title += strings[166];
            title += strings[180];
            title += strings[174];
            title += strings[6];
            title += strings[135];
            title += strings[174];
            matched = flags != null;
        }
        if (!matched && this.tabbedPane.getSelectedIndex() == this.tabIndexMap.get(strings[26])) {
            title += strings[153];
            title += strings[19];
            title += strings[174];
            matched = flags != null;
        }
        if (!matched && this.tabbedPane.getSelectedIndex() == this.tabIndexMap.get(strings[43])) {
            title += strings[15];
            title += strings[0];
            title += strings[174];
            title += strings[151];
            title += strings[175];
            title += strings[174];
            title += strings[136];
            title += strings[130];
            title += strings[174];
            matched = flags != null;
        }
        if (!matched && this.tabbedPane.getSelectedIndex() == this.tabIndexMap.get(strings[152])) {
            title += strings[193];
            title += strings[128];
            title += strings[174];
            title += strings[99];
            title += strings[7];
            title += strings[174];
            title += strings[164];
            title += strings[87];
            title += strings[174];
            matched = flags != null;
        }
        if (!matched && this.tabbedPane.getSelectedIndex() == this.tabIndexMap.get(strings[129])) {
            title += strings[118];
            title += strings[61];
            title += strings[174];
            title += strings[80];
            title += strings[8];
            title += strings[174];
            title += strings[24];
            title += strings[182];
            title += strings[174];
            title += strings[159];
            title += strings[116];
            title += strings[174];
            title += strings[97];
            title += strings[90];
            title += strings[174];
            matched = flags != null;
        }
        if (!matched && this.tabbedPane.getSelectedIndex() == this.tabIndexMap.get(strings[140])) {
            title += strings[199];
            title += strings[111];
            title += strings[174];
            matched = flags != null;
        }
        // The last block leaves matched unchanged because no block follows it.
        if (!matched && this.tabbedPane.getSelectedIndex() == this.tabIndexMap.get(strings[200])) {
            title += strings[71];
            title += strings[27];
            title += strings[174];
        }

        // The closing pair is appended whichever tab is selected.
        title += strings[155];
        title += strings[32];
        return title;
    }

    /**
     * Builds the horizontal, non-floating section tool bar. It holds an always-on-top radio
     * button, a disabled button with empty texts, and then one button per section action; the
     * buttons for sections eight and nine appear only under Feature.MY4D_EXTENDED. Each section
     * button shows getLastSegment of one config key in its four text slots and normalizeName of
     * another key, and gets its own Messages and a size of 32.
     */
    private JToolBar createToolBar() {
        JToolBar menuToolBar = new JToolBar(0);
        menuToolBar.setFloatable(false);
        Messages alwaysOnTopMessages = new Messages(strings[160]);
        this.alwaysOnTopButton = ButtonFactory.createRadioButton(null, strings[48], strings[197], strings[60], strings[40], strings[103], null, new AlwaysOnTopAction(this, "", this), alwaysOnTopMessages, 32);
        // Starts in step with the frame's current always-on-top state. AlwaysOnTopAction receives
        // this window.
        this.alwaysOnTopButton.setSelected(this.isAlwaysOnTop());
        menuToolBar.add(this.alwaysOnTopButton);
        // A button with empty texts and no action, disabled from the start.
        JButton HomeButton = ButtonFactory.createButton(Messages.NONE, "", "", "", "", "", "", null, null, 32);
        HomeButton.setEnabled(false);
        menuToolBar.add(HomeButton);
        // Reads this.config, which the constructor has already replaced with the caller's map.
        String tokenStringSectionOne = getLastSegment(strings[188]);
        String loadFileText = normalizeName(strings[185]);
        Messages sectionOneMessages = new Messages(strings[42]);
        SectionOneAction loadXmlFile = new SectionOneAction(this, "", this);
        menuToolBar.add(ButtonFactory.createButton(Messages.NONE, tokenStringSectionOne, tokenStringSectionOne, tokenStringSectionOne, tokenStringSectionOne, loadFileText, null, loadXmlFile, sectionOneMessages, 32));
        String tokenStringSectionTwo = getLastSegment(strings[145]);
        String loadFileText2 = normalizeName(strings[173]);
        Messages sectionTwoMessages = new Messages(strings[101]);
        SectionTwoAction session2 = new SectionTwoAction(this, "", this);
        menuToolBar.add(ButtonFactory.createButton(Messages.NONE, tokenStringSectionTwo, tokenStringSectionTwo, tokenStringSectionTwo, tokenStringSectionTwo, loadFileText2, null, session2, sectionTwoMessages, 32));
        String tokenStringSectionThree = getLastSegment(strings[95]);
        String loadFileText3 = normalizeName(strings[12]);
        Messages sectionThreeMessages = new Messages(strings[81]);
        SectionThreeAction session3 = new SectionThreeAction(this, "", this);
        menuToolBar.add(ButtonFactory.createButton(Messages.NONE, tokenStringSectionThree, tokenStringSectionThree, tokenStringSectionThree, tokenStringSectionThree, loadFileText3, null, session3, sectionThreeMessages, 32));
        String tokenStringSectionFour = getLastSegment(strings[107]);
        String loadFileText4 = normalizeName(strings[50]);
        Messages sectionFourMessages = new Messages(strings[133]);
        SectionFourAction Session4 = new SectionFourAction(this, "", this);
        menuToolBar.add(ButtonFactory.createButton(Messages.NONE, tokenStringSectionFour, tokenStringSectionFour, tokenStringSectionFour, tokenStringSectionFour, loadFileText4, null, Session4, sectionFourMessages, 32));
        String tokenStringSectionFive = getLastSegment(strings[171]);
        String loadFileTextSessionFive = normalizeName(strings[36]);
        Messages sectionFiveMessages = new Messages(strings[125]);
        SectionFiveAction session5 = new SectionFiveAction(this, "", this);
        menuToolBar.add(ButtonFactory.createButton(Messages.NONE, tokenStringSectionFive, tokenStringSectionFive, tokenStringSectionFive, tokenStringSectionFive, loadFileTextSessionFive, null, session5, sectionFiveMessages, 32));
        String tokenStringSectionSix = getLastSegment(strings[5]);
        String loadFileTextSessionSix = normalizeName(strings[104]);
        Messages sectionSixMessages = new Messages(strings[51]);
        SectionSixAction session6 = new SectionSixAction(this, "");
        menuToolBar.add(ButtonFactory.createButton(Messages.NONE, tokenStringSectionSix, tokenStringSectionSix, tokenStringSectionSix, tokenStringSectionSix, loadFileTextSessionSix, null, session6, sectionSixMessages, 32));
        String tokenStringSectionSeven = getLastSegment(strings[55]);
        String loadFileTextSessionSeven = normalizeName(strings[161]);
        Messages sectionSevenMessages = new Messages(strings[82]);
        OpenFilesAction session7 = new OpenFilesAction(this, "", this);
        menuToolBar.add(ButtonFactory.createButton(Messages.NONE, tokenStringSectionSeven, tokenStringSectionSeven, tokenStringSectionSeven, tokenStringSectionSeven, loadFileTextSessionSeven, null, session7, sectionSevenMessages, 32));
        if (Feature.MY4D_EXTENDED.isEnabled()) {
            // Both extended buttons take both of their texts from the key strings[161], the same
            // key section seven uses for its normalized text. The two extended buttons therefore
            // show identical labels.
            String SessionEightExtend = getLastSegment(strings[161]);
            String loadFileTextSessionEight = normalizeName(strings[161]);
            Messages sectionEightMessages = new Messages(strings[63]);
            SectionEightAction sessionEight = new SectionEightAction(this, "", this);
            menuToolBar.add(ButtonFactory.createButton(Messages.NONE, SessionEightExtend, SessionEightExtend, SessionEightExtend, SessionEightExtend, loadFileTextSessionEight, null, sessionEight, sectionEightMessages, 32));
            String SessionNineExtend = getLastSegment(strings[161]);
            String loadFileTextSessionNine = normalizeName(strings[161]);
            Messages sectionNineMessages = new Messages(strings[102]);
            SectionNineAction SessionNine = new SectionNineAction(this, "", this);
            menuToolBar.add(ButtonFactory.createButton(Messages.NONE, SessionNineExtend, SessionNineExtend, SessionNineExtend, SessionNineExtend, loadFileTextSessionNine, null, SessionNine, sectionNineMessages, 32));
        }

        // Sections ten to thirteen follow. Each action is built with this window and an empty
        // string.
        String launcherTokenStringSectionTen = getLastSegment(strings[96]);
        String launcherLoadFileTextSessionTen = normalizeName(strings[123]);
        Messages sectionTenMessages = new Messages(strings[57]);
        SectionTenAction sessionTen = new SectionTenAction(this, "");
        menuToolBar.add(ButtonFactory.createButton(Messages.NONE, launcherTokenStringSectionTen, launcherTokenStringSectionTen, launcherTokenStringSectionTen, launcherTokenStringSectionTen, launcherLoadFileTextSessionTen, null, sessionTen, sectionTenMessages, 32));
        String launcherTokenStringSectionEleven = getLastSegment(strings[16]);
        String launcherLoadFileTextSessionEleven = normalizeName(strings[100]);
        Messages sectionElevenMessages = new Messages(strings[67]);
        SectionElevenAction sessionEleven = new SectionElevenAction(this, "");
        menuToolBar.add(ButtonFactory.createButton(Messages.NONE, launcherTokenStringSectionEleven, launcherTokenStringSectionEleven, launcherTokenStringSectionEleven, launcherTokenStringSectionEleven, launcherLoadFileTextSessionEleven, null, sessionEleven, sectionElevenMessages, 32));
        String launcherTokenStringSectionTwelve = getLastSegment(strings[168]);
        String launcherLoadFileTextSessionTwelve = normalizeName(strings[98]);
        Messages sectionTwelveMessages = new Messages(strings[13]);
        SectionTwelveAction sessionTwelve = new SectionTwelveAction(this, "");
        menuToolBar.add(ButtonFactory.createButton(Messages.NONE, launcherTokenStringSectionTwelve, launcherTokenStringSectionTwelve, launcherTokenStringSectionTwelve, launcherTokenStringSectionTwelve, launcherLoadFileTextSessionTwelve, null, sessionTwelve, sectionTwelveMessages, 32));
        String launcherTokenStringSectionThirteen = getLastSegment(strings[190]);
        String launcherLoadFileTextSessionThirteen = normalizeName(strings[46]);
        Messages sectionThirteenMessages = new Messages(strings[157]);
        SectionThirteenAction sessionThirteen = new SectionThirteenAction(this, "");
        menuToolBar.add(ButtonFactory.createButton(Messages.NONE, launcherTokenStringSectionThirteen, launcherTokenStringSectionThirteen, launcherTokenStringSectionThirteen, launcherTokenStringSectionThirteen, launcherLoadFileTextSessionThirteen, null, sessionThirteen, sectionThirteenMessages, 32));

        return menuToolBar;
    }

    /**
     * Reads a catalog file, chosen in a dialog over the window, into the catalog: its table shows the new
     * entries. A file that cannot be read is told in a message.
     */
    public void loadCatalog(Catalog catalog) {
        // Only files can be picked, and dataFileFilter is both added and preselected. Cancelling
        // the dialog returns with the catalog untouched.
        AppFileChooser chooser = new AppFileChooser();
        chooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_ONLY);
        chooser.addChoosableFileFilter(dataFileFilter);
        chooser.setFileFilter(dataFileFilter);
        if (chooser.showOpenDialog(this) != javax.swing.JFileChooser.APPROVE_OPTION) {
            return;
        }
        java.io.File file = chooser.getSelectedFile();
        // Only IOException is caught. It is logged at warn level and shown as an error titled with
        // the window title, giving the file name and the exception message. Any other failure from
        // catalog.load reaches the caller.
        try {
            catalog.load(file);
        } catch (java.io.IOException e) {
            Log.logger.warn(Log.stackTrace(e));
            this.settings.showMessage(new Messages(null, this.getTitle()),
                    new Messages(null, file.getName() + ": " + e.getMessage()), ValueKind.ERROR, null);
        }
    }

    /**
     * Opens an entry of a catalog table in the popup dialog: the dialog's title is the entry, its middle part
     * shows the entry's cells, one line a column. The dialog listens to the session while it is open.
     */
    public PopupDialog openPopup(BaseTreeTable table, ValueTreeNode node) {
        // The title is the node's value in the model's hierarchical column, or empty text when
        // that value is null.
        final CatalogTreeModel model = table.getCatalogModel();
        Object title = node.getValueAt(model.getHierarchicalColumn());
        final PopupDialog dialog = new PopupDialog(title == null ? "" : title.toString(), this, (byte) 7);
        dialog.buildLayout();
        // Each model column adds a header label and a value label, the second with the 'wrap'
        // constraint, so the middle panel shows one column per row. A null value appears as empty
        // text.
        for (int column = 0; column < model.getColumnCount(); column++) {
            Object value = node.getValueAt(column);
            dialog.middlePanel.add(new javax.swing.JLabel(String.valueOf(table.getColumn(column).getHeaderValue())));
            dialog.middlePanel.add(new javax.swing.JLabel(value == null ? "" : value.toString()), "wrap");
        }
        // The dialog is registered as a session listener before it is shown. It is removed when it
        // deactivates after becoming hidden; a deactivation while it is still visible leaves it
        // registered.
        this.controller.addListener(dialog);
        dialog.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowDeactivated(java.awt.event.WindowEvent e) {
                if (!dialog.isVisible()) {
                    controller.removeListener(dialog);
                }
            }
        });
        // The dialog is packed and placed relative to the main window before it becomes visible,
        // then returned to the caller.
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        return dialog;
    }

    private static JButton createButton(String text, String toolTipText, ActionListener actionListener) {
        JButton JButton = new JButton(text);
        JButton.setToolTipText(toolTipText);
        JButton.addActionListener(actionListener);
        return JButton;
    }

    /**
     * With an empty selection, start and end are both the timer's current time; otherwise they are
     * the controller's selection start and end. View start and position are then both set from the
     * start time's getTime(), so after the call they are equal to the start. refreshTimer must
     * already exist.
     */
    public void syncCalendars() {
        ArrayList selectedList = this.getController().getSelection();
        this.refreshTimer.setStartTime(selectedList.size() == 0 ? this.refreshTimer.getCurrentTime() : this.getController().getSelectionStart());
        this.refreshTimer.setEndTime(selectedList.size() == 0 ? this.refreshTimer.getCurrentTime() : this.getController().getSelectionEnd());
        this.refreshTimer.setViewStart(this.refreshTimer.getStartTime().getTime());
        this.refreshTimer.setPosition(this.refreshTimer.getStartTime().getTime());
        this.repaint();
    }

    /**
     * Returns whether controller.loadState accepted the file. Whatever the result, the
     * controller's view is refreshed from TimeGridPanel's static view fields whenever itemPanel is
     * non-null.
     */
    public boolean applyState(String fileName) {
        final boolean isApplied;
        isApplied = controller.loadState(fileName);
        if (this.itemPanel != null) {
            controller.updateView(TimeGridPanel.viewStart, TimeGridPanel.viewEnd, TimeGridPanel.viewScale, TimeGridPanel.viewRows, TimeGridPanel.viewColumns, TimeGridPanel.viewOffset);
        }
        return isApplied;
    }


    /**
     * Shows a report's datasets in a separate frame; the payload must be a PropertyMap whose
     * strings[74] entry is a list of Dataset. Each row holds the dataset name, the parent and own
     * labels of its first two settings, the source ids of its first two tiles, and an unchecked
     * Boolean in the last column. With only one tile, both id columns show the first tile's id. A
     * line is printed to standard output first.
     */
    public void showReport(Object o) {
        PrintStream printStream = System.out;
        printStream.println(strings[62]);
        PropertyMap payload = (PropertyMap) o;
        final ArrayList list = (ArrayList) payload.get(strings[74]);
        String[] columnNames = {strings[49], strings[109], strings[158], strings[76], strings[143], strings[21]};
        // The model starts with no rows; the rows are added only after the table and its viewport
        // are set up.
        final DefaultTableModel tableModel = new DefaultTableModel((Object[][]) null, columnNames);
        // A separate frame that is disposed on close, or after Open finds a checked row.
        final JFrame filesFrame = new JFrame(strings[113]);
        // FilesTable receives this window and the model that the rows are added to.
        JTable filesTable = new FilesTable(this, tableModel);
        String[] flags = MainWindowSession.getFlags();
        // The viewport size is taken while the model still has no rows, so it is sized for an
        // empty table.
        filesTable.setPreferredScrollableViewportSize(filesTable.getPreferredSize());
        JScrollPane filesScrollPane = new JScrollPane(filesTable);
        JButton openButton = new JButton(strings[134]);
        // For each checked row, loads the source of the first tile of the dataset at the same list
        // index through settings, with QualityFlags.DEFAULT, and disposes the frame. Row i is
        // paired with list entry i.
        openButton.addActionListener((event) -> {
            String[] openFlags = MainWindowSession.getFlags();
            // without flow flags the first row is checked unconditionally
            for (int i = 0; (openFlags == null && i == 0) || i < tableModel.getRowCount(); i++) {
                // Column 5 holds the Boolean check-box value of the row.
                if ((Boolean) tableModel.getValueAt(i, 5)) {
                    BaseTileSource source = ((Dataset) list.get(i)).getTiles().get(0).getSource();
                    settings.load(source, null, false, QualityFlags.DEFAULT);
                    filesFrame.dispose();
                }
            }
        });
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(strings[112], filesScrollPane);
        mainPanel.add(strings[70], openButton);
        // The content panel asks for 1000 by 1000, and the frame opens at 150, 150 once it is
        // packed.
        mainPanel.setPreferredSize(new Dimension(1000, 1000));
        // without flow flags the first entry is read unconditionally
        for (int j = 0; (flags == null && j == 0) || j < list.size(); j++) {
            Dataset dsc = (Dataset) list.get(j);
            // Every dataset must have at least two settings and one tile, because get(0), get(1)
            // and the first tile are read without checks.
            CatalogItem dst = dsc.getSettings().get(0);
            CatalogItem det = dsc.getSettings().get(1);
            Object[] obj = new Object[]{dsc.getName(),
                    dst.getParent().getLabel() + " " + dst.getLabel(),
                    det.getParent().getLabel() + " " + det.getLabel(),
                    dsc.getTiles().get(0).getSource().getId(),
                    dsc.getTiles().size() >= 2 ? dsc.getTiles().get(1).getSource().getId() : dsc.getTiles().get(0).getSource().getId(),
                    Boolean.valueOf(false)};
            tableModel.addRow(obj);
        }

        filesFrame.add(mainPanel);
        filesFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        filesFrame.pack();
        filesFrame.setLocation(150, 150);
        filesFrame.setVisible(true);
    }


    @Override
    public void onEventA(DefaultPropertyHolder evt) {
        // Copies the controller's current time into the item panel's calendar field by field,
        // using the Calendar constants 11, 12, 13, 1, 2 and 5: HOUR_OF_DAY, MINUTE, SECOND, YEAR,
        // MONTH and DAY_OF_MONTH. set takes no millisecond argument, so the panel's milliseconds
        // keep their previous value. The panel is then resized to its computed height at the
        // frame's width and revalidated so that its scroll pane updates.
        Calendar calendar = this.controller.getCurrentTime();
        int hourOfDay = calendar.get(11);
        int minute = calendar.get(12);
        int second = calendar.get(13);
        int year = calendar.get(1);     // gets year
        int month = calendar.get(2);    // gets month number, NOTE this is zero based!
        int day = calendar.get(5);
        this.itemPanel.getCurrentTime().set(year, month, day, hourOfDay, minute, second);
        int pnaelHeight = this.itemPanel.computeHeight();
        Dimension itemPanelDimension = new Dimension(this.getWidth(), pnaelHeight);
        this.scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        this.itemPanel.setPreferredSize(itemPanelDimension);
        this.itemPanel.revalidate();
    }

    /**
     * The callbacks B through H and J through W have empty bodies, so those controller events
     * leave the window unchanged.
     */
    @Override
    public void onEventB(DefaultPropertyHolder evt) {

    }

    @Override
    public void onEventC(DefaultPropertyHolder evt) {

    }

    @Override
    public void onEventD(DefaultPropertyHolder evt) {

    }

    @Override
    public void onEventE(DefaultPropertyHolder evt) {

    }

    @Override
    public void onEventF(DefaultPropertyHolder evt) {

    }


    @Override
    public void onEventG(DefaultPropertyHolder evt) {

    }

    @Override
    public void onEventH(DefaultPropertyHolder evt) {

    }

    /**
     * Works like onEventA, except that a null time from the controller is replaced by the present
     * moment from Calendar.getInstance().
     */
    @Override
    public void onEventI(DefaultPropertyHolder evt) {
        Calendar calendar = this.controller.getCurrentTime();
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        int hourOfDay = calendar.get(11);
        int minute = calendar.get(12);
        int second = calendar.get(13);
        int year = calendar.get(1);     // gets year
        int month = calendar.get(2);    // gets month number, NOTE this is zero based!
        int day = calendar.get(5);
        this.itemPanel.getCurrentTime().set(year, month, day, hourOfDay, minute, second);
        int prefereedHeight = this.itemPanel.computeHeight();
        Dimension itemPanelDimension = new Dimension(this.getWidth(), prefereedHeight);
        this.scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        this.itemPanel.setPreferredSize(itemPanelDimension);
        this.itemPanel.revalidate();
    }

    @Override
    public void onEventJ(DefaultPropertyHolder evt) {

    }

    @Override
    public void onEventK(DefaultPropertyHolder evt) {

    }

    @Override
    public void onEventL(DefaultPropertyHolder evt) {

    }


    @Override
    public void onEventM(DefaultPropertyHolder evt) {

    }

    @Override
    public void onEventN(DefaultPropertyHolder evt) {

    }

    @Override
    public void onEventO(DefaultPropertyHolder evt) {

    }

    @Override
    public void onEventP(DefaultPropertyHolder evt) {

    }

    @Override
    public void onEventQ(DefaultPropertyHolder evt) {

    }

    @Override
    public void onEventR(DefaultPropertyHolder evt) {

    }

    @Override
    public void onEventS(DefaultPropertyHolder evt) {

    }

    @Override
    public void onEventT(DefaultPropertyHolder evt) {

    }

    @Override
    public void onEventU(DefaultPropertyHolder evt) {

    }

    @Override
    public void onEventV(DefaultPropertyHolder evt) {

    }

    @Override
    public void onEventW(DefaultPropertyHolder evt) {
    }


    /**
     * Fixed table of 204 strings that the rest of the class reads by index. The static initializer
     * fills it, so every index used elsewhere must match the order in which entries are produced.
     */
    private static final String[] strings;

    static {
        // count is the next free slot. It carries over from the first block to the second, so the
        // second block's entries follow the first block's.
        String[] table = new String[204];
        int count = 0;
        String data = "@v%Al\002V\024m(\016~\037\002\022l(];\005\036\001qmMt\037\002\001l#\016o\031\023@q(Vo_\010\014j*A5\001\030\007\013-j8]~Q\001\010`(B\0053q,\\o 4m(\016x\020\002\001i\"I;\036\020@q%K;\027\037\022v9\016h\024\025\024l\"@\035\024j\"By\020\004Ni\"Mz\005\037\017k\012\\z\001\036\011f>\000r\022\031\016\014$j8Lw\024V\003i$Mp\035@j#\016z\037V\005k9\\bQ\005\010j:];\030\002\023%.Kw\035\005N\033@v\"\\o\002V\024m(\016w\036\025\001q$Au\002V\002|mGo_\025@j#\016z\037V\005k9\\bQ\031\020`#];\030\002\022\024w(K5\022\031\014i,^h\024\022)f\"@\024\014d/KwL8\001h(\025u\020\033\0058#Ov\024\025\024j\"By\020\004Nv(Mo\030\031\0166cGx\036\030#0p9\016o\031\023@f!Ax\032V\017kmZs\024V\023`!Kx\005\023\004%$Z~\034\005\020@j#\016o\031\023@v.F~\025\003\014`\0304|=K;\030\030@q%K;\002\023\001w.F;\027\037\005i)\026\024j\"By\020\004Ni\"O\u007f\"\002\001q(\000r\022\031\016\0113`.Zr\036\030@4\001O)@v%Al\002V\024m(\016~\037\002\022l(];\005\036\001qmMt\037\002\001l#\016o\031\023@q(Vo_\0103f%K\u007f\004\032\005\004/u(@\006#`#Z~\003\003\001s$\014$j8Lw\024V\003i$Mp\003\020k*\0113`.Zr\036\030@6*@v%Al\002V\024m(\016h\024\021\015`#ZhQ\002\010d9\016x\036\030\024d$@;\005\036\005%9Kc\005X\0043q\"^\024\014d/KwL\"\031u(\025u\020\033\00589Wk\024\022#q?B;ZV\015j8]~Q\001\010`(B\0143q,\\oQY@V9Ak\007\\*%Zv\035H\0113`.Zr\036\030@6\024@v(B~\022\002\023%\"\\;\034\031\026`>\016r\005!4m(\016x\020\002\001i\"I;\036\020@q%K;\002\023\003j#J;\002\023\003q$Au\026\024j\"By\020\004Ni\"Mz\005\037\017k>\000r\022\031\016\015;b?Al]\020\011i!s@,\017\\gsf~\035\006\\*/\020'\023\004^ 4m(\016x\020\002\001i\"I;\036\020@q%K;\005\036\011w)\016h\024\025\024l\"@\017\023l)Ky\020\004?u?Kh\002\023\004\025@\u007f\"Av\002V\024m(\016o\030\033\005%,Vr\002X%,j,J;\020V\003d9Ow\036\021@l#ZtQ\002\010`mHr\003\005\024%>Kx\005\037\017k\0113`.Zr\036\030@1$4m(\016x\020\002\001i\"I;\036\020@q%K;\035\031\003d9Gt\037V\007w,^s\030\025\023\017#p?\\~\037\002@v(]h\030\031\016\025\024j\"By\020\004Nv(Iv\024\030\024vcGx\036\030\001O\007\023l)Ky\020\004\004.d K\025\024j\"By\020\004Nv(Mo\030\031\0161cGx\036\030#,j,J;\020V\003d9Ow\036\021@j+\016w\036\025\001q$AuQ\021\022d=Fr\022\005\014$j8Lw\024V\003i$Mp\025#d9Ow\036\021@c$B~\002VH/cVv\035_\020\023`.Zr\036\030U++Gw\005\023\022v\026\024j\"By\020\004Nj=Ku7\037\014`>\000r\022\031\016\0334m(\016h\022\036\005a8B~Q\031\006%9F~Q\005\005v>Gt\037\0333m\"Y;\005\036\005%>^~\024\022@j+\016o\031\023@f!Ax\032\013;b?Al]\020\011i!s\020@j=Ku\002V\011q>\016~\037\002\022|\020\023l)Ky\020\004?w\"Bw\036\000\005w+@v%Al\002V\024m(\016w\036\025\001q$Au\002V\024m,Z;\022\031\016q,GuQ\002\010`mZ~\011\002N\020$d9O;\002\023\024vmHt\004\030\004?\030,j,J;\020V\003d9Ow\036\021@j+\016}\003\027\015`>\004$w,I\020\023`.Zr\036\030Y++Gw\005\023\022v\0344m(\016x\020\002\001i\"I;\036\020@q%K;\035\031\003d9Gt\037\005\",j,J;\020V\023d;K\u007fQ\005\024d9K;\036\020@q%K;\002\025\010`)[w\024\020\023`.Zr\036\030Q++Gw\005\023\022v\023@q\"\016z\037\031\024m(\\;\001\023\022l\"J5\0053j8Zs\0304|=K;\030\030@q%K;\002\023\001w.F;\027\037\005i)()h,I~\002V\001k)\016r\034\027\007`mOi\022\036\011s(];Y\\N\u007f$^7Q\\Nu#I2\011@d#\016~\037\002\022|\010\004d9Oh\024\002\023\010@j?\016\u007f\003\027\007\012&l?]oQ\002\011i(\004,l>Z\020\023`.Zr\036\030S++Gw\005\023\022v\023!p)GtQ\020\011i(];Y\\Nr,X2\025#i$MpQ\027@f\"Bn\034\030@m(O\u007f\024\004%,j,J;\020V\003d9Ow\036\021@l#ZtQ\002\010`mZs\030\004\004%>Kx\005\037\017k\020/u(@;\030\033\001b(\016}\030\032\005v\0103`*C~\037\002\023\021\024w(K5\024\016\020d#J~\025?\003j#\022@v.\\t\035\032\023%9F~Q\004\017r>\000\0113`.Zr\036\030@7\031@v\"\\o\002V\024m(\016~\037\002\022l(];\023\017@l9\000\004\010`!^\0224`5Z;\027\037\014`>\0163[X\024}9\007 @d)JhQ\027\016%(@o\003\017@q\"\016o\031\023@v(B~\022\002\011j#\000\020\023`.Zr\036\030X++Gw\005\023\022v\031@w8@hQ\031\022%>Zt\001\005@q%K;\022\032\017f&\000\010\003`!B;AVQ\013#i\"MpQ\005\020`(J\025\024j\"By\020\004Nv(Mo\030\031\0166cGx\036\030\022\024j\"By\020\004Nf!Ax\032X\011f\"@\014#q?B;ZV\003i$Mp\026\024j\"By\020\004Nv4@x2\032\017f&\000r\022\031\016";
        // The first chunk length and the key are given directly: for the first block, ')' is 41
        // and the key is 65.
        int chunkLength = ')';
        int key = 65;
        // Two encoded blocks; each chunk after the first is preceded by its length
        for (int block = 0; block < 2; block++) {
            if (block == 1) {
                data = ".`2F}\036\\\011c.Gz\026\036`(Hs\032\016Dc(Eu(\010\013{\"\012x\030\023\004&&`&@1\032\\\011n3E}\024\033Jf)P~[\010\002jgWt\030\023\004kgWt\030\010\003`)\032&`&@1\032\\\011n3E}\024\033J`!\004}\024\037\013{(Vb\005\003l(Jb\035\036`(Hs\032\016Dc(Gp\017\025\005a\000Vp\013\024\003l4\012x\030\023\004\005$`5Py\033>g\"\004r\032\010\013c(C1\024\032J{/A1\010\031\015b\"Je\010\025\036`(Hs\032\016D|\"Ge\022\023\004;iMr\024\022\020\031j$Px\024\022^!!M}\017\031\030|\0059{&Ve\020Jf)\004e\023\031J{(K}[\036\013}(J|/Kf\010\\\036g\"\004w\011\035\007j4\004e\023\035\036/$K\u007f\017\035\003agPy\036\\\036j?P?\006)j)Pt\011\011.n3E1\010\031\036|\011&`$Ee\022\023\004|\005)c.Gz\031Jj?Tp\025\030\031/(V1\030\023\006c&Tb\036\017Jf3\012\033>g\"\004r\032\010\013c(C1\024\032J{/A1\027\023\011n3Kc\010\030>v7A1\022\022J{/A1\010\031\013}$L1\035\025\017c#\003\020f7\006Vg3I}E\020\031j$Px\024\022\\!!M}\017\031\030|!>g\"\004r\032\010\013c(C1\024\032J{/A1\035\023\037}3L1\010\031\011{.K\u007f\022\036`(Hs\032\016Dl+Kr\020R\003l(J\024\006n%A}F2\013b\"\037\u007f\032\021\0172)E|\036\033&`&@1\032\\\011n3E}\024\033J`!\004}\024\037\013{.K\u007f\010\0131h5KfW\032\003c+y\035J`)\004p\025\\\017a3Vh[\017\002`0W1\022\010\031/$A}\027\017D3J|/Kf\010\\\036g\"\004}\024\037\013{.K\u007f[\033\030n7Lx\030\017J{/Ee[\037\005a3Ex\025\\\036g\"\004e\036\004\036!\011&`$Ee\022\023\004|\031J|(Ve\010\\\036g\"\004t\025\010\030f\"W1\031\005Jf3\012\006,}&It\010\0119j$Px\024\022J>&&`&@1\032\\\011n3E}\024\033Jf)P~[\010\002jgB~\016\016\036ggWt\030\010\003`)\004%\u007f\"J\035J`)\004p\025\\\017a3Vh[\017\002`0W1\022\010\031/$A}\027\017D\025)c.Gz[\035Jl(Hd\026\022Jg\"Eu\036\016\031>g\"\004r\032\010\013c(C1\024\032J{/A1\035\016\013b\"W\022Jb&Vz\010\\\003{gEb[\030\005a\"\012\015.n3E1\010\031\0365g\030xE\006,}&It\010\0169l&J1,\023\030d%A\u007f\030\024\022'n.JF\022\022\016`0\004c\036\032\030j4L\011&n4P1\017\025\006j\021\036}\"A?\036\004\032n)@t\0375\011`)\025\036`(Hs\032\016D|\"Ge\022\023\004=iMr\024\022\030>v7A1\022\022J{/A1\010\031\013}$L1\035\025\017c#\010Jn)\004x\017\031\007\003\036w3\015\011j+H1K\\Z# V~\014\010&`$Ee\024\016\031\014.`2F}\036\\\011c.Gz\021&`$Ee\022\023\004/ Vp\013\024\003l4\030>v7A1\022\022J{/A1\010\031\013}$L1\035\025\017c#\0119j$Px\024\022J;;Vm5\032-\022B>g\"\004s\016\010\036`)\004b\023\023\035|gPy\022\017Jg\"Ha[\032\005}gPy\036\\\036n%\004x\025\\\014}(JeU@Efy\015\011j+H1K\\Z# V~\014\032&`&@1\032\\\011n3E}\024\033J`!\004b\036\033\007j)Pb\003/a#\033)c.Gz[\010\002jgEc\011\023\035/(B1\032\022Jj)Pc\002 !j\"T1\017\024\017/0M\u007f\037\023\035/&F~\015\031J{/A1\024\010\002j5W\026\036`(Hs\032\016D`7A\u007f=\025\006j4\012x\030\023\004\003\022b+\022J`1Ac[\010\002jgWr\023\031\016z+A\025)c.Gz[\035Jl(Hd\026\022Jg\"Eu\036\016\037>g\"\004|\032\025\004/0M\u007f\037\023\035/.W1\032\020\030j&@h[\023\032j)\030>v7A1\022\022J{/A1\010\031\013}$L1\035\025\017c#\023<f#A~[\032\003c\"W1SVDn1M8\026\036`(Hs\032\016D|>Jr8\020\005l,\012x\030\023\004\033)c.Gz[\035\004/\"Je\011\005J{(\004b\036\020\017l3\004x\017\0151h5KfW\032\003c+yJ&\026\036`(Hs\032\016Dc(Gp\017\025\005a4\012x\030\023\004\003\035n1\025\036`(Hs\032\016D|\"Ge\022\023\004=iMr\024\022\004Vm5\032\035J`)\004p\025\\\017a3Vh[\017\002`0W1\022\010\031/$A}\027\017D\0109l/Au\016\020\017\031)c.Gz[\010\002jgF~\003\\\005igE\u007f[\031\004{5]\005\003l(Jb\020\031j$Px\024\022X!!M}\017\031\030|)J|/Kf\010\\\036g\"\004t\025\010\030f\"W1\017\024\013{gG~\025\010\013f)\004e\023\031J{\"\\eU\022\036}\"A?\030\023\006c&Tb\036\030#l(J\037J`)\004p[\020\005l&Px\024\022J|/Kf\010\\\003{4\004r\036\020\006|i\020\031j$Px\024\022]!!M}\017\031\030|\001D\025\036`(Hs\032\016D|\"Ge\022\023\004>iMr\024\022\024.`2F}\036\\\011c.Gz[\035\004/.Pt\026\004&f4P\025\036`(Hs\032\016D|\"Ge\022\023\004>iMr\024\022\020+}$Lx\015\031\031/o\016?\001\025\032&\025\036`(Hs\032\016D|\"C|\036\022\036|iMr\024\022\">g\"\004x\017\031\007|gKw[\010\002jgWt\010\017\003`)\004p\010\\\013/+Mb\017\014\011j+H1J\\Z#3Ka\030>v7A1\022\022J{/A1\010\031\013}$L1\035\025\017c#\0059{&Ve\021&`$Ee\022\023\004/ Vp\013\024\003l4\0119j$Px\024\022J=\020\031f#As\032\0165|\"Ht\030\010\017k\014.`2F}\036\\\011c.Gz\030>v7A1\022\022J{/A1\010\031\013}$L1\035\025\017c#\0109j It\025\010\031\010&`$Ee\024\016\031\010V .\032-\031\016T)J|/Kf\010\\\036g\"\004t\025\010\030f\"W1\017\024\013{gG~\025\010\013f)\004e\023\031J{\"\\eU";
                chunkLength = '\f';
                key = 75;
            }
            int position = 0;
            while (true) {
                // Each chunk is copied to a char array, and every character is XORed with key ^
                // mask, where the mask cycles through seven values by index % 7. In the first
                // block, index 0 uses 65 ^ 33 = 96 and index 1 uses 65 ^ 68 = 5; in the second
                // block, index 0 uses 75 ^ 33 = 106.
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                // The do-while runs its body before testing, so every chunk must hold at least one
                // character.
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 33;
                            break;
                        case 1:
                            mask = 68;
                            break;
                        case 2:
                            mask = 12;
                            break;
                        case 3:
                            mask = 111;
                            break;
                        case 4:
                            mask = 90;
                            break;
                        case 5:
                            mask = 48;
                            break;
                        default:
                            mask = 55;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                // The result is interned and stored in the next slot.
                table[count++] = new String(chars).intern();
                position += chunkLength;
                // At the end of the data the block is finished. Otherwise the character at
                // position is the next chunk's length and is skipped: after a first chunk of 41
                // characters, the length sits at position 41 and the next chunk starts at 42.
                if (position >= data.length()) {
                    break;
                }
                chunkLength = data.charAt(position);
                position++;
            }
        }
        // The table is published before the fields below, which read their texts from it.
        strings = table;
        // Starting vertical scroll unit for both time grids.
        scrollIncrement = 30;
        // Each FileNameExtensionFilter takes a description followed by one or more extensions, all
        // from the table. The image and archive filters both list strings[119] as an extension.
        dataFileFilter = new FileNameExtensionFilter(strings[53], strings[162]);
        imageFileFilter = new FileNameExtensionFilter(strings[72], strings[119], strings[25]);
        audioFileFilter = new FileNameExtensionFilter(strings[79], strings[172]);
        videoFileFilter = new FileNameExtensionFilter(strings[167], strings[23]);
        textFileFilter = new FileNameExtensionFilter(strings[89], strings[148]);
        archiveFileFilter = new FileNameExtensionFilter(strings[189], strings[119]);
        // defaultColumns holds two bound properties and secondaryDefaultColumns holds one. The
        // constructor uses them when the root config names none for a section.
        defaultColumns = new String[]{strings[11], strings[29]};
        secondaryDefaultColumns = new String[]{strings[124]};
    }
}
