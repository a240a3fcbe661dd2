package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.bench.DeviceManager;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

public class ProjectLauncher extends ExpressionResolver {

    public static final String cacheDir;

    public static final String keyFile;

    public static final String statusPrefix;

    public static final String logDir;

    public static final String tempDir;

    public static final String versionText;

    public static final String hostName;

    public static final String portText;

    public static final String userDir;

    public static final String lockName;

    public static final String reportFile;

    public static final String configFile;

    public static final String serverUrl;

    private static String keyFileSuffix;

    private static boolean skipPostProcessing;
    protected static RemoteClient remoteClient;
    private static ProjectLauncher instance;
    private static boolean remoteEnabled;
    public static final FileType projectFileType;
    protected static File lockFile;
    private static final String[] strings;

    static {
        String[] table = new String[152];
        int count = decode("", '3', 29, table, 0);
        decode("", '\u0007', 124, table, count);
        strings = table;
        statusPrefix = strings[80];
        tempDir = strings[99];
        portText = strings[20];
        keyFile = strings[34];
        cacheDir = strings[11];
        userDir = strings[39];
        reportFile = strings[139];
        logDir = strings[87];
        hostName = strings[106];
        configFile = strings[93];
        lockName = strings[22];
        versionText = strings[77];
        serverUrl = strings[141];
        keyFileSuffix = ResourceLocator2.getKeyFileName();
        skipPostProcessing = false;
        projectFileType = new ExtensionFileType(strings[130]);
    }

