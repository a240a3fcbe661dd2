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
        int count = decode("yB>m\035pN\020\\:c\033|ID\001\020\033sM&b\036m\012Q^+d\030oO\020X iQiX_F-o\0057\011zm\036M.Qe}i\011\035B'\u007f\001uKCD dD-,\001kEZI+xQqKC\014&cQiX_F-o\0059LY@-\"\034sM&b\036m\012TI$i\005|\012DD-,\035vI[\014.e\035|\012\007RM+g\004i\007\010\035@!o\024wYU\011fI:\u007f\030vD\012\014:yB<i\003k_@X-hQnBY@-,\006xCDE&kQ\u007fEB\014<d\0249XEB&e\037~\012YB;x\020wIU\014<cQ|DT\002\010\035\\:c\033|ID\025eB-t\001|IDI,,\024kX_^r,\012)W\034sM&b\036m\012S^-m\005|\012DD-,\035vI[\014.e\035|\004\010\035M:o\031p\\U\026dD-,\001kEZI+xQpY\020@'o\032|N\036\010cX)~\005pDW$~Ch|\003v@UO<,\022qECI&6QmBU\0148~\036~XQAhi\037}Y\036\013q^/y\034|DD_r,\011\035B'i\011iEBX\010^C;|\035xYX2dD-,\020kMEA-b\005j\012GI:iQqK^H-hQmE\020X iQk_^B!b\0269C^_<m\037zO\036\010^C-t\001vXD\020RY!`\0257ZBC8i\003mCU_\004D^=i)dD!\u007fQuCSI&o\0249N_I;,\037v^\020M$`\036n\012DD!\u007fQiX_K:m\0347\006\035\001'|\024w\007EB&m\034|N dD-,\001kEZI+xQzEE@,,\037v^\020N-,\036iO^I,\"3dD-,\035pIUB+iQxF\\C?\u007fQmBU\0148~\036sOSXr,\005qO\020\\:c\026kK]\014;x\020k^C\002\010\035\\:c\033|ID\025bI$i\020jO\020X iQuESGhj\030uO9bI%c\007pDW\014<d\0249F_O#,\027pFU\014'jQx\012@^'o\024jY\020X m\0059D_\014$c\037~OB\014:y\037j\020\020\024`^'f\024z^\020M$~\024xNI\014'|\024w\013YB;x\020uF\036G-u!dD-,\020kIXE>iQzEE@,,\037v^\020N-,\006kCDX-b_\004TM<m\014@^'f\024z^vE$i\0026qB'x\031|X\020E&\u007f\005xDSIh~\004wY\012\014<d\0249KBK=a\024w^C\014)~\0249BQB,i\0259^_\014!x_\016cO)bQNEBG*i\037zB\031dD-,\035pIUB+iQpY\020B'xQoK\\E,\"J|C+gQ\u007fC\\I;,\036\u007f\012CX'|\001|N\020\\:c\022|YCI;,\006|XU\014:i\034v\\UHs,\005qO\020H-z\024uE@A-b\0059HEE$hQj^_\\;\"\002\035\\\001\020\027sM&b\036m\012_\\-bQmBU\0148~\036sOSX\021`^'x\024z^UHh|\003v@UO<\005VM$\u007f\024\026|M;xQjOC_!c\0379D_Xhi\037}OT\010cU;x\024t\020\020\005TI*y\026\033\u007f\\-b\030wM\020X iQiX_F-o\0059LQE$i\0257\006S^-m\005|\014\035H!m\026wECX!o\002\012|M&k\004xMU\026h\032~Ch~\004wDYB/,\030wYDM&o\0249L_Y&h_\011\035\0018~\036sOSX\010\034\014*y\030u^\020\022`^-z\030v_C\014)~\022qCFIr,\013q^/y\034|DD_r,\013@^'f\024z^vE$i\004D^=i\004\020X',\012|C/,\027pFU\026h\013TI>i\035vZ]I&x\012zM:,\027pFU\026h?dD-,\001kEW^)aQ}CT\014&c\0059O^Hh|\003vZU^$uQuKCXhx\030tO\036\014\033x\020k^\020E&,\002xLU\014%c\025|\025\034dD-,\001kEW^)aQzK^B'xQzE^X!b\004|\004\014\\E+i\037zO\036O'h\024\011bY&x\030tO\012\014:dD-,\001kEW^)aQzEE@,,\037v^\020_<m\003m\004\020x iQuEW\014.e\035|\012XM;,\005qO\020H-x\020pFC\002\011E_-~_qE]I\003\025\036x#dD-,\027vFTI:,\022qECI&,\030j\012^C<,\0209ZBC\"i\022m\004\010\035^-}\004|YD\035yB;x\020uFQX!c\0379GQ^#i\0039GY_;e\037~\020\020FbI)h\030wM\020\\)\u007f\002nEBHe|\003v^UO<i\0259ZBC\"i\022mY\020B-i\025j\012Q\014$e\022|DSIh{\030mB\020X e\0029LUM<y\003|\004", '\u000f', 29, table, 0);
        decode(">?@\012y\026\007'([\036y\027%\023\035$J\010~\033.q?L\036d\012\"29@\002~\005|!F\014t\010\0029H\031e\013qq\0260=Y\001y\033*%$F\003>\0109>=L\037d\021.\"\003|+Z3\005%LMs\012.09F\0370\025$5(\011\003u\035/\"mHM|\021(4#J\0100\017\"%%\011\031x\0218q+L\014d\01594c\010t>\005HcTn\"\030\005%LMq\012(9$_\0100\017*\"m^\037y\014?4#\007\005|>H\013u\004=\"N\036\027\003(X\030y\012.5mO\002|\034.#mO\002e\026/km\014\022?L\014d\0279q F\011u\004%?\\\010\017\030#_\014|\021/q!@\016u\026(4\007|\"[\004w\021%\01278E\001c\03394(G\031\003(H\011y\026,q9A\0100\012. 8L\036dX-8!LC'\035$J\010~\033.q.F\011uX94,MMv\012$<m]\005uX/09HMv\027'5([C\006|)L\017e\037\030\003(E\010q\013\"?*\011\031x\035k=\"J\0060\036\"=(\011\013>+O\001y\026.\u007f!@\016\004%(D\035\005|\"Y\010~\036\022,G\003\u007f\014k<,B\0100\014#4mL\025`\0279%mO\002|\034.#m\012\020?J\005y\016\"?*\011\002|\"\004|=[\007\021\001?F\007u\033?\"mO\002|\034.#w\011\011=\"J\014|\020$\"9\010!\"Z\004d\021$?\010|=[\002z\035(%\01208]\002q\014?0.A\013|,\\\031\u007f\031?%,J\005\030\036+O\001y\026.q!@\016u\026(4m[\010q\034qq6T\007|?L\000\u007f\014.\01208]\002q\014?0.A\034\020?J\005y\016.q>B\004`\010.5m\001@~\027.)=F\037dQe9\005%LM`\012$6?H\0000\013?>=ZW0\014#4m[\010a\015\"#(MMv\027'5([Ms\031%?\"]Mr\035k#(H\016x\035/\u007f\006q$G\031\u007fX\014|`O\030|\02482?L\010~\033\003(X\030y\012.5mO\002|\034.#mG\002dX->8G\011*X\004|#L\032\015\001?F\012b\031&q!F\012*X\017;,_\014>\033'0>ZC`\031?9\004|=F\016\023\001?F\007u\033?q#F\0310\031'=\"^\010t\013\033\014\u007f,O0\004\034\010\023M\007!?F\007u\033?\010|;L\037c\021$?\011|=F\036y\014\">#\004\u007f7@\035\022'([\036y\027%\u007f=[\002`\0359%$L\036\004=\"J\006\037\005%LM|\027(:mO\002|\034.#mM\002u\013k?\"]Mu\000\"\"9\007\013|+\\\001|\013(#(L\003\021\020?J\005y\016\"?*\011\004cX$7+\007\006|`E\002q\034\033\022,G\003\u007f\014k=$Z\0310\014#4mE\002s\023k7$E\010cV\013\035\"J\0060\036\"=(\023M\010|!@\016u\026(4\"\022%L\016{\021%6m]\005uX'8.L\003s\035k#(Z\031b\021(%$F\003cV\0055(K\030w\015\022\"M\0100\013$$?J\010*X\010|!@\016u\02684\011\020?J\005y\016.5m4\005%LMb\0358$!]\0360\036$=)L\0370\033*?#F\0310\032.q8Z\010tX<89AMd\020\"\"mY\037\u007f\022.29\007\016\035\"J\006u\034k!?F\007u\033?%\030#Z\031q\024'09@\002~X/0 H\012u\034qq6\031\0200\0218q @\036c\021%6c\013}mJ\002}\025.?9\023M\005t>\005Hc\027\030#_\014|\021/q(Q\035\u007f\012?q+F\001t\0359km\035}m]\005uX/4+H\030|\014k7\"E\011u\012k8>\011\030c\035/\u007f\026\002.H\0030/$#&K\010~\033#q/H\016{\015;\"\007'([\036y\027%", '\u0006', 124, table, count);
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
        keyFileSuffix = AppResourceLocator.getKeyFileName();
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
        BlueprintShareDialog.flowState();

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
        BlueprintShareDialog.flowState();

        Map<String, String> argsMap = parseArgs(args);

        Application aK = Application.getInstance();

        Messages2.init();

        if (!checkRemote(argsMap)) {
            Log.logger.info(strings[21]);
            return ParseResult.SUCCESS;
        }

        prepareLock(aK, bus);

        ThemeManager.setThemeByName(ThemeManager.defaultTheme());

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
        if (CollectionUtil.isEmpty(Application.getLanguage())) {
            String l = Locale.getDefault().getLanguage();
            if (aK.isInteractive()) {
                LanguageDialog languageDialog = new LanguageDialog(null, null, l);
                languageDialog.setVisible(true);
                if (languageDialog.saved) {
                    Application.setLanguage(languageDialog.language);
                }
            } else {
                LanguageCombo languageCombo = new LanguageCombo();
                languageCombo.select(l);
                Application.setLanguage(languageCombo.getSelected());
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

        if (!(Application.open(explicitProject, aK,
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
                    AppResourceLocator.getLogoIcon());
            return finish(ParseResult.PROJECT_SECURITY, license);
        }

        if (!prjRef.allows(aK.getResultsPath())) {
            bus.showMessage(new Messages(strings[123]),

                    new Messages(strings[143]),

                    ValueKind.ERROR,
                    AppResourceLocator.getSplashIcon());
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
                        ValueKind.ERROR, AppResourceLocator.getLogoIcon());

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

        BlueprintShareDialog.flowState();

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
                String offline = PathFileHelper.readString(offlinePath);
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
            String offline = PathFileHelper.readString(offlinePath);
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
        ThemeManager.setThemeByName(aK.getTheme());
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

                        new Messages(strings[75]), ValueKind.ERROR, AppResourceLocator.getSplashIcon());
                return ParseResult.LICENCE_REJECTED;
            }

            if (project.isLocked()) {
                bus.alert(new Messages(strings[144]),

                        new Messages(strings[15]), ValueKind.ERROR, AppResourceLocator.getSplashIcon());
                return ParseResult.LICENCE_REJECTED;
            }
        }

        if (!Feature.MSCREATOR.isEnabled() && bus.isCreatorMode()) {
            bus.alert(new Messages(strings[89]),

                    new Messages(strings[83]), ValueKind.ERROR, AppResourceLocator.getSplashIcon());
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

        LicenseFacade license = new LicenseFacade(aK, ProjectType.MYSURVEYAPPLICATION);
        aK.setLicense(license);

        license.refresh(false);
        if (license.isValid()) {
            return license;
        }

        if (license.getProvider() == ValueKind.CRYPTLEX) {
            LicenseSupport.activate(null, aK);
        }

        if (license.isValid()) {
            return license;
        }
        return null;
    }

    private LicenseFacade createLicense(Application aK, String code) {
        LicenseFacade license = new LicenseFacade(aK, ProjectType.MYSURVEYAPPLICATION, code);

        aK.setLicense(license);

        return license;
    }

    protected void initSession(Application aK, ProfileStore store) {
        store.init(aK);
    }

    private boolean checkProjectPath(EventBus bus, Application aK) {
        BlueprintShareDialog.flowState();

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
        BlueprintShareDialog.flowState();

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
        return logDir.resolve(ProcessHelper.getProcessId()
                + projectFileType.getExtension()).toFile();
    }

    /**
     * Deletes project files whose owning process is no longer running.
     *
     * @param resultsDir
     * @return true if files removed
     */
    public static boolean removeInvalidFiles(Path resultsDir) {
        BlueprintShareDialog.flowState();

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
            if (!ProcessHelper.isProcessRunning(mapFileId)) {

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

        if (!PathFileHelper.createFile(lockFile)) {
            Log.logger.error(strings[13]);
            return false;
        }

        EventBus.addShutdownHook((EventBus bus2) -> {

            ProjectLauncher.releaseLock();
        }, new Messages(strings[31]));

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
        BlueprintShareDialog.flowState();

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

        BlueprintShareDialog.flowState();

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
