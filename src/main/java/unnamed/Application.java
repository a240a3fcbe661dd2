package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * The program's application object: its folders, its configuration, the profile store, the open
 * project, the services of the session and the licence. One object for the whole run
 * ({@link #getInstance()}).
 * <p>
 * The folders live under the user's home (a fresh home folder is a fresh state):
 * the data folder {@code ~/BuildInfo.dataPath} holds the configuration file, the logs, the lock
 * files, the results (with the profile files), the cache and the temporary files; the projects folder is
 * {@value #PROJECTS_DIR} in the home folder. The configuration file {@value #CONFIG_FILE} in the data folder
 * keeps the settings of the program (language, theme, required path, export...).
 */
public class Application {

    /** The configuration file in the data folder. */
    public static final String CONFIG_FILE = "settings.properties";

    // configuration keys
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_THEME = "theme";
    private static final String KEY_REQUIRED_PATH = "requiredPath";
    private static final String KEY_EXPORT = "export";
    private static final String KEY_EXPORT_FOLDER = "exportFolder";
    private static final String KEY_ARCHIVE = "archive";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_PROJECT_NAME = "projectName";
    private static final String KEY_WORKSPACE = "workspaceLocation";
    private static final String KEY_NAME_LOCKED = "nameLocked";
    private static final String KEY_HIDE_LOCATION = "hideLocationChoice";
    private static final String KEY_CONFIRM_NON_EMPTY = "confirmNonEmptyFolder";

    /** The value of the workspace location that stands for the project's own default location. */
    private static final String DEFAULT_LOCATION = "default";

    private static final String PROJECTS_DIR = "Scan Workbench";
    private static final String LOG_DIR = "logs";
    private static final String TEMP_DIR = "temp";
    private static final String RESULTS_DIR = "results";
    private static final String CACHE_DIR = "cache";
    private static final String LOCK_EXTENSION = ".lock";
    private static final String LOG_FILE = "program.log";

    private static Application instance;

    private final Properties configuration = new Properties();
    private final Map<String, Path> folders = new LinkedHashMap<>();
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private final Map<Class<?>, Object> services = new LinkedHashMap<>();
    private final List<String> infoLines = new ArrayList<>();

    private Class<?> mainClass = Application.class;
    private String workingDirectory = System.getProperty("user.dir");
    private LicenseFacade license;
    private ProfileStore profileStore;
    private SyncFolder project;
    private Path logDir;
    private boolean servicesStarted;
    private boolean loaded;
    private int openDialogs;

    protected Application() {
    }

    /** The application object of the run, made on first use. */
    public static synchronized Application getInstance() {
        // It is synchronized so two threads asking at the start cannot make two objects.
        if (instance == null) {
            instance = new Application();
        }
        return instance;
    }

    public static Application getContext() {
        return getInstance();
    }

    /**
     * The transform from the folder's coordinates to the site's (the folder's to the world's, then the
     * world's, as the scene's, to the site's); null where either is missing.
     */
    public org.jogamp.java3d.Transform3D findTransform(SiteCoordinateSystem site, BaseFolder folder) {
        if (site == null || folder == null) {
            return null;
        }
        // The site's transform times the folder's is applied to a point right to left. The
        // folder's transform to the world acts first, then the site's.
        org.jogamp.java3d.Transform3D t = site.getTransform(true);
        t.mul(folder.getTransform(false));
        return t;
    }

    /** The transform from the coordinates of one site to those of another (through the scene's). */
    public org.jogamp.java3d.Transform3D transformBetween(SiteCoordinateSystem from, SiteCoordinateSystem to) {
        // The from site's transform acts first, then the to site's. A null site stands for the
        // identity.
        org.jogamp.java3d.Transform3D t = to != null ? to.getTransform(true) : new org.jogamp.java3d.Transform3D();
        if (from != null) {
            t.mul(from.getTransform(false));
        }
        return t;
    }

    /** The entries of a list setting of the configuration (apart by semicolons); none where it is not set. */
    public List<String> getProperty(String key) {
        List<String> entries = new ArrayList<String>();
        // Blank entries are dropped and the rest trimmed: "a; b ;;c" gives [a, b, c].
        for (String entry : get(key, "").split(";")) {
            if (!entry.trim().isEmpty()) {
                entries.add(entry.trim());
            }
        }
        return entries;
    }

    /** The blueprint the user works on (see getBlueprint). */
    public static Blueprint getActiveBlueprint() {
        return getBlueprint();
    }

    /** The project the blueprints belong to; null while none is open. */
    public static SyncFolder getParent() {
        return getInstance().getProject();
    }

    /** The number of components of the open session. */
    public int getItemCount() {
        Session session = getSession();
        return session == null ? 0 : Session.collectComponents(session).size();
    }

    /** Whether the fourth measuring switch (areas) is offered. */
    public boolean isChoiceFourVisible() {
        return EventBus.choiceFourAvailable;
    }

    /** The measuring tool bar's switches (see RadioOptionsPanel): each turns its display of the measurements on or off. */
    public static void onChoiceOne() {
        MeasureOverlay o = MeasureOverlay.getInstance();
        o.setShowLabels(!o.isShowLabels());
        refreshMeasures();
    }

    public static void onChoiceTwo() {
        MeasureOverlay o = MeasureOverlay.getInstance();
        o.setShowDimensions(!o.isShowDimensions());
        refreshMeasures();
    }

    public static void onChoiceThree() {
        MeasureOverlay o = MeasureOverlay.getInstance();
        o.setShowAngles(!o.isShowAngles());
        refreshMeasures();
    }

    public static void onChoiceFour() {
        MeasureOverlay o = MeasureOverlay.getInstance();
        o.setShowAreas(!o.isShowAreas());
        refreshMeasures();
    }

    /** Snapping to the points of the scene while measuring, on or off. */
    public static void onChoiceFive() {
        MeasureOverlay o = MeasureOverlay.getInstance();
        o.setShowSnap(!o.isShowSnap());
        refreshMeasures();
    }

    /** Moving the blueprint the user works on, on or off. */
    public static void onTranslate() {
        MeasureOverlay o = MeasureOverlay.getInstance();
        // Each switch goes between its own mode and DEFAULT. From ROTATE, onTranslate goes
        // straight to TRANSLATE.
        o.mode = o.mode == ShapeTransformMode.TRANSLATE ? ShapeTransformMode.DEFAULT : ShapeTransformMode.TRANSLATE;
        refreshMeasures();
    }

    /** Turning the blueprint the user works on, on or off. */
    public static void onRotate() {
        MeasureOverlay o = MeasureOverlay.getInstance();
        o.mode = o.mode == ShapeTransformMode.ROTATE ? ShapeTransformMode.DEFAULT : ShapeTransformMode.ROTATE;
        refreshMeasures();
    }

    private static void refreshMeasures() {
        EventBus bus = EventBus.getInstance();
        if (bus != null) {
            bus.forEachView(view -> view.repaint(), false);
        }
    }

    public static Application current() {
        return getInstance();
    }

    /**
     * A point given in a folder's coordinates, in the world coordinates that a found shape (of the
     * given bounds) is tested in.
     */
    public static org.jogamp.vecmath.Point3d resolve(org.jogamp.vecmath.Point3d point, BaseFolder folder, org.jogamp.vecmath.Point3f bounds) {
        return SiteCoordinateSystem.toWorld(point, folder);
    }

    // ------------------------------------------------------------------ folders

    private static Path home() {
        return Paths.get(System.getProperty("user.home"));
    }

    /** The program's data folder under the user's home. */
    public Path getDataFolder() {
        return home().resolve(BuildInfo.dataPath);
    }

    /** The folder the user's projects are made in. */
    public String getProjectsFolder() {
        return home().resolve(PROJECTS_DIR).toString();
    }

    /** The folder of the results (reports, exports of the runs). */
    public String getResultsPath() {
        return getDataFolder().resolve(RESULTS_DIR).toString();
    }

    /** The folder of the log files and of the lock files of the running instances. */
    public Path getLogFolder() {
        return getDataFolder().resolve(LOG_DIR);
    }

    /** The program's log file, in the log folder of the session. */
    public String getLogFile() {
        return (logDir != null ? logDir : getLogFolder()).resolve(LOG_FILE).toString();
    }

    public Path getCacheFolder() {
        return getDataFolder().resolve(CACHE_DIR);
    }

    public Path getTempFolder() {
        return getDataFolder().resolve(TEMP_DIR);
    }

    /** What the current frame shows: the shape selected first; null for none. */
    public static Blueprint getBlueprint() {
        List<GeometricComponent> selection = DefaultContext.getInstance().getSelection();
        // Only the first selected shape counts; the rest of the selection is ignored.
        return selection.isEmpty() ? null : selection.get(0);
    }

    /** The axes of the site (its transform to the scene); the scene's axes for no site. */
    public static Orientation orientationOf(SiteCoordinateSystem converter) {
        Orientation orientation = new Orientation();
        if (converter != null) {
            org.jogamp.vecmath.Matrix4d m = new org.jogamp.vecmath.Matrix4d();
            converter.getTransform(false).get(m);
            orientation.setFrom(m, true);
        }
        return orientation;
    }

    /** The point sources shown in the views, in the order they were shown. */
    private final List<IndexBase> displayedItems = new java.util.concurrent.CopyOnWriteArrayList<IndexBase>();

    public List<IndexBase> getDisplayedItems() {
        return new ArrayList<IndexBase>(displayedItems);
    }

    /** Shows the point source (it is then among the displayed items). */
    public void addDisplayedItem(IndexBase item) {
        // Null is ignored, and the contains check keeps each item at most once.
        if (item != null && !displayedItems.contains(item)) {
            displayedItems.add(item);
        }
    }

    public void removeDisplayedItem(IndexBase item) {
        displayedItems.remove(item);
    }

    /** The bus of the running program (see EventBus.getActive). */
    public static EventBus getActive() {
        return EventBus.getActive();
    }

    private static GeometricComponent activeComponent;

    /** The shape the user works on now (a tool that draws over the views); null for none. */
    public static GeometricComponent getActiveComponent() {
        return activeComponent;
    }

    public static void setActiveComponent(GeometricComponent component) {
        activeComponent = component;
    }

    /** The site whose page tree holds the record's file, else the current site. */
    public static SiteCoordinateSystem getConverter(FileRecord record) {
        SiteCoordinateSystem found = record != null ? findConverter(record.getFolder()) : null;
        // The record's own site comes first; without one, the current site is used, which may be
        // null.
        return found != null ? found : getInstance().getCurrentConverter();
    }

    /** A point given in the coordinates of one folder, in those of another (through the world). */
    public static org.jogamp.vecmath.Point3d convert(org.jogamp.vecmath.Point3d p, BaseFolder from, BaseFolder to) {
        // A null from folder means the point is already in world coordinates; a null to folder
        // leaves it there.
        org.jogamp.vecmath.Point3d world = from != null ? from.transformPoint(p, true) : new org.jogamp.vecmath.Point3d(p);
        return to != null ? to.transformPoint(world, false) : world;
    }

    /** Same as getTempFolder. */
    public Path getTempDir() {
        return getTempFolder();
    }

    /** The folder the user's settings files (the fit settings...) are read from: the data folder. */
    public Path getConfigDir() {
        return getDataFolder();
    }

    /** The folder the profile files are kept in: the results folder (see the launcher's profile store). */
    public Path getProfileDirectory() {
        return Paths.get(getResultsPath());
    }

    /** The root of the content the program shows: the projects folder. */
    public Path getContentRoot() {
        return Paths.get(getProjectsFolder());
    }

    private Path importPath;

    /** The folder models are imported from: the last one set, else the projects folder. */
    public Path getDefaultPath() {
        return importPath != null ? importPath : getContentRoot();
    }

    public void setPath(Path path) {
        this.importPath = path;
    }

    /**
     * The folder the program is installed in, ending with a separator: the system property
     * install.dir when set, else the folder of the program's jar, or its classes folder.
     */
    /** The folder the embedded web pages are read from: the install folder. */
    public String getWebRoot() {
        return getInstallDir();
    }

    /** The program's path (its install folder), as the web page is told. */
    public String getAppPath() {
        return getInstallDir();
    }

    /** The user the program runs for. */
    public java.security.Principal getUser() {
        String name = System.getProperty("user.name", "");
        return () -> name;
    }

    public String getInstallDir() {
        String dir = System.getProperty("install.dir");
        if (CollectionUtil.isBlank(dir)) {
            dir = codeLocation().toString();
        }
        // A trailing separator is added only where missing: "/opt/app" becomes "/opt/app/".
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    public String getRootDir() {
        return getInstallDir();
    }

    private Path codeLocation() {
        try {
            // From a jar the jar's folder is taken; from a classes folder, that folder itself.
            Path location = Paths.get(mainClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            return Files.isRegularFile(location) ? location.toAbsolutePath().getParent() : location.toAbsolutePath();
        } catch (URISyntaxException | SecurityException | NullPointerException e) {
            Log.logger.debug(Log.stackTrace(e));
            return Paths.get(workingDirectory).toAbsolutePath();
        }
    }

    /** Keeps the folder of a role (data, project...) for the session. */
    public void registerFolder(Path folder, String role) {
        if (folder == null || role == null) {
            return;
        }
        folders.put(role, folder);
        Log.logger.debug("Folder " + role + ": " + folder);
    }

    public void setMainClass(Class<?> mainClass) {
        this.mainClass = mainClass;
    }

    public void setWorkingDirectory(String directory) {
        this.workingDirectory = directory;
        // The user.dir system property is set too, so later reads of it see the new folder.
        System.setProperty("user.dir", directory);
    }

    /** A path the administrator requires (a network share...): none unless the configuration names one. */
    public Path getRequiredPath() {
        String path = configuration.getProperty(KEY_REQUIRED_PATH);
        if (CollectionUtil.isBlank(path)) {
            return null;
        }
        try {
            // The value is trimmed. A path the file system rejects is logged and counts as none.
            return Paths.get(path.trim());
        } catch (InvalidPathException e) {
            Log.logger.warn("Bad required path " + path + ": " + e.getMessage());
            return null;
        }
    }

    public String getRequiredPathTitle() {
        return "Required folder missing";
    }

    public String getRequiredPathMessage() {
        return "The folder " + getRequiredPath() + " that the administrator requires cannot be reached.";
    }

    // ------------------------------------------------------------------ configuration

    private Path configFile() {
        return getDataFolder().resolve(CONFIG_FILE);
    }

    /**
     * Makes the program's folders, reads the configuration file (none on the first run) and starts
     * the log file of the program.
     */
    public void loadConfiguration() {
        // The folders are made before logging starts, because the log file goes into the log
        // folder.
        for (Path folder : new Path[] { getDataFolder(), getLogFolder(), Paths.get(getResultsPath()),
                getCacheFolder(), getTempFolder(), Paths.get(getProjectsFolder()) }) {
            FileChecker.ensureDirectory(folder);
        }
        readConfiguration();
        applyMode(getIconSize());
        Log.initFileLogging(Paths.get(getLogFile()), null);
    }

    private void readConfiguration() {
        Path file = configFile();
        // With no file, the configuration stays empty and every setting takes its default.
        if (Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                configuration.load(in);
            } catch (IOException e) {
                Log.logger.error("Cannot read the configuration " + file + ": " + e.getMessage());
            }
        }
        // loaded is set even when reading failed, so prepareSave does not read again.
        loaded = true;
    }

    /** Writes the configuration file. */
    public void save() {
        Path file = configFile();
        try {
            // The data folder is made again in case it was removed since the start.
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                configuration.store(out, "settings");
            }
        } catch (IOException e) {
            Log.logger.error("Cannot write the configuration " + file + ": " + e.getMessage());
        }
    }

    /** Writes the configuration file with the settings of the site's data sources (one file for all sites). */
    public void save(SiteCoordinateSystem converter) {
        save();
    }

    /** The row height the data source picker shows its table at: compact, normal or comfortable. */
    public String getMode() {
        return get("sources.mode", "normal");
    }

    public void setMode(String mode) {
        set("sources.mode", mode);
    }

    /** The folder of the site's data sources as text: the one chosen in the configuration, else the data folder's sources folder. */
    public String getPathText(SiteCoordinateSystem converter) {
        return get("sources.path", getDataFolder().resolve("sources").toString());
    }

    /** The folder the paths of the site's data sources are given from. */
    public Path getBasePath(SiteCoordinateSystem converter) {
        return Paths.get(getPathText(converter));
    }

    /** Called before the settings of the workspace dialog are saved: the configuration is read first. */
    public void prepareSave() {
        if (!loaded) {
            readConfiguration();
        }
    }

    /** A value of the configuration, the default where it has none. */
    public String getSetting(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    private String get(String key, String defaultValue) {
        String value = configuration.getProperty(key);
        // A blank value counts as not set, and any other value is trimmed.
        return CollectionUtil.isBlank(value) ? defaultValue : value.trim();
    }

    private void set(String key, String value) {
        // A null value removes the key, so get falls back to its default.
        if (value == null) {
            configuration.remove(key);
        } else {
            configuration.setProperty(key, value);
        }
    }

    /** The language of the user interface; empty until it is chosen (the first run). */
    public static String getLanguage() {
        return getInstance().get(KEY_LANGUAGE, "");
    }

    public static void setLanguage(String language) {
        Application app = getInstance();
        app.set(KEY_LANGUAGE, language);
        // setLanguage writes the file at once; applyLanguage only changes the configuration in
        // memory.
        app.save();
    }

    /** Takes the language for the program: kept in the configuration and set as the locale. */
    public static void applyLanguage(String language) {
        getInstance().set(KEY_LANGUAGE, language);
        // The locale has only a language, no country: "de" gives the German locale.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Messages2.setLocale(locale);
    }

    /** Keeps the look and feel chosen by the theme manager. */
    public static void applyLookAndFeel(String theme) {
        getInstance().set(KEY_THEME, theme);
    }

    /** The theme kept in the configuration; empty when none was chosen (the start's theme stays). */
    public String getTheme() {
        return get(KEY_THEME, "");
    }

    // ------------------------------------------------------------------ preferences (see PreferencesDialog)

    /** The size of the icons of the menus and tool bars: 16, 32 (the default) or 48. */
    public int getIconSize() {
        try {
            // A value that is not a number gives 32. A number is taken as it is, even outside 16,
            // 32 and 48.
            return Integer.parseInt(get("iconSize", "32"));
        } catch (NumberFormatException e) {
            return 32;
        }
    }

    public void setIconSize(int size) {
        set("iconSize", String.valueOf(size));
    }

    /** The menus and tool bars made from now on show their icons at the size. */
    public static void applyMode(int size) {
        BaseMenuProvider.iconSize = size;
    }

    private boolean isLocked(String key) {
        // The lock key is the setting's key plus ".locked", such as "logDir.locked".
        return Boolean.parseBoolean(get(key + ".locked", "false"));
    }

    /** Whether the administrator fixed the folder of the user interface's files (the configuration's interfaceDir.locked). */
    public boolean isInterfaceDirLocked() {
        return isLocked("interfaceDir");
    }

    public boolean isBindingsDirLocked() {
        return isLocked("bindingsDir");
    }

    public boolean isLogDirLocked() {
        return isLocked("logDir");
    }

    public boolean isCacheDirLocked() {
        return isLocked("cacheDir");
    }

    /** The folder the projects are made in. */
    public String getRootPath() {
        return getProjectsFolder();
    }

    /** The folder the program's data is kept in on this machine. */
    public Path getLocalDir(SiteCoordinateSystem converter, boolean create) {
        Path dir = getDataFolder();
        if (create) {
            FileChecker.ensureDirectory(dir);
        }
        return dir;
    }

    /** The folder the settings files are read from: the one chosen in the preferences, else the data folder. */
    public String getConfigDir(SiteCoordinateSystem converter) {
        return get("configDir", getConfigDir().toString());
    }

    public void setConfigDir(String dir) {
        set("configDir", dir);
    }

    /** Whether the settings files are read from the folder chosen in the preferences. */
    public boolean isEnabled() {
        return Boolean.parseBoolean(get("configDir.enabled", "false"));
    }

    public void setEnabled(String enabled) {
        set("configDir.enabled", enabled);
    }

    /** The folder the user interface keeps its files in (window layouts, recent items). */
    public Path getInterfaceDir(SiteCoordinateSystem converter) {
        return Paths.get(get("interfaceDir", getDataFolder().resolve("interface").toString()));
    }

    public void setInterfaceDir(String dir) {
        set("interfaceDir", dir);
    }

    /** The folder the shared packages are exchanged in. */
    public Path getBindingsDir() {
        return Paths.get(get("bindingsDir", getDataFolder().resolve("shared").toString()));
    }

    public void setBindingsDir(String dir) {
        set("bindingsDir", dir);
    }

    /** Whether the cache is shared with the other users of the shared folder. */
    public boolean isShared() {
        return Boolean.parseBoolean(get("shared", "false"));
    }

    public void setShared(String shared) {
        set("shared", shared);
    }

    /** The cache folder chosen in the preferences; "" where none is (the cache folder of the data folder is used). */
    public String getCacheDirPath() {
        return get("cacheDir", "");
    }

    public void setCacheDir(String dir) {
        set("cacheDir", CollectionUtil.isBlank(dir) ? null : dir);
    }

    /** The folder of the log files: the one chosen in the preferences, else the log folder of the data folder. */
    public Path getLogDir() {
        return Paths.get(get("logDir", getLogFolder().toString()));
    }

    public void setLogDir(String dir) {
        set("logDir", dir);
    }

    /** Takes the folders of the configuration for the session: each is made where missing and registered under its role. */
    public void apply(SiteCoordinateSystem converter) {
        // This points the log file of the session at the chosen log folder and registers that
        // folder under "log".
        setLogDir(getLogDir());
        registerFolder(getInterfaceDir(converter), "interface");
        registerFolder(getBindingsDir(), "shared");
        registerFolder(Paths.get(getConfigDir(converter)), "config");
        // The cache is registered only when a folder was chosen; otherwise the data folder's cache
        // folder stays in use.
        if (!getCacheDirPath().isEmpty()) {
            registerFolder(Paths.get(getCacheDirPath()), "cache");
        }
        for (Path dir : new Path[] { getLogDir(), getInterfaceDir(converter), getBindingsDir() }) {
            FileChecker.ensureDirectory(dir);
        }
    }

    /** What keeps the program's registered files and folders. */
    public static FileWatcher getProfileStore() {
        return FileWatcher.getInstance();
    }

    /** True when the program runs with windows: its host has a window and there is a display. */
    public boolean isInteractive() {
        EventBus bus = EventBus.getInstance();
        return bus != null && bus.isInteractive();
    }

    public boolean isDebugMode() {
        return DebugFlags.isDebug() || EventBus.debugMode;
    }

    /** The Java runtime, the system and the memory the program runs with. */
    public String getRuntimeInfo() {
        Runtime runtime = Runtime.getRuntime();
        // maxMemory is in bytes and is shown in whole megabytes: 4294967296 gives 4096 MB.
        return "Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + "), "
                + System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
                + System.getProperty("os.arch") + ", " + runtime.availableProcessors() + " processors, "
                + runtime.maxMemory() / (1024 * 1024) + " MB"
                + (GraphicsEnvironment.isHeadless() ? ", headless" : "");
    }

    /** What the program noted during the run (the documents read...), with the runtime. */
    public String getInfoDetails() {
        StringBuilder details = new StringBuilder(getRuntimeInfo());
        for (String line : infoLines) {
            details.append('\n').append(line);
        }
        return details.toString();
    }

    public void addLine(String line) {
        infoLines.add(line);
        Log.logger.info(line);
    }

    public static DateFormat getDateFormat() {
        // A new format is made on every call because SimpleDateFormat must not be shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /** The time the file was last changed; null when it cannot be read. */
    public static Date getModifiedDate(Path path) {
        if (path == null || !Files.exists(path)) {
            return null;
        }
        try {
            return new Date(Files.getLastModifiedTime(path).toMillis());
        } catch (IOException e) {
            Log.logger.debug(e.getMessage());
            return null;
        }
    }

    /** The part of a document's file name that marks the current language, "_en." say. */
    public static String getFileNameMarker() {
        String language = getLanguage();
        if (CollectionUtil.isEmpty(language)) {
            // With no language chosen, the default locale's language is used, such as "_de.".
            language = Locale.getDefault().getLanguage();
        }
        return "_" + language + ".";
    }

    /** A name fit for a file name: the characters files cannot hold become '_', blanks are trimmed. */
    public static String sanitizeName(String name) {
        if (name == null) {
            return "";
        }
        // Trimming comes first. Then \ / : * ? " < > |, and control characters, become '_', and
        // runs of white space become one space: " a:b  c " gives "a_b c".
        return name.trim().replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").replaceAll("\\s+", " ");
    }

    /** A path or file name with its separators unified and its blanks trimmed. */
    public static String normalizeName(String name) {
        if (name == null) {
            return "";
        }
        // Both kinds of separator become the platform's: "a\b/c" gives "a/b/c" on Linux.
        return name.trim().replace('\\', '/').replace('/', File.separatorChar);
    }

    // ------------------------------------------------------------------ profile and workspace

    /** The name of the user's profile: the configured one, else the user's login name. */
    public String getProfileName() {
        // Only the login-name default is sanitized; a configured profile name is used as written.
        return get(KEY_PROFILE, sanitizeName(System.getProperty("user.name", "default")));
    }

    public String getProfileRegistry() {
        return getProfileName();
    }

    public String getDefaultName() {
        return getProfileName();
    }

    /** The name of the owner of the licence: the user of the session. */
    public String getOwnerName() {
        return System.getProperty("user.name", "");
    }

    public String getDescription() {
        return BuildInfo.appName + " " + BuildInfo.getVersionInfo();
    }

    /** The program's name, as files it writes are marked with. */
    public String getApplicationName() {
        return BuildInfo.appName;
    }

    public String getName() {
        return getApplicationName();
    }

    /** The program's version. */
    public String getVersion() {
        return BuildInfo.getVersionInfo();
    }

    public String resolveLabel(SyncFolder context, boolean full) {
        if (context == null) {
            return getProfileName();
        }
        return full ? context.getTitle() + " (" + context.getLocation() + ")" : context.getTitle();
    }

    public PropertyMap resolveSettings(SyncFolder context) {
        return context != null ? context.getOrLoadStore() : new PropertyMap();
    }

    public String resolveDescription(SyncFolder context) {
        return context != null ? context.getDescription(true) : "";
    }

    /** A short text of the project: its title, and with full its description. */
    public Object describe(SyncFolder folder, boolean full) {
        if (folder == null) {
            return "";
        }
        String description = folder.getDescription(full);
        return CollectionUtil.isBlank(description) ? folder.getTitle() : folder.getTitle() + ": " + description;
    }

    /** The settings of the session: the profile store. */
    public static ProfileStore getSettings() {
        return getInstance().profileStore;
    }

    public void setProfileStore(ProfileStore store) {
        this.profileStore = store;
        services.put(ProfileStore.class, store);
    }

    public String getDefaultProjectName() {
        return get(KEY_PROJECT_NAME, "Project");
    }

    public void setProjectName(String name) {
        set(KEY_PROJECT_NAME, name);
    }

    public boolean isNameLocked() {
        return Boolean.parseBoolean(get(KEY_NAME_LOCKED, "false"));
    }

    public boolean isLocationChoiceHidden() {
        return Boolean.parseBoolean(get(KEY_HIDE_LOCATION, "false"));
    }

    public boolean isConfirmNonEmptyFolder() {
        return Boolean.parseBoolean(get(KEY_CONFIRM_NON_EMPTY, "true"));
    }

    /** The workspace location chosen by the user; empty when none. */
    public String getCustomLocation() {
        String location = get(KEY_WORKSPACE, "");
        // The value "default" counts as no choice, the same as an empty value.
        return DEFAULT_LOCATION.equals(location) ? "" : location;
    }

    public void setWorkspaceLocation(String location) {
        set(KEY_WORKSPACE, location);
        save();
    }

    /** True when the project's workspace is its default location (no location of the user's). */
    public boolean usesDefaultLocation(SyncFolder project) {
        return CollectionUtil.isBlank(getCustomLocation());
    }

    /** The root folder of the profile stores. */
    public Path getStoreRoot() {
        return getProfileDirectory();
    }

    public String getStoreName() {
        return getProfileName();
    }

    /**
     * The workspace folder of the project under the location: the location itself when it is the
     * project's folder, else the location with the project's name. With create, it is made.
     */
    public Path resolveWorkspacePath(SyncFolder project, boolean create, String location) {
        // A blank location means the projects folder. A location that is the project's own folder
        // is used as it is, without the project's name added.
        Path base = CollectionUtil.isBlank(location) ? Paths.get(getProjectsFolder()) : Paths.get(location);
        Path path = base;
        if (project != null && !base.equals(project.getFolder())) {
            path = base.resolve(sanitizeName(project.getName()));
        }
        if (create) {
            FileChecker.ensureDirectory(path);
        }
        return path;
    }

    // ------------------------------------------------------------------ project

    /**
     * The project the folder stands for, opened: its store read and its profile made in the store.
     * Null when the folder is no project.
     */
    public static BaseFolder open(BaseFolder folder, Application app, ProfileStore store) {
        if (folder == null) {
            return null;
        }
        // A folder that is not a project itself is looked up as the store of its path.
        SyncFolder project = folder instanceof SyncFolder ? (SyncFolder) folder
                : BaseFolder.findStore(folder.getPath(), SyncFolder.class, SyncFolder.DEFAULT_DIR);
        if (project == null || !project.isUsable()) {
            Log.logger.warn("No project at " + folder.getPath());
            // When there is no usable project, the folder itself is returned, not null.
            return folder;
        }
        project.getOrLoadStore();
        if (store != null) {
            store.getOrCreateProfile(app, project);
        }
        return project;
    }

    public boolean hasProject() {
        return project != null;
    }

    private BaseFolder activePage;

    public SyncFolder getProject() {
        return project;
    }

    // ------------------------------------------------------------------ sites and their pages

    private final List<SiteCoordinateSystem> converters = new java.util.concurrent.CopyOnWriteArrayList<SiteCoordinateSystem>();
    private SiteCoordinateSystem currentConverter;
    private final List<EditorListener> editorListeners = new java.util.concurrent.CopyOnWriteArrayList<EditorListener>();

    /** The site the user works on; null when none is open. */
    public SiteCoordinateSystem getCurrentConverter() {
        return currentConverter;
    }

    /** The site the user works on, else the scene's coordinate system. */
    public SiteCoordinateSystem getConverter() {
        SiteCoordinateSystem current = getCurrentConverter();
        return current != null ? current : getDefault();
    }

    private static final OptionsStore optionsStore = new OptionsStore();

    /** The options of the program's tools. */
    public static OptionsStore getOptionsStore() {
        return optionsStore;
    }

    public SiteCoordinateSystem getCoordinateConverter() {
        return getCurrentConverter();
    }

    private boolean gridSynced;

    /**
     * The views' grid sync: with on false, whether it can be had (a site is open to align the grid
     * with); with on true, whether it is turned on.
     */
    public boolean getFlag(boolean on) {
        // With no open site, both questions answer false, even where grid sync was turned on.
        return on ? gridSynced && getCurrentConverter() != null : getCurrentConverter() != null;
    }

    public void setFlag(boolean synced) {
        this.gridSynced = synced;
    }

    /** What finds the folders of the program's files. */
    public FileResolver getResolver() {
        return new FileResolver();
    }

    /** Makes the site the current one (it is opened when it is not open). */
    public void setCurrentConverter(SiteCoordinateSystem converter) {
        // Making a site current also opens it, at most once. A null site clears the current one
        // and leaves the open sites as they are.
        if (converter != null && !converters.contains(converter)) {
            converters.add(converter);
        }
        currentConverter = converter;
    }

    /** The coordinate system of the scene itself (no conversion). */
    private static final SiteCoordinateSystem DEFAULT_CONVERTER = new SiteCoordinateSystem("scene", null);

    /** The site a file record is worked on in: the current one; null without a record or an open site. */
    public static SiteCoordinateSystem forRecord(FileRecord record) {
        return record == null ? null : getInstance().getCurrentConverter();
    }

    /** The coordinate system of the scene, for items that belong to no site. */
    public static SiteCoordinateSystem getDefault() {
        return DEFAULT_CONVERTER;
    }

    /** Announces a new item to the program's views (a CREATE_ITEM event on the current bus). */
    public void publish(GeometricComponent item) {
        EventBus bus = EventBus.getInstance();
        if (bus != null && item != null) {
            bus.dispatch(ActionKind.CREATE_ITEM, item);
        }
    }

    /** The open sites. */
    public List<SiteCoordinateSystem> getConverters() {
        return new ArrayList<SiteCoordinateSystem>(converters);
    }

    private static final MarkerRenderer markerRenderer = new MarkerRenderer();

    /** What draws the 3D cursor's marker into the views. */
    public static MarkerRenderer getMarkerRenderer() {
        return markerRenderer;
    }

    /** The factory of the menu entries the current bus's views offer; null without a bus. */
    public static ItemBuilder getActionCatalog() {
        EventBus bus = EventBus.getInstance();
        return bus != null ? new ItemBuilder(bus) : null;
    }

    /** Draws every view of every bus again. */
    public void refreshViews() {
        EventBus.forEach(bus -> bus.forEachView(AudioDevice::refresh, true));
    }

    /** The height of the eye above the ground when walking (walkview.eyeHeight of the settings, 1.6 m). */
    public static float getEyeLevel() {
        Application app = getInstance();
        return (float) app.resolveSettings(app.getProject()).getDouble("walkview.eyeHeight", 1.6);
    }

    /** The open sites, each holding its project file. */
    public List<SiteCoordinateSystem> getHolders() {
        return getConverters();
    }

    /** The controller of the main window of the running host; null without a Swing host. */
    public static AppHost getHost() {
        ApplicationContext context = ApplicationContext.getInstance();
        return context != null ? context.getHost() : null;
    }

    // ------------------------------------------------------------------ the main window

    private static final String KEY_VIEW3D = "view3d";
    private static final String KEY_OPTIONS = "options.visible";
    private static final String KEY_SIDEBAR = "sidebar.visible";

    /** The program's main window; null when the running host has none. */
    public static javax.swing.JFrame getMainFrame() {
        EventBus bus = EventBus.getInstance();
        return bus != null ? bus.getMainFrame() : null;
    }

    /**
     * The dockable windows of the main window, hidden ones too, in the order they were first shown
     * (the 3D view first); empty without a Swing host.
     */
    public static List<bibliothek.gui.Dockable> getDockables() {
        ApplicationContext context = ApplicationContext.getInstance();
        return context != null ? context.getDockWindows().getDockables() : new ArrayList<bibliothek.gui.Dockable>();
    }

    /** The dockable window of the main window at the index (see getDockables); null when there is none. */
    @SuppressWarnings("unchecked")
    public static <T extends bibliothek.gui.Dockable> T getDockable(int index) {
        List<bibliothek.gui.Dockable> dockables = getDockables();
        // An index out of range gives null. A dockable of another type makes the caller's
        // assignment throw ClassCastException.
        return index >= 0 && index < dockables.size() ? (T) dockables.get(index) : null;
    }

    /** Whether the 3D view is to be shown (the configuration's choice; shown when none was made). */
    public static boolean getView3D() {
        return Boolean.parseBoolean(getInstance().get(KEY_VIEW3D, "true"));
    }

    /** Keeps the choice and shows the 3D view (the first dockable window) or hides it. */
    public static void setView3D(boolean shown) {
        getInstance().set(KEY_VIEW3D, String.valueOf(shown));
        bibliothek.gui.Dockable view = getDockable(0);
        if (!(view instanceof DockableBase)) {
            return;
        }
        // The window is shown or hidden only when its state differs, while the choice is stored
        // either way.
        if (shown && view.getDockParent() == null) {
            ((DockableBase) view).show2();
        } else if (!shown && view.getDockParent() != null) {
            ((DockableBase) view).hide2();
        }
    }

    /** Shows the options view of the host, or hides it when it is shown; the choice is kept. */
    public static void toggleOptions() {
        EventBus bus = EventBus.getInstance();
        AudioDevice options = bus != null ? bus.getOptions() : null;
        // With no options view, the stored choice is turned over instead.
        boolean shown = options != null ? !options.isVisible()
                : !Boolean.parseBoolean(getInstance().get(KEY_OPTIONS, "false"));
        getInstance().set(KEY_OPTIONS, String.valueOf(shown));
        if (options != null) {
            options.setVisible(shown);
            options.revalidate();
        }
    }

    /** The patch style the patch dialog starts from for the mode (see DockController.getStyle). */
    public ShapeStyle getStyle(PatchMode mode) {
        return DockController.getInstance().getStyle(mode);
    }

    /** Shows the settings dialog of the main window, or hides it when it is shown. */
    public void toggleSettings() {
        AppHost host = getHost();
        if (host == null) {
            return;
        }
        javax.swing.JDialog dialog = host.getSettingsDialog();
        if (dialog == null) {
            Log.logger.warn("No settings dialog for the main window");
            return;
        }
        boolean shown = host.isSettingsSelected();
        // The dialog is placed over the main window only when it is about to be shown.
        if (!shown) {
            dialog.setLocationRelativeTo(host.getFrame());
        }
        dialog.setVisible(!shown);
    }

    /** Keeps whether the side bar of the main window is shown, for the next start. */
    public static void setSideBarVisible(boolean shown) {
        getInstance().set(KEY_SIDEBAR, String.valueOf(shown));
    }

    /** Whether the program's licence is activated (a licence that no service has activated is not). */
    public boolean isActivated() {
        return license != null && license.isActivated();
    }

    // ------------------------------------------------------------------ coordinate templates

    private static final String TEMPLATES_DIR = "templates";

    /** The scene's own coordinates: the template the program works in until another is chosen. */
    private static final FolderItem SCENE_TEMPLATE = new FolderItem("Scene coordinates");

    private FolderItem currentTemplate = SCENE_TEMPLATE;

    public static Application getApp() {
        return getInstance();
    }

    /**
     * The coordinate templates: the scene's own (when asked for) first, then the template documents of
     * the program's templates folder, by name.
     */
    public static ListItem[] getItems(boolean withScene) {
        List<ListItem> items = new ArrayList<ListItem>();
        if (withScene) {
            items.add(SCENE_TEMPLATE);
        }
        Path dir = getInstance().getDataFolder().resolve(TEMPLATES_DIR);
        if (Files.isDirectory(dir)) {
            try (java.util.stream.Stream<Path> files = Files.list(dir)) {
                // The files are sorted by path, which puts them in name order inside one folder.
                // Documents that read as null are left out.
                files.filter(f -> f.getFileName().toString().endsWith(DocumentItem.EXTENSION)).sorted()
                        .map(DocumentItem::read).filter(java.util.Objects::nonNull).forEach(items::add);
            } catch (IOException e) {
                Log.logger.error("Cannot list the templates in " + dir + ": " + e.getMessage());
            }
        }
        return items.toArray(new ListItem[0]);
    }

    /** The template the program works in now. */
    public FolderItem getCurrentFolder() {
        return currentTemplate;
    }

    /** Makes the template the one the program works in (a template; anything else is not taken). */
    public void setSelected(ListItem item) {
        if (item instanceof FolderItem) {
            currentTemplate = (FolderItem) item;
        }
    }

    /** The document of the open project; null without one. */
    public static Session getSession() {
        SyncFolder project = getInstance().getProject();
        return project != null ? project.getSession() : null;
    }

    /** Whether more than one site is open (page titles then name their site). */
    /**
     * Whether a model may be read into the record: its session is not locked, and the record belongs
     * to the folder (where both have one).
     */
    public static boolean isAllowed(FileRecord record, BaseFolder folder) {
        // A session that is locked refuses the model. The folder check compares identity, and a
        // missing folder on either side passes.
        return record != null && !record.getSession().isLocked()
                && (folder == null || record.getFolder() == null || record.getFolder() == folder);
    }

    public static boolean isMultiDocument() {
        return getInstance().converters.size() > 1;
    }

    /** Whether the page lies in the page tree of the site. */
    public static boolean containsNode(SiteCoordinateSystem converter, DataFile node) {
        if (converter == null || node == null || converter.getFormats() == null) {
            return false;
        }
        boolean[] found = { false };
        // The whole tree is visited even after a match, because the flag only ever turns true.
        converter.getFormats().visit(page -> found[0] |= page == node);
        return found[0];
    }

    /** The open site whose page tree holds the page; null when none does. */
    public static SiteCoordinateSystem findConverter(Object node) {
        if (!(node instanceof DataFile)) {
            return null;
        }
        for (SiteCoordinateSystem converter : getInstance().converters) {
            if (containsNode(converter, (DataFile) node)) {
                return converter;
            }
        }
        return null;
    }

    /**
     * The page of the current site whose file is the given path without its extension, written with
     * '/' (a leading '/' and the case of a drive letter do not matter); null when there is none.
     */
    public DataFile findFile(String name) {
        SiteCoordinateSystem converter = getCurrentConverter();
        if (name == null || converter == null || converter.getFormats() == null) {
            return null;
        }
        String wanted = trimPath(name);
        DataFile[] found = { null };
        converter.getFormats().visit(page -> {
            Path dir = page.getDirectory();
            String file = page.getFileName();
            if (found[0] == null && dir != null && file != null && !file.isEmpty()) {
                String path = dir.resolve(file).toString();
                // The extension is cut only when its dot follows the last separator, so "a.b/c"
                // keeps its name.
                int dot = path.lastIndexOf('.');
                if (dot > path.lastIndexOf(java.io.File.separatorChar)) {
                    path = path.substring(0, dot);
                }
                // equalsIgnoreCase ignores case in the whole path, not only in a drive letter.
                if (trimPath(path).equalsIgnoreCase(wanted)) {
                    found[0] = page;
                }
            }
        });
        return found[0];
    }

    private static String trimPath(String path) {
        String p = path.replace('\\', '/');
        // All leading slashes are removed, not only one.
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }

    /** Writes which page the element is about: the names of the pages from the root, split by '/'. */
    public void writeNode(org.w3c.dom.Element element, DataFile node) {
        if (element == null || node == null) {
            return;
        }
        StringBuilder path = new StringBuilder(node.getName());
        // Folders are put in front while they are pages, so the result runs from the root, such as
        // "root/sub/page". A name holding '/' cannot be found again by findNode.
        for (BaseFolder folder = node.getFolder(); folder instanceof DataFile; folder = ((DataFile) folder).getFolder()) {
            path.insert(0, folder.getName() + "/");
        }
        element.setAttribute("node", path.toString());
    }

    /** The page of an open site that {@link #writeNode} wrote into the element; null when there is none. */
    public DataFile findNode(org.w3c.dom.Element element) {
        if (element == null || !element.hasAttribute("node")) {
            return null;
        }
        String[] names = element.getAttribute("node").split("/");
        // The current site is searched first; the other open sites follow in the order they were
        // opened.
        List<SiteCoordinateSystem> sites = new ArrayList<SiteCoordinateSystem>(converters);
        if (currentConverter != null) {
            sites.remove(currentConverter);
            sites.add(0, currentConverter);
        }
        for (SiteCoordinateSystem converter : sites) {
            DataFile node = converter.getFormats() == null ? null : converter.getFormats().getRootNode();
            // The first name has to be the root page's name; otherwise the site is skipped.
            if (node == null || !node.getName().equals(names[0])) {
                continue;
            }
            for (int i = 1; i < names.length && node != null; i++) {
                DataFile next = null;
                for (DataFile child : node.getChildren()) {
                    if (child.getName().equals(names[i])) {
                        next = child;
                        break;
                    }
                }
                // A missing child ends the walk for this site, and the next site is tried.
                node = next;
            }
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    public static Application getCurrent() {
        return getInstance();
    }

    /** Whether the program traces what it does (the log's trace level is on): titles then name the objects. */
    public static boolean isTracing() {
        return Log.logger.isTraceEnabled();
    }

    /** The object with its type, for traces. */
    public static TypedValue wrap(Object object) {
        return new TypedValue(object, object == null ? Object.class : object.getClass());
    }

    /**
     * The item the user works on: the one the bus's selection key names on the pages of the current
     * site; with fallback, else the first item of the site. Null when there is none.
     */
    public Item find(boolean fallback) {
        SiteCoordinateSystem site = getCurrentConverter();
        if (site == null || site.getFormats() == null) {
            return null;
        }
        EventBus bus = EventBus.getInstance();
        String key = bus != null ? bus.getSelectionKey() : null;
        // found[0] is the item named by the key and found[1] the first item seen. Slots of an
        // array can be set from the lambda.
        Item[] found = { null, null };
        site.getFormats().visit(page -> {
            for (Item item : page.getItems()) {
                if (found[1] == null) {
                    found[1] = item;
                }
                if (found[0] == null && key != null && key.equals(item.getName())) {
                    found[0] = item;
                }
            }
        });
        // A key match wins, and the first item is used only with fallback.
        return found[0] != null ? found[0] : fallback ? found[1] : null;
    }

    /** Adds a listener that is told of what happens to the project's pages and files. */
    public void addListener(EditorListener listener) {
        if (listener != null && !editorListeners.contains(listener)) {
            editorListeners.add(listener);
        }
    }

    public void removeListener(EditorListener listener) {
        editorListeners.remove(listener);
    }

    /** Tells the listeners that the page or file was opened. */
    public void fireNodeOpened(Object node) {
        NodeEvent event = new NodeEvent(node);
        for (EditorListener listener : editorListeners) {
            listener.nodeOpened(event);
        }
    }

    /** The page the user works on: the one last shown, else the project's folder; null before a project is open. */
    public BaseFolder getActivePage() {
        return activePage != null ? activePage : getProject();
    }

    public void setActivePage(BaseFolder page) {
        this.activePage = page;
    }

    /** The folder of the open project; null before one is open. */
    public static BaseFolder getBaseFolder() {
        return getInstance().getProject();
    }

    public static BaseFolder getRootFolder() {
        return getBaseFolder();
    }

    /** The project the user works on; null before one is open. */
    public SyncFolder getActiveConverter() {
        return getProject();
    }

    /** Opens the project for the session: its lock file is written (and removed at the end). */
    public void openProject(SyncFolder project) {
        setProject(project);
        File lock = getProjectLock(true);
        if (lock != null) {
            // The lock file is deleted when the JVM exits normally; it stays after a crash.
            lock.deleteOnExit();
        }
    }

    public void setProject(SyncFolder project) {
        this.project = project;
        if (project != null) {
            services.put(SyncFolder.class, project);
        }
    }

    /** The folder a site's outputs (recordings...) go to: the open project's, else the projects folder. */
    public Path getDirectory(SiteCoordinateSystem converter) {
        return getProjectPath(getProject(), false);
    }

    /** The folder of the project; with create, made when it is not there. */
    public Path getProjectPath(SyncFolder project, boolean create) {
        Path path = project != null ? project.getFolder() : Paths.get(getProjectsFolder());
        if (create) {
            FileChecker.ensureDirectory(path);
        }
        return path;
    }

    public Path resolvePath(SyncFolder project, boolean create) {
        return getProjectPath(project, create);
    }

    /**
     * The lock file of the open project, which holds the id of the process that has it open.
     * With create it is written for this process.
     */
    public File getProjectLock(boolean create) {
        if (project == null) {
            return null;
        }
        // The lock lives at PROJECT/DEFAULT_DIR/project.lock.
        File lock = project.getFolder().resolve(SyncFolder.DEFAULT_DIR).resolve("project" + LOCK_EXTENSION).toFile();
        if (create) {
            try {
                Files.createDirectories(lock.toPath().getParent());
                Files.write(lock.toPath(), String.valueOf(ProcessHelper.getProcessId()).getBytes());
            } catch (IOException e) {
                Log.logger.error("Cannot write the project lock " + lock + ": " + e.getMessage());
            }
        }
        return lock;
    }

    /** True when the lock file belongs to another running instance of the program. */
    public static boolean isOpenElsewhere(File lock) {
        if (lock == null || !lock.isFile()) {
            return false;
        }
        try {
            String owner = new String(Files.readAllBytes(lock.toPath())).trim();
            // A lock holding this process's id, or the id of a process no longer running, does not
            // count as open elsewhere.
            return !owner.equals(String.valueOf(ProcessHelper.getProcessId())) && ProcessHelper.isProcessRunning(owner);
        } catch (IOException e) {
            Log.logger.warn("Cannot read the project lock " + lock + ": " + e.getMessage());
            return false;
        }
    }

    /** The folder of the project's exports: the configured one, else the project's folder in the results. */
    public String getExportFolder(SyncFolder project) {
        String configured = get(KEY_EXPORT_FOLDER, "");
        if (!CollectionUtil.isBlank(configured)) {
            return configured;
        }
        // Without a project, the results folder itself is used.
        return Paths.get(getResultsPath(), project != null ? sanitizeName(project.getName()) : "").toString();
    }

    /** Whether the start archives the installation's data (the configuration's export switch). */
    public boolean isExportEnabled() {
        return Boolean.parseBoolean(get(KEY_EXPORT, "false"));
    }

    /** The folder of the installation that the start archives. */
    public String getArchiveName() {
        return get(KEY_ARCHIVE, "data");
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    /** The service of the session of the given type (the project, the profile store...), or null. */
    public <T> T get(Class<T> type) {
        Object service = services.get(type);
        // A stored object of another type gives null rather than a ClassCastException.
        return type.isInstance(service) ? type.cast(service) : null;
    }

    // ------------------------------------------------------------------ session

    /** Starts the services of the session: the cache and temporary folders are made fresh. */
    public void initServices() {
        FileChecker.ensureDirectory(getCacheFolder());
        // The temporary folder is cleaned on every start and then made again, so it exists
        // afterwards.
        FileChecker.cleanup(getTempFolder(), true);
        FileChecker.ensureDirectory(getTempFolder());
        services.put(Application.class, this);
        servicesStarted = true;
    }

    /** Reads the settings of the session: the configuration, and the profile of the open project. */
    public void loadSettings() {
        readConfiguration();
        if (profileStore != null && project != null) {
            profileStore.getOrCreateProfile(this, project);
        }
    }

    public void setLogDir(Path logDir) {
        this.logDir = logDir;
        if (logDir != null) {
            registerFolder(logDir, "log");
        }
    }

    /**
     * Ends the loading: the configuration is written and the session is ready. A host with windows (on a
     * display) shows the main window then.
     */
    public void finishLoading() {
        save();
        Log.logger.info("Loaded " + (project != null ? project.getName() : "no project")
                + (servicesStarted ? "" : " (services not started)"));
    }

    /** The configuration of the main window, a resource beside the classes (see SettingsLoader). */
    public static final String MAIN_WINDOW_CONFIG = "mainwindow.properties";

    /** The keys of the host's properties the main window's tables take their icons from. */
    private static final String[] TREE_ICON_KEYS = { "tree.expandedIcon", "tree.collapsedIcon" };

    /**
     * Opens the main window of the host, once: its configuration is read (see SettingsLoader.load), the icons
     * of its tables are given to the host, and the window is made and shown on the event thread, with the
     * project's page (see PageView.resolveNode) opened in a page window (ContentDockable) of the host's dock.
     */
    public MainWindow openMainWindow(final ApplicationContext host) {
        // The window is opened only once; later calls get the open one.
        if (MainWindow.getInstance() != null) {
            return MainWindow.getInstance();
        }
        final PropertyMap config = readMainWindowConfig();
        SettingsLoader.load(config);
        for (String key : TREE_ICON_KEYS) {
            // The icon keys are copied before the window is made, so its tables find them. A key
            // the configuration lacks is copied as null.
            host.getProperties().put(key, config.get(key));
        }
        // The array lets the lambda hand back the window it made.
        final MainWindow[] window = new MainWindow[1];
        Runnable open = () -> {
            window[0] = new MainWindow(host, config);
            window[0].setJMenuBar(new MainMenu(window[0]));
            host.frame = window[0];
            window[0].setVisible(true);
            // A site is made for the project only when no site is current, so an open site is
            // kept.
            if (getCurrentConverter() == null && getProject() != null) {
                // the open project's site, its page the project's design
                SiteCoordinateSystem site = new SiteCoordinateSystem(getProject().getName(), null);
                site.setFormats(new Formats(new DataFile(getProject(), getProject().getName(), null)));
                setCurrentConverter(site);
            }
            new ContentDockable(host.getHost(), new bibliothek.util.Path("page")).getPageView().openNode(null, null, null, false);
            Log.logger.info("Main window open: " + window[0].getTitle());
        };
        // invokeAndWait on the event thread would throw, so there the work runs directly.
        if (javax.swing.SwingUtilities.isEventDispatchThread()) {
            open.run();
        } else {
            try {
                javax.swing.SwingUtilities.invokeAndWait(open);
            } catch (InterruptedException e) {
                // The interrupt flag is set again, and the window may then be null.
                Thread.currentThread().interrupt();
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw new IllegalStateException("The main window cannot be opened", e.getCause());
            }
        }
        return window[0];
    }

    /** The main window's configuration (MAIN_WINDOW_CONFIG) as a map; empty where it cannot be read. */
    public static PropertyMap readMainWindowConfig() {
        Properties read = new Properties();
        // The name has no leading slash because the class loader looks it up from the root of the
        // class path.
        try (InputStream in = Application.class.getClassLoader().getResourceAsStream(MAIN_WINDOW_CONFIG)) {
            if (in != null) {
                read.load(in);
            } else {
                Log.logger.warn("No " + MAIN_WINDOW_CONFIG + " beside the classes");
            }
        } catch (IOException e) {
            Log.logger.warn("Cannot read " + MAIN_WINDOW_CONFIG + ": " + e.getMessage());
        }
        PropertyMap config = new PropertyMap();
        for (String key : read.stringPropertyNames()) {
            config.put(key, read.getProperty(key));
        }
        return config;
    }

    /** What state the session is in, for reports. */
    public String getStatus() {
        return (project != null ? "project " + project.getName() : "no project")
                + ", licence " + (license != null && license.isValid() ? "valid" : "not valid")
                + (servicesStarted ? ", running" : ", starting");
    }

    /** A dialog of the session opens. */
    public void open() {
        openDialogs++;
    }

    /** A dialog of the session closes. */
    public void close() {
        // The count never goes below zero, even with more closes than opens.
        if (openDialogs > 0) {
            openDialogs--;
        }
    }

    public void setLicense(LicenseFacade license) {
        this.license = license;
    }

    public LicenseFacade getLicense() {
        return license;
    }

    public LicenseFacade getTranslator() {
        return getLicense();
    }

    public LicenseFacade getLicenseFacade() {
        return getLicense();
    }

    /** The program's name, which names its licence files. */
    public String getAppName() {
        return BuildInfo.appName;
    }

    public String getAppVersion() {
        return BuildInfo.getVersionInfo();
    }

    /** The folder of the program's data (the licence files...): the data folder. */
    public Path getDataDirectory() {
        return getDataFolder();
    }

    /** Same as getDataDirectory (the user's settings files, QualityFlags' file, are kept there). */
    public Path getDataDir() {
        return getDataDirectory();
    }

    /** The services of the session: the folders of the installation (see AppServices). */
    public AppServices getServices() {
        return new AppServices(this);
    }

    /** Same as getInstance. */
    public static Application get() {
        return getInstance();
    }

    /** The locale the program shows its texts and numbers in. */
    public java.util.Locale getLocale() {
        return Messages2.getLocale();
    }

    /**
     * The network domain of the machine: the Windows domain of the user, else the domain part of the
     * machine's name; empty when there is none.
     */
    public String getDomain() {
        String domain = System.getenv("USERDOMAIN");
        if (!CollectionUtil.isBlank(domain)) {
            return domain;
        }
        try {
            String host = java.net.InetAddress.getLocalHost().getCanonicalHostName();
            int dot = host.indexOf('.');
            // A name starting with a digit is taken as an address and gives "". So do names with
            // no dot: "pc1.example.org" gives "example.org", "pc1" gives "".
            return dot > 0 && !Character.isDigit(host.charAt(0)) ? host.substring(dot + 1) : "";
        } catch (java.net.UnknownHostException e) {
            Log.logger.debug(e.getMessage());
            return "";
        }
    }

    /** The folder of the licence files: "licence" in the data folder. */
    public Path getLicenseDirectory() {
        return getDataFolder().resolve("licence");
    }

    /** The start of the names of the program's licence files. */
    public String getLicenseFilePrefix() {
        return ProjectType.MYSURVEYAPPLICATION.getFilePrefix();
    }

    /** The program's path without extension: a licence file beside the program is this path plus ".lic". */
    public String getApplicationPath() {
        // The install folder already ends with a separator, so the name follows it directly:
        // "/opt/app/" plus the program's name.
        return getInstallDir() + getAppName();
    }

    /** Whether the licence dialog is to be shown at the start: the session attribute "licenseDialog". */
    public boolean isLicenseDialogRequested() {
        Object requested = attributes.get("licenseDialog");
        // The value is read through toString, so both Boolean.TRUE and "true" count.
        return requested != null && Boolean.parseBoolean(requested.toString());
    }

    /** The state of the licence: accepted when it is valid. */
    public LicenseState getLicenseState() {
        return new LicenseState(license);
    }

    /** The cloud address the program works with: the setting "cloudUrl", empty when there is none. */
    public String getCloudUrl() {
        return getSetting("cloudUrl", "");
    }

    /** Same as refreshViews: every view is drawn again. */
    public void refresh() {
        refreshViews();
    }

    /** The dock of the main window (its dockable windows); null without a Swing host that has a window. */
    public DockWindows getDock() {
        ApplicationContext context = ApplicationContext.getInstance();
        return context != null && context.hasWindow() ? context.getDockWindows() : null;
    }

    private final List<MainWindowSession> schedules = new java.util.concurrent.CopyOnWriteArrayList<MainWindowSession>();

    /** Takes a main window's session (its schedule) into the application; each once. */
    public void register(MainWindowSession session) {
        if (session != null && !schedules.contains(session)) {
            schedules.add(session);
        }
    }

    /** The sessions of the main windows, in the order they were registered. */
    public List<MainWindowSession> getSchedules() {
        // The list itself is returned, not a copy as with getConverters.
        return schedules;
    }
    /** The page formats of the current site; empty ones (no pages) while no site is open. */
    public static Formats getFormats() {
        SiteCoordinateSystem site = getInstance().getCurrentConverter();
        Formats formats = site != null ? site.getFormats() : null;
        // With no site, a new empty Formats is made on every call.
        return formats != null ? formats : new Formats(null);
    }

    /** The compute engine: the OpenCL device the program runs on (see app.bench.DeviceManager). */
    public app.bench.DeviceManager getEngine() {
        return app.bench.DeviceManager.getInstance();
    }

    /** The main window; null without one (see getMainFrame). */
    public javax.swing.JFrame getFrame() {
        return getMainFrame();
    }
    /** Same as getConfigDir: the folder of the program's settings files. */
    public Path getConfigDirectory() {
        return getConfigDir();
    }

    // ---- import folder and its synchronisation ----

    private static final String KEY_IMPORT_FOLDER = "importFolder";
    private static final String IMPORT_DIR = "Import";

    /** The files of the import folder that are synchronised with the project. */
    public static FileNames fileNames = FileNames.FILE_NAMER;

    private Environment environment;

    /** The project's import folder (setting "importFolder"; "Import" in the projects folder by default). */
    public Path getImportPath() {
        return Paths.get(getSetting(KEY_IMPORT_FOLDER, Paths.get(getProjectsFolder(), IMPORT_DIR).toString()));
    }

    public void setImportPath(Path path) {
        set(KEY_IMPORT_FOLDER, path.toString());
    }

    private static final String KEY_SHARE_FOLDER = "shareFolder";
    private static final String SHARE_DIR = "Shared";

    /** The folder the packages shared by others arrive in (setting "shareFolder"; "Shared" in the projects folder). */
    public Path getInputPath() {
        return Paths.get(getSetting(KEY_SHARE_FOLDER, Paths.get(getProjectsFolder(), SHARE_DIR).toString()));
    }

    public void setInputPath(Path path) {
        set(KEY_SHARE_FOLDER, path.toString());
    }

    /** The folder the file dialogs of the coordinate system start in: the last one used, else the projects folder. */
    public Path getFilePath(SiteCoordinateSystem origin) {
        return Paths.get(getSetting("lastFolder", getProjectsFolder()));
    }

    /** The folder the file dialogs fall back to: the open project's (made where create is set). */
    public Path getDefaultPath(SiteCoordinateSystem origin, boolean create) {
        return getProjectPath(getProject(), create);
    }

    /** The path made absolute, without "." and ".." parts. */
    public static Path normalize(Path path) {
        return path.toAbsolutePath().normalize();
    }

    /** The format shared packages are written in. */
    public String getFormatName() {
        return Format.MSZ.getName();
    }

    /** What the files of the open project are named after (its name); "" without a project. */
    public String getBaseName() {
        return project != null ? project.getName() : "";
    }

    /** The factory of the main window's notices. */
    public ElementFactory getFactory() {
        // This needs a bus; with none, EventBus.getInstance() gives null and the call throws.
        return EventBus.getInstance().getElementFactory();
    }

    /** The environment that the open work's shared and imported files go into. */
    public synchronized Environment getEnvironment() {
        // It is made once, on first use; synchronized keeps two threads from making two.
        if (environment == null) {
            environment = new Environment();
        }
        return environment;
    }

    /** A list setting: the setting's entries, split at the path separator; empty where it is not set. */
    public List<String> getSettingList(String key) {
        String value = getSetting(key, "");
        List<String> list = new ArrayList<>();
        // This splits at the platform's path separator (";" on Windows, ":" elsewhere), unlike
        // getProperty, which always splits at ";".
        for (String entry : value.split(java.io.File.pathSeparator)) {
            if (!entry.trim().isEmpty()) {
                list.add(entry.trim());
            }
        }
        return list;
    }

    /** The OpenCL device the program computes on (its render tasks, see BaseTask). */
    public app.bench.DeviceManager getComputeContext() {
        return app.bench.DeviceManager.getInstance();
    }

    private static final SelectionManager SELECTION_MANAGER = new SelectionManager();

    /** The item selected in the program's trees. */
    public static SelectionManager getSelectionManager() {
        return SELECTION_MANAGER;
    }

    /** Shows the container: it becomes the selection of the host's views (its name is the selection key). */
    public void show(EntryContainer container) {
        EventBus bus = EventBus.getInstance();
        if (container != null && bus != null) {
            // The container's name becomes the selection key before it is posted, so views that
            // react to the post already see it.
            bus.setSelectionKey(container.getName(), true);
            bus.post(container);
        }
    }

    private static final List<ModelListener> MODEL_LISTENERS = new java.util.concurrent.CopyOnWriteArrayList<ModelListener>();

    /** The listeners of the program's model (the catalog browser's controller is one). */
    public static List<ModelListener> getListeners() {
        return MODEL_LISTENERS;
    }

    /** Where the program's windows and tables are registered (see DockHierarchy). */
    public static DockHierarchy getTableRegistry() {
        return DockHierarchy.getInstance();
    }

    /** Shows the item in the program: it becomes the selection of the current bus (its views show it). */
    public void reveal(Descriptor item) {
        EventBus bus = EventBus.getInstance();
        if (bus != null && item != null) {
            bus.post(new ItemsChangeEvent(ChangeKind.SELECTION_CHANGED, java.util.Collections.singletonList(item)));
        }
    }
}