    /**
     * Decodes a packed run of length-prefixed, XOR-masked strings into the table.
     */
    private static int decode(String data, char firstLength, int key, String[] out, int count) {
        int length = data.length();
        char chunkLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            }
            out[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= length) {
                return count;
            }
            chunkLength = data.charAt(pos);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 45;
            case 1:
                return 49;
            case 2:
                return 85;
            case 3:
                return 17;
            case 4:
                return 108;
            case 5:
                return 4;
            default:
                return 55;
        }
    }

    protected static RemoteClient getRemoteClient() {
        if (remoteClient == null) {
            remoteClient = new RemoteClient();
        }
        return remoteClient;
    }

    protected ProjectLauncher() {
        instance = this;
    }

    public static void main(String[] args) {

        process(new ProjectLauncher(), args);
    }

    @Override
    protected void emit(ParseResult result) {
        if (result != ParseResult.SUCCESS) {

            if (result == ParseResult.USER_ABORT ||
                    result == ParseResult.LICENCE_REJECTED ||
                    result == ParseResult.NOTALLOAWED_BYADMIN) {
                releaseLock();
            }

            System.exit(result.ordinal());
        }
    }

    @Override
    protected ApplicationContext parse(String[] args) {
        if (CommandLineFlag.hasFlag(args)) {
            return new CommandLineFlag();

        }

        Supplier<? extends ApplicationContext> context = ConsoleUi.fromArgs(args);
        if (context != null) {
            return context.get();
        }

        return new ApplicationContext();
    }

    @Override
    protected ParseResult transform(EventBus bus, String[] args) {
        FileUtils2.flowState();

        bus.initialize();

        {
            if (DebugFlags.isDevelopment()) {

                try {
                    Properties settings = new Properties();
                    InputStream stream = getClass().getClassLoader().getResourceAsStream(strings[129]);
                    settings.load(stream);
                    Properties eventBusSettings = new Properties();
                    stream = EventBus.class.getClassLoader().getResourceAsStream(strings[81]);
                    eventBusSettings.load(stream);
                    Properties exporterSettings = new Properties();

                    stream = getClass().getClassLoader().getResourceAsStream(strings[23]);
                    exporterSettings.load(stream);

                    BuildInfo.loadProperties(eventBusSettings, settings, exporterSettings);
                } catch (IOException ex1) {
                    Log.logger.debug(Log.stackTrace(ex1));
                }
            } else {

                try {
                    URI uri = ProjectLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI();
                    System.out.println(strings[140] + uri);
                    File jarFile = Paths.get(uri).toFile();
                    System.out.println(strings[64] + jarFile + "");
                    try (JarFile jar = new JarFile(jarFile)) {
                        Manifest manifest = jar.getManifest();

                        BuildInfo.parseManifest(manifest);
                    } catch (IOException ex1) {
                        Log.logger.debug(Log.stackTrace(ex1));
                    }
                } catch (URISyntaxException ex1) {
                    Log.logger.debug(Log.stackTrace(ex1));
                }
            }

            System.out.println(strings[58] + String.join(strings[1], args));

        }

        Path requestFile = null;
        if (args != null && args.length > 0) {

            for (int i = 0; i < args.length; i++) {
                String arg = args[i].toLowerCase();
                if (arg.equals(strings[73])) {
                    System.out.println(strings[94]);
                    requestFile = Paths.get(args[++i]).toAbsolutePath();
                } else if (arg.equals(strings[126])) {
                    System.out.println(strings[9] + BuildInfo.getLabel() + strings[56]
                            + BuildInfo.getBuildTime());
                    return ParseResult.SUCCESS;
                }
            }
        }

        System.out.println(strings[16]);

        Log.level = Log.defaultLevel();

        try {
            return runProject(bus, args, requestFile);
        } catch (Exception ex) {

            if (Log.logger != null) {
                Log.logger.error(Log.stackTrace(ex));
            } else {
                System.err.println(Log.stackTrace(ex));
            }
            bus.showMessage(
                    new Messages(strings[12], Log.stackTrace(ex)),
                    new Messages(strings[69]),
                    ValueKind.ERROR, null);
        }

        return ParseResult.FAILED;
    }

    private ParseResult runProject(EventBus bus, String[] args, Path requestFile) {
        FileUtils2.flowState();

        Map<String, String> argsMap = parseArgs(args);

        Application aK = Application.getInstance();

        Messages2.init();

        if (!checkRemote(argsMap)) {
            Log.logger.info(strings[21]);
            return ParseResult.SUCCESS;
        }

        prepareLock(aK, bus);

        ThemeManager.apply(ThemeManager.defaultTheme());

        configureWorkspace(requestFile, aK);

        Path dataFolder = aK.getDataFolder();
        aK.registerFolder(dataFolder, strings[36]);
        if (DebugFlags.isDevelopment()) {
            aK.registerFolder(aK.getDataFolder(), strings[63]);
        }

        if (!checkProjectPath(bus, aK)) {
            return ParseResult.NOTALLOAWED_BYADMIN;
        }

        if (!checkInstallation(bus, aK)) {
            return ParseResult.FAILED;
        }

        aK.loadConfiguration();

        /* Only ask on first run. */
        if (CollectionUtil.isEmpty(AppContext.getLanguage())) {
            String l = Locale.getDefault().getLanguage();
            if (aK.isInteractive()) {
                LanguageDialog languageDialog = new LanguageDialog(null, null, l);
                languageDialog.setVisible(true);
                if (languageDialog.saved) {
                    AppContext.setLanguage(languageDialog.language);
                }
            } else {
                LanguageCombo languageCombo = new LanguageCombo();
                languageCombo.select(l);
                AppContext.setLanguage(languageCombo.getSelected());
            }
        }

        /**
         * Set locale before loading any interface.
         */
        Locale locale = new Locale(Application.getLanguage());
        Locale.setDefault(locale);

        Messages2.setLocale(locale);
        LocaleSupport.applyFormatLocale(locale);
        LocaleSupport.applyUiLocale(locale);

        System.out.println(strings[53] + locale.getLanguage());

        String projectsFolder = aK.getProjectsFolder();

        System.out.println(strings[105] + projectsFolder);
        System.out.println(strings[68] + aK.getRuntimeInfo());

        String logFile = aK.getLogFile();

        System.out.println(strings[62] + logFile);
        System.out.println(strings[124] + System.getenv(strings[3]));
        System.out.println(strings[120] + aK.getLogFile());

        String resultsPath = aK.getResultsPath();

        ProfileStore store = new ProfileStore(resultsPath, projectsFolder);

        initSession(aK, store);

        LicenseFacade license = resolveLicense(aK, argsMap);

        if (license == null || !license.isActive()) {
            return ParseResult.LICENCE_REJECTED;
        }

        BaseFolder explicitProject = bus.selectProject(argsMap, aK,
                store);

        if (explicitProject == null) {
            Log.logger.warn(strings[17]);
            return finish(ParseResult.USER_ABORT, license);
        }

        if (argsMap.containsKey(strings[22])) {
            String bypass = argsMap.get(strings[22]);
            skipPostProcessing = Boolean.valueOf(bypass);
        }

        if (!(AppContext4.open(explicitProject, aK,
                store) instanceof SyncFolder project)) {
            Log.logger.info(strings[50]);
            Log.logger.error(strings[72]);
            bus.showMessage(
                    new Messages(strings[44]),
                    new Messages(strings[28]),
                    ValueKind.ERROR,
                    null);

            return finish(ParseResult.NO_PROJECT, license);
        }

        FileRef prjRef = project.getFileRef();
        if (prjRef == null) {
            bus.showMessage(
                    new Messages(strings[0]),
                    new Messages(strings[5]),
                    ValueKind.ERROR,
                    ResourceLocator2.getLogoIcon());
            return finish(ParseResult.PROJECT_SECURITY, license);
        }

        if (!prjRef.allows(aK.getResultsPath())) {
            bus.showMessage(new Messages(strings[123]),

                    new Messages(strings[143]),

                    ValueKind.ERROR,
                    ResourceLocator2.getSplashIcon());
            return finish(ParseResult.PROJECT_SECURITY, license);
        }

        aK.setAttribute(strings[59], prjRef);

        List<?> folderFiles = prjRef.getFiles();

        aK.setAttribute(strings[37], folderFiles);
        aK.registerFolder(project.getFolder(),
                strings[125]);

        ProjectEntry prjEntry = store.entryFor(logFile, project);

        prjEntry.setVersion(project.getVersion());
        prjEntry.save();

        project.setEntryId(prjEntry.getId());

        Level logLevel = Level.INFO;

        if (argsMap.getOrDefault(strings[139], strings[46])
                .equals(strings[60])) {

            EventBus.debugMode = true;
            logLevel = Level.DEBUG;
        }

        EventBus.setLogLevel(logLevel);

        Path logDir = LogSetup.prepare(store, aK, project, logLevel);
        Logger logger = Log.logger;

        logger.info(strings[18]
                + String.join(strings[43], args));
        logger.info(strings[48]
                + EventBus.getSystemInfo().toString());

        applyPreferences(argsMap);

        finishSetup(aK, store, project, logDir);

        {
            Path p = aK.getLogFolder();
            store.register(project, false, aK.getLogFile(),
                    p);

            AppFileChooser.setDefaultDirectory(aK.getProjectPath(project, false)
                    .toFile());
        }

        exportProjects(args, aK, store, project);

        {

            DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.getDefault());
            dfs.setDecimalSeparator('.');
            dfs.setGroupingSeparator(' ');
        }

        {

            if (Application.isOpenElsewhere(aK.getProjectLock(false))) {
                bus.showMessage(new Messages(strings[33]),
                        new Messages(strings[66]),
                        ValueKind.ERROR, ResourceLocator2.getLogoIcon());

                return finish(ParseResult.DUPLICATE_PROJECT, license);
            }
        }

        ParseResult result = checkLicenseRestrictions(bus, aK, license,
                project);
        if (result != ParseResult.SUCCESS) {
            return finish(result, license);
        }

        Log.logger.info(strings[29]);

        Log.configure(strings[27],
                Log.level);

        Log.level = Log.defaultLevel();

        result = bus.start(aK, explicitProject,

                argsMap);

        if (result == ParseResult.SUCCESS) {
            if (bus instanceof ApplicationContext) {
                getRemoteClient().reportUsage(((ApplicationContext) bus).getUsageStats());
            }
        }

        return result;
    }

    private LicenseFacade resolveLicense(Application aK, Map<String, String> argsMap) {
        LicenseFacade license = null;

        FileUtils2.flowState();

        String offlineLicense = readPendingLicense(aK);
        if (!CollectionUtil.isEmpty(offlineLicense)) {
            license = new LicenseFacade(aK, offlineLicense);
            aK.setLicense(license);
        }

        if (license == null || !license.isActive()) {

            String code = loadLicenseOverride(aK, argsMap);

            if (code != null) {
                license = createLicense(aK, code);
            }
            else {
                license = createDefaultLicense(aK);
            }
        }
        return license;
    }

    private String readPendingLicense(Application aK) {
        if (aK != null) {
            try {
                Path offlinePath = aK.getDataFolder().resolve(strings[98]);
                String offline = FileUtils3.readString(offlinePath);
                Log.logger.info(strings[111], offline);
                return offline;
            } catch (IOException ex1) {
                Log.logger.debug(ex1.getMessage());
            }
        }
        return null;
    }

    private ParseResult finish(ParseResult s, LicenseFacade license) {
        if (license != null) {
            license.release();
        }
        return s;
    }

    private String loadLicenseOverride(Application aK, Map<String, String> argsMap) {
        if (argsMap.containsKey(strings[8])) {
            return argsMap.get(strings[141]);
        }

        Path offlinePath = aK.getDataFolder().resolve(strings[67]);

        try {
            String offline = FileUtils3.readString(offlinePath);
            Log.logger.info(strings[95]);
            return offline;
        } catch (IOException ex1) {
            Log.logger.debug(ex1.getMessage());
        }
        return null;
    }

    private void configureWorkspace(@Nullable Path requestFile, @NotNull Application aK) {
        aK.setMainClass(ProjectLauncher.class);

        if (requestFile != null) {
            aK.setWorkingDirectory(requestFile.getParent().toString());
        }
    }

    private boolean checkInstallation(EventBus bus, Application aK) {

        File fl = new File(aK.getInstallDir() + keyFileSuffix);

        boolean compatible = fl.exists();

        if (!compatible) {
            System.err.println(strings[74] + aK.getInstallDir() + keyFileSuffix);
            String fol = System.getProperty(strings[121]).replace(strings[71],
                    " ");
            if (fol.contains(keyFileSuffix)) {
                fol = fol.substring(0,
                        fol.indexOf(keyFileSuffix) - 1);
                fl = new File(fol + "" + keyFileSuffix);
                compatible = fl.exists();
            }
        }

        if (!compatible) {
            bus.alert(
                    new Messages(strings[145], fl.getAbsolutePath()),
                    new Messages(strings[66]),
                    ValueKind.ERROR,
                    null);

            return false;
        }

        return true;
    }

    private void applyPreferences(Map<String, String> argsMap) {
        boolean disableAutoAttachDevice = argsMap
                .getOrDefault(strings[109], strings[24])
                .equals(strings[46]);

        if (!disableAutoAttachDevice) {
            DeviceManager.getInstance()
                    .autoAttach();
        }
    }

    private void finishSetup(Application aK, ProfileStore store, SyncFolder project, Path logDir) {

        aK.setProfileStore(store);
        if (!aK.hasProject()) {
            aK.openProject(project);
        }
        aK.initServices();
        aK.loadSettings();
        ThemeManager.apply(aK.getTheme());
        aK.setLogDir(logDir);
        aK.setProject(project);

        aK.finishLoading();
    }

    private ParseResult checkLicenseRestrictions(EventBus bus, Application aK, LicenseFacade license,
                                                 SyncFolder project
    ) {
        Log.logger.info(strings[138]);

        if (Feature.EVAL.isEnabled()) {
            Feature.EVAL.setEnabled(true);
        }

        if (!isLicenseValid(license, project, aK)) {
            bus.alert(new Messages(strings[91]),

                    new Messages(strings[40]), ValueKind.ERROR, null);
            return ParseResult.LICENCE_REJECTED;
        }

        /* Check module restrictions */
        if (Feature.SMART_ONLY.isEnabled()) {
            bus.alert(new Messages(strings[78]),

                    new Messages(strings[25]), ValueKind.ERROR, null);
            return ParseResult.LICENCE_REJECTED;
        }

        if (!Feature.ProtectedProjectReading.isEnabled()) {
            if (project.isPasswordProtected()) {
                bus.alert(new Messages(strings[45]),

                        new Messages(strings[75]), ValueKind.ERROR, ResourceLocator2.getSplashIcon());
                return ParseResult.LICENCE_REJECTED;
            }

            if (project.isLocked()) {
                bus.alert(new Messages(strings[144]),

                        new Messages(strings[15]), ValueKind.ERROR, ResourceLocator2.getSplashIcon());
                return ParseResult.LICENCE_REJECTED;
            }
        }

        if (!Feature.MSCREATOR.isEnabled() && bus.isCreatorMode()) {
            bus.alert(new Messages(strings[89]),

                    new Messages(strings[83]), ValueKind.ERROR, ResourceLocator2.getSplashIcon());
            return ParseResult.LICENCE_REJECTED;
        }

        return ParseResult.SUCCESS;
    }

    protected boolean isLicenseValid(
            LicenseFacade license, SyncFolder ec,
            Application aK) {

        return license.isValid();
    }

    protected LicenseFacade createDefaultLicense(Application aK) {

        LicenseFacade license = new LicenseFacade(aK, ProductType.MYSURVEYAPPLICATION);
        aK.setLicense(license);

        license.refresh(false);
        if (license.isValid()) {
            return license;
        }

        if (license.getProvider() == LicenseProvider.CRYPTLEX) {
            LicenseSupport.activate(null, aK);
        }

        if (license.isValid()) {
            return license;
        }
        return null;
    }

    private LicenseFacade createLicense(Application aK, String code) {
        LicenseFacade license = new LicenseFacade(aK, ProductType.MYSURVEYAPPLICATION, code);

        aK.setLicense(license);

        return license;
    }

    protected void initSession(Application aK, ProfileStore store) {
        store.init(aK);
    }

    private boolean checkProjectPath(EventBus bus, Application aK) {
        FileUtils2.flowState();

        Path installPath = aK.getRequiredPath();

        if (CollectionUtil.isMissing(installPath)
                || installPath.toFile()
                .exists()) {

            if (!CollectionUtil.isMissing(installPath)) {

                Log.logger.info(strings[88] + installPath);
            }
            return true;
        }

        Log.logger.info(
                strings[118]
                        + installPath);

        bus.alert(new Messages(
                aK.getRequiredPathTitle()),
                new Messages(
                        aK.getRequiredPathMessage()),
                ValueKind.WARNING, null);

        Log.logger.info(strings[115]);

        return false;
    }

    private void exportProjects(String[] args, Application aK, ProfileStore store, SyncFolder project) {
        FileUtils2.flowState();

        if (DebugFlags.isDevelopment()) {
            return;
        }

        if (skipPostProcessing) {
            Log.logger.info(strings[114]);
            return;
        }

        if (!aK.isExportEnabled()) {
            Log.logger.info(strings[133]);
            return;
        }

        String archiveFile = aK.getArchiveName();

        Path archivePath = Paths.get(aK.getInstallDir(),
                archiveFile);

        try {
            String eventbusFile = strings[7]
                    + project.getName()
                    + strings[128];

            Path defaultOutputPath = Paths.get(
                    System.getProperty(strings[70]),
                    strings[150]);

            Path outputPath = null;

            boolean ok = false;

            try {
                outputPath = Paths.get(aK.getExportFolder(project));
            } catch (Exception ex1) {
                Log.logger.error(strings[148] + aK.getExportFolder(project));
            }

            if (!CollectionUtil.isMissing(outputPath)) {
                ok = true;

                if (!outputPath.toFile()
                        .exists()) {
                    ok = outputPath.toFile()
                            .mkdirs();
                }
            }

            if (!ok) {
                Log.logger.error(strings[101]
                        + outputPath
                        + strings[149]);

                outputPath = defaultOutputPath;
            }

            for (int i = 0; i < args.length; i++) {
                if (strings[14].equals(args[i])) {
                    if (i < args.length - 1) {
                        archivePath = Paths.get(args[++i]);
                    }
                }
            }

            Log.logger.info(
                    strings[102]
                            + archivePath + strings[116] + outputPath);

            outputPath = outputPath.resolve(eventbusFile);

            /* Zip project. */
            ArchiveWriter archive = ArchiveWriter.create(archivePath.toFile());
            archive.setRoot(archivePath.getParent());
            archive.setProperty(strings[151],
                    project.getVersion().toString());
            archive.addFolder(archivePath);

            ArchiveWriter archive2 = ArchiveWriter.open(outputPath);

            Log.logger.info(
                    strings[142]
                            + archivePath + strings[61]
                            + outputPath);

            if (archive2 != null) {
                Log.logger.info(strings[57]
                        + archive2.getName() + strings[146]
                        + archive2.getComment());
            }

            if (!archive.writeTo(outputPath)) {
                Log.logger.error(strings[35]);
                return;
            }

            Log.logger.info(strings[85]);

            return;

        } catch (IOException ex1) {
            Log.logger.error(strings[2]);
            Log.logger.error(Log.stackTrace(ex1));
        }
    }

    public static File getLockFileFor(Path logDir) {
        return logDir.resolve(ProcessHelper.currentId()
                + projectFileType.getExtension()).toFile();
    }

    /**
     * Deletes project files whose owning process is no longer running.
     *
     * @param resultsDir
     * @return true if files removed
     */
    public static boolean removeInvalidFiles(Path resultsDir) {
        FileUtils2.flowState();

        if (CollectionUtil.isMissing(resultsDir)
                || !(resultsDir.toFile()
                .exists())) {

            Log.logger.warn(
                    strings[131]);

            return false;
        }

        File[] existingFiles = resultsDir.toFile()
                .listFiles((FilenameFilter) (dir, name) -> name

                        .toLowerCase()
                        .endsWith(projectFileType.getExtension()));

        if (existingFiles == null) {
            Log.logger.warn(strings[135]);
            return false;
        }

        boolean activeFilesRemoved = false;
        for (File for1 : existingFiles) {
            String mapFileId = FilenameUtils.getBaseName(for1.getName());
            if (!ProcessHelper.isAlive(mapFileId)) {

                Log.logger.warn(strings[32]
                        + for1);
                if (!for1.delete()) {
                    Log.logger.error(strings[6]
                            + for1);
                }
                activeFilesRemoved = true;
            }
        }

        if (DebugFlags.isDevelopment() && activeFilesRemoved) {
            Log.logger.error(
                    strings[41]);
            return false;
        }
        return activeFilesRemoved;
    }

    private static boolean prepareLock(Application aK, EventBus bus) {

        Path logFolder = aK.getLogFolder();

        if (removeInvalidFiles(logFolder)) {
            if (!Feature.SafeMode.isEnabled()) {
                if (bus.ask(new Messages(strings[47]),

                        new Messages(strings[65]), ValueKind.QUESTION)) {

                    Feature.SafeMode.setEnabled(true);

                }
            }
        }

        lockFile = getLockFileFor(logFolder);

        Log.logger.debug(strings[136]
                + lockFile);

        if (!FileUtils3.createFile(lockFile)) {
            Log.logger.error(strings[13]);
            return false;
        }

        EventBus.addShutdownHook((EventBus bus2) -> {

            ProjectLauncher.releaseLock();
        }, new ActionLabel(strings[31]));

        return true;
    }

    public static boolean releaseLock() {
        Log.logger.info(strings[97]
                + lockFile);

        if (lockFile == null) {
            return false;
        }

        if (!lockFile.exists()) {
            return true;
        }

        return lockFile.delete();
    }

    protected boolean checkRemote(Map<String, String> argsMap) {

        if (remoteEnabled) {
            return this.callRemote(argsMap);
        }
        return true;
    }

    private boolean callRemote(Map<String, String> argsMap) {
        FileUtils2.flowState();

        try {
            if (getRemoteClient().isRunning()) {

                System.out.println(strings[38]);

                if (getRemoteClient().call(argsMap)) {
                    return false;
                }

                /* Wait until the running instance is gone. */
                do {
                    Thread.sleep(500);
                } while (getRemoteClient().isRunning());
            } else {
                System.out.println(strings[54]);

            }

            return true;

        } catch (RemoteException ex1) {
            return true;
        } catch (InterruptedException ex) {
            Thread.currentThread()
                    .interrupt();
            Log.logger.error(strings[10]);
            return false;
        }
    }

    private static Map<String, String> parseArgs(String[] args) {

        Map<String, String> transferableConfiguration = new HashMap<>();

        if (CollectionUtil.isEmpty(args)) {
            return transferableConfiguration;
        }

        if (args.length == 1 && Paths.get(args[0])
                .toFile()
                .exists()) {
            transferableConfiguration.put(strings[30], args[0]);
        } else {
            return parseOptions(args);
        }

        return transferableConfiguration;
    }

    private static Map<String, String> parseOptions(String[] args) {

        Map<String, String> transferableConfiguration = new HashMap<>();

        FileUtils2.flowState();

        for (int i = 0; i < args.length; i++) {

            String arg = args[i].toLowerCase();

            if (arg.equals(strings[11]) || arg.equals(strings[55]) || arg.equals(strings[42])
                    || arg.equals(strings[104]) || arg.equals(strings[119])) {
                if (i < args.length - 1) {
                    transferableConfiguration.put(strings[11], args[++i]);

                    transferableConfiguration.put(strings[51],
                            strings[90]);
                }
            } else if (arg.equals(strings[19])) {
                transferableConfiguration.put(strings[22],
                        strings[60]);
            } else if (arg.equals(strings[100]) || arg.equals(strings[103]) || arg.equals(strings[134])
                    || arg.equals(strings[26]) || arg.equals(strings[79])) {
                if (i < args.length - 1) {
                    String key = strings[108];
                    transferableConfiguration.put(key, args[++i]);
                }
            } else if (arg.equals(strings[110])) {
                if (i < args.length - 1) {
                    String key = strings[113];
                    transferableConfiguration.put(key, args[++i]);
                }
            } else if (arg.equals(strings[112])) {
                ProjectLauncher.remoteEnabled = true;
            } else if (arg.equals(strings[122])) {
                Feature.POCFeatures.setEnabled(true);
            } else if (arg.equals(strings[86])) {
                Feature.SafeMode.setEnabled(true);
            } else if (arg.equals(strings[52])) {
                Diagnostics.setEnabled(true);
            } else if (arg.equals(strings[127])) {
                try {
                    if (i < args.length - 2) {

                        double x = CollectionUtil.parseDouble(args[++i].replace("", ""));
                        double y = CollectionUtil.parseDouble(args[++i].replace("", ""));

                        transferableConfiguration.put(strings[107],
                                String.format(strings[147],
                                        CollectionUtil.round(x, 5),
                                        CollectionUtil.round(y, 5)));

                    }
                } catch (Throwable ex) {
                    System.err.print(Log.stackTrace(ex));
                    System.err.println();
                }
            } else if (arg.equals(strings[4])) {
                transferableConfiguration.put(strings[20], strings[60]);
            } else if (arg.equals(strings[96])) {
                transferableConfiguration.put(strings[49],
                        strings[60]);
            } else if (arg.equals(strings[92])) {
                try {
                    if (i < args.length - 3) {
                        double w = CollectionUtil.parseDouble(args[++i].replace("", ""));
                        double s = CollectionUtil.parseDouble(args[++i].replace("", ""));
                        double e = CollectionUtil.parseDouble(args[++i].replace("", ""));

                        transferableConfiguration.put(strings[76],
                                String.format(strings[84],
                                        CollectionUtil.round(w, 5),
                                        CollectionUtil.round(s, 5),
                                        CollectionUtil.round(e, 5)));

                    }
                } catch (Throwable ex) {
                    System.err.print(Log.stackTrace(ex));
                    System.err.println();
                }
            } else if (arg.equals(strings[132]) || arg.equals(strings[117]) || arg.equals(strings[82])) {
                transferableConfiguration.put(strings[93],
                        strings[60]);
            } else if (arg.equals(strings[141]) || arg.equals(strings[137])) {
                if (i < args.length - 1) {
                    String key = strings[141];

                    transferableConfiguration.put(key, args[++i]);
                } else {
                    String key = strings[141];

                    transferableConfiguration.put(key, "");
                }
            }
        }

        return transferableConfiguration;
    }

    protected void onStart(ApplicationContext appContext) {

    }

    public static void runWith(ApplicationContext appContext) {
        instance.onStart(appContext);
    }

    protected void onShutdown() {

    }

    public static void shutdown() {
        getRemoteClient().stop();

        if (instance != null) {
            instance.onShutdown();
        }
    }

}
