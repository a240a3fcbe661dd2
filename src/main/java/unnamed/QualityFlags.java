package unnamed;

import annotations.NotNull;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

/**
 * Holds application quality settings, view options and input preferences.
 * Settings are read from and written to an internal property map and can be modified at runtime.
 */
public class QualityFlags {

    private static final String[] strings = decodeStrings();

    // ---- Quality flags ----
    public static boolean fastMode = false;
    public static boolean showHud = false;
    public static boolean soundEnabled = false;
    public static boolean antialiasing = false;
    public static boolean vsync = true;
    public static boolean shadows = EventBus.shadows;
    public static boolean fullscreen = EventBus.fullscreen;
    public static boolean reflections = EventBus.reflections;
    public static boolean bloom = EventBus.bloom;
    public static boolean motionBlur = EventBus.motionBlur;
    public static boolean fogEnabled = EventBus.fogEnabled;
    public static boolean waterEffects = EventBus.waterEffects;
    public static boolean particles = EventBus.particles;
    public static boolean hdrEnabled = EventBus.hdrEnabled;
    public static boolean ambientOcclusion = EventBus.ambientOcclusion;
    public static boolean depthOfField = EventBus.depthOfField;
    public static boolean lensFlare = EventBus.lensFlare;
    public static boolean showGrid = EventBus.showGrid;
    public static boolean autoSave = EventBus.autoSave;
    public static boolean invertY = EventBus.invertY;
    public static boolean smoothCamera = EventBus.smoothCamera;
    public static boolean cameraShake = EventBus.cameraShake;
    public static boolean showAxes = EventBus.showAxes;
    public static boolean showLabels = EventBus.showLabels;
    public static boolean showNormals = EventBus.showNormals;
    public static boolean lockAspect = EventBus.lockAspect;
    public static boolean mirrorMode = true;
    public static boolean showTooltips = true;
    public static boolean compactLayout = true;

    @NotNull
    private static RenderMode quality = RenderMode.HIGH;

    // Additional boolean flags
    public static boolean autoUpdate = true;
    public static boolean checkForUpdates = true;
    public static boolean highPrecision = TileViewBase.tileEnabled;
    public static boolean gridSnap = true;
    public static boolean showStatus = false;
    public static boolean confirmExit = true;
    public static boolean confirmDelete = true;
    public static boolean playSounds = true;
    public static boolean verboseLogging = false;
    public static boolean logToFile = false;
    public static boolean rememberWindow = true;

    // View settings
    public static int lowPresetValue = 50;
    public static int lowPresetRate = 12;
    public static int highPresetValue = 100;
    public static int highPresetRate = 20;
    public static boolean useCustomColors = false;
    public static boolean useAltInput = false;
    public static boolean useLegacyCamera = false;
    public static boolean showGuides = true;
    public static boolean snapToGrid = true;
    public static boolean smoothing = false;
    public static float offsetValue = 0.0f;
    @NotNull
    public static LengthUnit units = LengthUnit.METRE;

    // Range bounds
    public static int boundMin0 = 0;
    public static int boundMax0 = 255;
    public static int boundMin1 = 0;
    public static int boundMax1 = 255;

    // Zoom, scale and tilt levels
    public static float zoomLevel = 0.0f;
    public static float zoomLevelAlt = 0.0f;
    public static float scaleA = 1.0f;
    public static float scaleB = 1.0f;
    public static final float SCALE_FACTOR = 2.0f;
    public static float tiltLevel = 1.0f;
    public static final float MAX_TILT = 5.0f;
    public static ViewMode viewMode = ViewMode.LOOKAT;

    // Store defaults so they can be restored
    private static final int[] intDefaults = new int[]{boundMin0, boundMax0, boundMin1, boundMax1};
    private static final float[] floatDefaults = new float[]{zoomLevel, scaleA, tiltLevel};
    private static final float[] pairDefaults = new float[]{zoomLevelAlt, scaleB};

    private static final int FORMAT_VERSION = 1;
    private static final int MAX_RETRIES = 3;
    public static final boolean DEBUG_BUILD = false;

    /** The render mode the program starts with (what a panorama is shown at unless asked otherwise). */
    public static final RenderMode DEFAULT = RenderMode.HIGH;

    private PropertyMap values = new PropertyMap();
    private boolean fileLoaded = false;
    private boolean dirty = false;

    public static final String configFileName = strings[53];

    // Additional fields initialized in code
    public static boolean useSmoothDefault = false;
    public static int autosaveIntervalMs = 500;
    public static float sensitivity = 1.6f;
    public static float fovDegrees = 25.0f;

    public QualityFlags(EventBus eventBus) {
        storeValues(eventBus);
    }

    /**
     * Decodes the string table: two chunks of length-prefixed, XOR-masked segments.
     */
    private static String[] decodeStrings() {
        String[] table = new String[198];
        int count = decodeChunk("\021-\007\001_)7\003!%1-\007\001 )7\003!B\01509x\016*B\002h!x\0261\003\032i0!G7\007\002t-6\0007\013\025!\014\022e6\007\012+\006\023\013\013+\005)t+\007\001-\016\023\020\017-\005\036_4*\0027\007\002_69\023!\014\004%\017\023r%\007\024,\003\035e\027)+B\007u%4\0160\033Vs!,\023-\014\021sd1\011d\020\013+\025)p6=\024!\026)v%4\022!\021\012+\027\005e\033+\002*\021\037t-.\0160\033(3,\007Vr!6\003!\020\023rd+\0020\026\037n#x\0167B\030od4\010*\005\023rd-\024!\006L \004\0236\027\023\015\0227\007)a(,8-\014\006u0\012\025%\014\021et\007\012%\032\006\013-\017\037t\006\010\025!\014\022e6=\025\015\001-\007\032d\0337\001\033\024\037e3\016\027%\026\002e668(\007\030g00\013\025!\004\032e',\016+\014\005\006\010\"\004\005e0\016\004+\014\020i658 \007\032e0=\006\024'\003\032e\006\016\012!\006\037u)\007\0261\003\032i0!\004\0236\027\023\011\024,\015\001_#*\016 \014\004%\017\023r%\007\024,\003\035e+++\015\035i*?G\"\015\004 00\002d\027\005e6\u007f\024d\023\003a(1\023=B\005e0,\016*\005\005 -6G\015\024,\015\001_07\010(\026\037p7\014\024,\015\001_*7\025)\003\032s\03061\003\032i0!G7\007\002t-6\0007B\037nd-\024!X\034)+B\003s!*G5\027\027l-,\036d\021\023t01\011#\021Vi*x\012\013!\014\005_\"4\0066\007\013\013+\001\035_%+\027!\001\002\003\017 \020$)+B\037n7,\006(\016\027t-7\011d\023\003a(1\023=B\005e0,\016*\005\005 -6G\013\024,\015\001_(9\005!\016\005\005*\0016$E\006\024'\003\032e\006\016Kd\016\027s0x\0026\020\031r~x\013\0061\026\031_1(\003%\026\023\021\004,\007\025k\033>\0106=\003p 9\023!\021\010\035+\015\033_%4\023\004\012+\006\023\015\024,\015\001_07\010(\026\037p7\021\0227\007)l!?\006'\033)c%5\0026\003\022\004+\017\006o*=\0110\021)e*9\005(\007\022\013\027(\003\017_77\022*\006\005\011\024,\015\001_% \0027\004\023-\016\002\014\017-\005\036_5-\006(\013\002y\011\024)\015\031t,1\011#\020\024,\007\032l\0334\016*\007)w-<\023,15!\003\022i*?G0\012\023 -6\0240\003\032l%,\016+\014Qsd)\022%\016\037t=x\024!\026\002i*?\024d\004\004o)x\017\021!\020\024o7=8(\015\021g-6\000\024\0261\003\032i0!87\007\002t-6\0007L\025f#\006\013-\017\037t\006\013\012+\026\037o*\007\005(\027\004\013\024,\015\001_7,\0060\027\005\016\017-\005\036_4*\002'\013\005i+6\010\025!\014\022e6=\025\006\024'\003\032e\006\012\023-\016\023_'7\022*\026\020\024,\007\032l\0334\016*\007)w-<\023,\027)+B\007u%4\0160\033Vs!,\023-\014\021sd1\011d\011\024'\003\032e\0339\0130\016\011+\006\023_)9\037\033\014\031d!+\004\023-\016\002\016\004+\017\006a',8(\003\017o1,\003\017 \020)$+\027\032dd6\0100B\004e%<G0\012\023 5-\006(\013\002yd+\0020\026\037n#+G\"\013\032ed\012\025%\014\021eu\007\012%\032\013\025!\026\004y\033;\0101\014\002\006\024'\003\032e\005\017\021!\020\024o7=8(\015\021g-6\000$)+B\037n7,\006(\016\027t-7\011d\023\003a(1\023=B\005e0,\016*\005\005 -6G\005\022*\013\002s\011GdG\005 yxB7\021\0227\007)c1+\023+\017)c+4\0106\021\020\017-\005\036_4*\0027\007\002_69\023!\006\013-\017\037t\006\006\013-\017\037t\005\010\024,\015\001_,-\003\014\024*\003\006_078#\020\037d3++\015\035i*?G\"\015\004 00\002d\013\030s09\013(\003\002i+6@7B\007u%4\0160\033Vs!,\023-\014\021sd1\011d\012\013!\014\005_\"4\0066\007\012\023-\016\023_'7\022*\026\012\025%\014\021et\007\012-\014\013\024,\015\001_#-\016 \007\005\007\024,\003\022o3+\014\024*\003\006_078#\020\037d\013\012-\020\004o6\007\012+\006\023\011\012%\032)p%?\0027\014\004+\014\020i658!\032\037t\006\013-\017\037t\005\0251!\020\024o7=G(\015\021g-6\000d\013\005 +6\011\024'\003\032e\0339\0130)5!\003\022i*?G0\012\023 1+\0026E\005 5-\006(\013\002yd+\0020\026\037n#+G\"\020\031md\021\004,\007\025k\033>\0106=\003p 9\023!\021\013\025!\026\004y\033;\0101\014\002\013\027(\003\017_77\022*\006\005", '\u0009', 106, table, 0);
        decodeChunk("TdX\013\017;\036\000\u007f=6\0241\026\037\012\033+\024\000i=0\030;\026\017\017;\025\011w<'\017\001\017\005t:-\012\012\017?\026\013\u007fo\035\0207\026\021\0343\032\005\u007f06\"1\033\017v+1\0241\026\025,+\031\000s*;]-\035\030n7,\032-X\036\u007f?&\010\0166\027\033E67\031\016\0257\037\004E.0\030=\021\037s1,;+7\035\033:3-\031;X\002u*b\034(\031\005v? \021;X\004\u007f,'G~\014\004\u007f~&\0308\031\031v*b\0137\035\033:3-\031;X\005i~7\016;\034\005\016=\031\000\u007f\013\0166\027\033E2#\037;\024\037\020,+\031\000s*;]-\035\030n7,\032-\013\0166\027\033E-6\034*\015\037\015\012?\014\011h\001'\0338\035\017n-\006\0228\036\037\u007f*\014\0361\026\012s,/\";\000\005n\005\0372\027\003w\015\0163\027\003n6\035\036?\025\011h?\012\017?\026\013\u007fn\035\020?\000)+7\035\033:3-\031;X\030{5'\023~\036\036u3b\0116\035Lk+#\0217\014\025:-'\011*\021\002}-\001@\02731X\035o?.\024*\001Li;6\0117\026\013i~+\023~\016\031;\010\030r\001-\033\001\036\005\u007f2&\013\0201\014\005u0\035\0372\015\036\013\0211\0373n1\035\0337\024\011\004\0071\027\001\017\0211\0173j,'\016;\0143h?6\030\017\017;\025\011w<'\017\001\017\005t:-\012\007\0166\031\010u)1\006\0217\025\005n\037\014\0231\034\011E-2\034=\021\002}\015\0163\027\003n6\035\036?\025\011h?\010\0240\016\011h*\035\004K31X\036\u007f0&\030,X\001u:']7\026Ln6']/\015\015v76\004~\013\011n*+\0239\013V:**\030~\027\000~;0]/\015\015v76\004~\013\033s*!\025;\013L{,'],\035\015~\013\017;\026\010\u007f,\035\0201\034\011\015\012?\014\011h\001'\0338\035\017n-\011\034+\014\003E-#\013;\012\017?\026\013\u007fo\035\020?\000\016\0361\026\012s,/\":\035\000\u007f*'\011\020?\0003j?%\030-)/;\031\010s0%]*\020\011:+1\030,_\037:/7\0342\021\030c~1\030*\014\005t91]8\012\003w~\015Z~P\012{7.\010,\035\037 ~\011\0163\027\003n6+\0239\021\0257\037\004E.0\030-\035\030E(#\021+\035\016\0231\034\011E3#\005\001\034\011j**\016\015?\014\030\u007f,,\"2\035\002}**\017\013;\012\016u-'\"2\027\013}7,\032\017\0211\0173j,'\016;\0143h?6\030\005\0372\027\003w\006\016=\031\000\u007f\037\005\016=\031\000\u007f\006\0217\025\005n\037\012\033+\024\000i=0\030;\026\010\0240\016\011h*\035\004\024\014+\031\000s*;\"-\035\030n7,\032-V\017|9\011\0166\027\033E?:\030-\003\0331\037\021\0343\032\005\u007f06\"1\033\017v+1\0241\026\016\0231\034\011E3#\005\001\034\011j**\014\0361\024\003h\0011\0366\035\001\u007f\013\0166\027\033E97\024:\035\037\015\010-\0353{26\"7\026\034o*\011\0207\0263j?%\030-\013\034+\014\003E+2\031?\014\011\016\0231\034\011E3#\005\001\026\003~;1\013\0211\033\007E?1\015;\033\030\020\0211\0173j,'\016;\0143l?.\010;\006\0217\025\005n\034\012;?\021\000o,'\016dX1/;\031\010s0%]*\020\011:7,\016*\031\000v?6\0241\026Ki~3\010?\024\005n'b\016;\014\030s0%\016~\036\036u3b\021\010-\0353v;%\034=\0013y?/\030,\031\003\0331\037\036/;\031\010s0%]/\015\015v76\004~\013\011n*+\0239\013L|,-\020~\011\015?\012\030s=.\030-\006\016=\031\000\u007f\037\011\0207\0263j?%\030-\022\0361\025\034u0'\023*\0133\u007f0#\0372\035\010\013\0207\012\036u,\035\0201\034\011%>1\015\000~~,\022*X\037{(']*\020\011:/7\0342\021\030c~1\030*\014\005t91G~\011\0166\027\033E90\024:\004\0071\027\001\021\0257\037\004E.0\030-\035\030E(#\021+\035\006\016=\031\000\u007f\037\012\017?\026\013\u007fo\035\0207\026\011\034+\014\003E-#\013;\006\016=\031\000\u007f\034\016\0361\025\034{=6\"2\031\025u+6\021\034+\014\003i?4\030\001\021\002n;0\013?\024\005\0100\021\030i\036/;\031\010s0%]/\015\015v76\004~\013\011n*+\0239\013L|,-\020~\021\010-\0353y+1\0111\0253y1.\022,\013\014\0166\027\033E0-\0173\031\000i\016\031;\010\030r\001-\033\001\036\005\u007f2&\010\0071\027\001E?.\011\014\0231\034\011E-2\034=\021\002}*>1\015\000~~,\022*X\036\u007f?&]*\020\011:/7\0342\021\030c~1\030*\014\005t91]8\021\000\u007f~e\014\0361\024\003h\0011\0366\035\001\u007f\012\017?\026\013\u007fn\035\0207\026", '\u0003', 112, table, count);
        return table;
    }

    private static int decodeChunk(String data, int firstLength, int key, String[] table, int count) {
        int segmentLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            }
            table[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= data.length()) {
                return count;
            }
            segmentLength = data.charAt(pos);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 13;
            case 1:
                return 46;
            case 2:
                return 8;
            case 3:
                return 28;
            case 4:
                return 106;
            case 5:
                return 46;
            default:
                return 50;
        }
    }

    public static int getPresetValue() {
        if (fastMode) {
            return highPresetValue;
        }
        return lowPresetValue;
    }

    public static int getPresetRate() {
        if (fastMode) {
            return highPresetRate;
        }
        return lowPresetRate;
    }

    /**
     * Copies the current settings into the internal property map.
     */
    public void storeValues(EventBus eventBus) {
        boolean skipDefaults = SettingsStore.isSkipDefaults();

        values.put(strings[58], "");

        this.values.put(strings[80], String.valueOf(showHud));
        this.values.put(strings[177], String.valueOf(mirrorMode));
        this.values.put(strings[163], String.valueOf(autoUpdate));
        this.values.put(strings[186], String.valueOf(compactLayout));

        this.values.put(strings[87], String.valueOf(shadows));
        this.values.put(strings[152], String.valueOf(fullscreen));
        this.values.put(strings[17], String.valueOf(reflections));
        this.values.put(strings[116], String.valueOf(bloom));
        this.values.put(strings[123], String.valueOf(motionBlur));
        this.values.put(strings[156], String.valueOf(fogEnabled));
        this.values.put(strings[113], String.valueOf(waterEffects));
        this.values.put(strings[173], String.valueOf(particles));
        this.values.put(strings[39], String.valueOf(checkForUpdates));
        this.values.put(strings[32], String.valueOf(hdrEnabled));
        this.values.put(strings[157], String.valueOf(ambientOcclusion));
        this.values.put(strings[192], String.valueOf(depthOfField));
        this.values.put(strings[83], String.valueOf(lensFlare));
        this.values.put(strings[179], String.valueOf(showGrid));
        this.values.put(strings[184], String.valueOf(autoSave));
        this.values.put(strings[132], String.valueOf(invertY));
        this.values.put(strings[131], String.valueOf(smoothCamera));
        this.values.put(strings[24], String.valueOf(cameraShake));
        this.values.put(strings[191], String.valueOf(showNormals));
        this.values.put(strings[165], String.valueOf(lockAspect));
        this.values.put(strings[46], String.valueOf(showAxes));
        this.values.put(strings[110], String.valueOf(showLabels));
        this.values.put(strings[107], String.valueOf(highPrecision));
        this.values.put(strings[112], String.valueOf(showStatus));
        this.values.put(strings[146], String.valueOf(verboseLogging));
        this.values.put(strings[124], String.valueOf(logToFile));
        this.values.put(strings[127], String.valueOf(rememberWindow));
        this.values.put(strings[26], String.valueOf(showTooltips));
        this.values.put(strings[134], String.valueOf(getQuality().name()));
        this.values.put(strings[91], String.valueOf(confirmExit));
        this.values.put(strings[138], String.valueOf(confirmDelete));
        this.values.put(strings[98], String.valueOf(playSounds));

        this.values.put(strings[60], String.valueOf(TileViewBase.tileCount));
        this.values.put(strings[175], String.valueOf(PageLimits.get(false)));
        this.values.put(strings[90], String.valueOf(PageLimits.get(true)));

        this.values.put(strings[166], String.valueOf(lowPresetValue));
        this.values.put(strings[147], String.valueOf(lowPresetRate));
        this.values.put(strings[181], String.valueOf(highPresetValue));
        this.values.put(strings[4], String.valueOf(highPresetRate));

        this.values.put(strings[197], String.valueOf(boundMin0));
        this.values.put(strings[118], String.valueOf(boundMax0));
        this.values.put(strings[193], String.valueOf(valueToSlider(zoomLevelAlt)));
        this.values.put(strings[94], String.valueOf(gainToPercent(scaleB)));

        this.values.put(strings[183], String.valueOf(boundMin1));
        this.values.put(strings[69], String.valueOf(boundMax1));
        this.values.put(strings[180], String.valueOf(valueToSlider(zoomLevel)));
        this.values.put(strings[109], String.valueOf(gainToPercent(scaleA)));
        this.values.put(strings[47], String.valueOf(gainToPercent(tiltLevel)));

        this.values.set(strings[76], Boolean.valueOf(useCustomColors));
        this.values.set(strings[161], Boolean.valueOf(useAltInput));
        this.values.set(strings[43], Boolean.valueOf(useLegacyCamera));

        this.values.put(strings[159], ColorSettings.value);
        this.values.put(strings[81], String.valueOf(snapToGrid));
        this.values.set(strings[20], Double.valueOf(eventBus.getSettings().getDouble(strings[185], 0.1d)));
        this.values.set(strings[182], Double.valueOf(eventBus.getSettings().getDouble(strings[71], 0.1d)));
        this.values.set(strings[129], Double.valueOf(eventBus.getSettings().getDouble(strings[151], 10.0d)));
        this.values.set(strings[54], Double.valueOf(eventBus.getSettings().getDouble(strings[78], 10.0d)));

        this.values.set(strings[61], Integer.valueOf(Shell.defaultWidth));
        this.values.set(strings[130], Float.valueOf(NodeBuilder.spacing));
        this.values.set(strings[144], Integer.valueOf(NodeBuilder.maxDepth));
        this.values.set(strings[64], Integer.valueOf(NodeBuilder.maxNodes));
        this.values.set(strings[97], Integer.valueOf(SpatialTreeNode.retryCount));
        this.values.set(strings[16], Integer.valueOf(CellPattern.patternLength));
        this.values.set(strings[44], Boolean.valueOf(GeometricComponent.enabledFlag));

        this.values.put(strings[86], String.valueOf(showGuides));
        this.values.put(strings[142], String.valueOf(smoothing));
        this.values.put(strings[114], String.valueOf(offsetValue));
        this.values.put(strings[188], units.name());

        if (!skipDefaults) {
            int counter = Counter.get();
            Counter.set(counter + 1);
        }
    }

    /**
     * Loads configuration from several config file locations and applies the values to
     * the settings fields. Shows an error dialog when loading fails.
     */
    public void loadFromFile(EventBus eventBus) {
        String errorMessage = null;
        boolean skipDefaults = SettingsStore.isSkipDefaults();
        int failCount = 0;
        Path configPath = Application.getInstance().getConfigDir().resolve(strings[53]);
        File configFile;

        try {
            fileLoaded = false;
            configFile = configPath.toFile();

            // without skipDefaults both the found and the missing messages are written
            boolean found = configFile.exists();
            if (found) {
                fileLoaded = true;
                if (Log.logger != null) {
                    Log.logger.info(strings[189] + configPath);
                    if (!skipDefaults) {
                        System.out.println(strings[172] + configPath);
                    }
                } else {
                    System.out.println(strings[172] + configPath);
                }
                readFileText(configFile);
            }
            if (!found || !skipDefaults) {
                if (Log.logger != null) {
                    Log.logger.error(strings[62] + configPath);
                    if (!skipDefaults) {
                        System.out.println(strings[121] + configPath);
                    }
                } else {
                    System.out.println(strings[121] + configPath);
                }
            }

            configPath = Application.getApp().getServices().getRootDir().resolve(strings[53]);
            Log.logger.info(strings[82] + configPath);

            configFile = configPath.toFile();

            found = configFile.exists();
            if (found) {
                fileLoaded = true;
                if (Log.logger != null) {
                    Log.logger.info(strings[51] + configPath);
                    if (!skipDefaults) {
                        System.out.println(strings[169] + configPath);
                    }
                } else {
                    System.out.println(strings[169] + configPath);
                }
                readFileText(configFile);
            }
            if (!found || !skipDefaults) {
                if (Log.logger != null) {
                    Log.logger.warn(strings[33] + configPath);
                    if (!skipDefaults) {
                        System.out.println(strings[73] + configPath);
                    }
                } else {
                    System.out.println(strings[73] + configPath);
                }
            }

            configPath = Application.getInstance().getDataDir().resolve(strings[53]);
            Log.logger.info(strings[25] + configPath);

            configFile = configPath.toFile();

            found = configFile.exists();
            if (found) {
                fileLoaded = true;
                if (Log.logger != null) {
                    Log.logger.info(strings[140] + configPath);
                    if (!skipDefaults) {
                        System.out.println(strings[95] + configPath);
                    }
                } else {
                    System.out.println(strings[95] + configPath);
                }
                readFileText(configFile);
            }
            if (!found || !skipDefaults) {
                if (Log.logger != null) {
                    Log.logger.warn(strings[29] + configPath);
                    if (!skipDefaults) {
                        System.out.println(strings[6] + configPath);
                    }
                } else {
                    System.out.println(strings[6] + configPath);
                }
            }

            String renderMode = CollectionUtil.convert(values.get(strings[2]), String.class, false);

            if (renderMode != null) {
                setQuality(
                        CollectionUtil.convert(RenderMode.class, renderMode, RenderMode.MEDIUM));
            }
            if (renderMode == null || !skipDefaults) {
                Log.logger.warn(strings[133]);

                boolean highQuality = Boolean.parseBoolean((String) values.get(strings[48]));
                setMediumQuality(Boolean.parseBoolean((String) values.get(strings[21])));
                if (highQuality || getQuality() != RenderMode.MEDIUM) {
                    setHighQuality(highQuality);
                }
                Object rendererValue = values.get(strings[14]);

                if (rendererValue instanceof String rendererStr) {
                    Log.logger.error(strings[9] + rendererStr);
                }
            }

            // Boolean parsing
            showHud = Boolean.parseBoolean((String) this.values.get(strings[106]));
            mirrorMode = Boolean.parseBoolean((String) this.values.get(strings[89]));
            autoUpdate = Boolean.parseBoolean((String) this.values.get(strings[38]));
            compactLayout = Boolean.parseBoolean((String) this.values.get(strings[66]));
            checkForUpdates = Boolean.parseBoolean((String) this.values.get(strings[96]));
            showHud = Boolean.parseBoolean((String) this.values.get(strings[80]));
            shadows = EventBus.shadows = Boolean.parseBoolean((String) this.values.get(strings[128]));
            fullscreen = EventBus.fullscreen = Boolean.parseBoolean((String) this.values.get(strings[101]));
            reflections = EventBus.reflections = Boolean.parseBoolean((String) this.values.get(strings[100]));
            bloom = EventBus.bloom = Boolean.parseBoolean((String) this.values.get(strings[148]));
            motionBlur = EventBus.motionBlur = Boolean.parseBoolean((String) this.values.get(strings[55]));
            fogEnabled = EventBus.fogEnabled = Boolean.parseBoolean((String) this.values.get(strings[171]));
            waterEffects = EventBus.waterEffects = Boolean.parseBoolean((String) this.values.get(strings[135]));
            EventBus.particles = true;
            particles = true;
            hdrEnabled = EventBus.hdrEnabled = Boolean.parseBoolean((String) this.values.get(strings[67]));
            ambientOcclusion = EventBus.ambientOcclusion = Boolean.parseBoolean((String) this.values.get(strings[104]));
            depthOfField = EventBus.depthOfField = Boolean.parseBoolean((String) this.values.get(strings[122]));
            lensFlare = EventBus.lensFlare = Boolean.parseBoolean((String) this.values.get(strings[30]));
            showGrid = EventBus.showGrid = Boolean.parseBoolean((String) this.values.get(strings[23]));
            autoSave = EventBus.autoSave = Boolean.parseBoolean((String) this.values.get(strings[136]));
            invertY = EventBus.invertY = Boolean.parseBoolean((String) this.values.get(strings[153]));
            smoothCamera = EventBus.smoothCamera = Boolean.parseBoolean((String) this.values.get(strings[117]));
            cameraShake = EventBus.cameraShake = Boolean.parseBoolean((String) this.values.get(strings[5]));
            showNormals = EventBus.showNormals = Boolean.parseBoolean((String) this.values.get(strings[27]));
            lockAspect = EventBus.lockAspect = Boolean.parseBoolean((String) this.values.get(strings[31]));
            showAxes = EventBus.showAxes = Boolean.parseBoolean((String) this.values.get(strings[155]));
            showLabels = EventBus.showLabels = Boolean.parseBoolean((String) this.values.get(strings[34]));
            highPrecision = TileViewBase.tileEnabled = Boolean.parseBoolean((String) this.values.get(strings[57]));
            showStatus = Boolean.parseBoolean((String) this.values.get(strings[56]));
            verboseLogging = Boolean.parseBoolean((String) this.values.get(strings[52]));
            logToFile = Boolean.parseBoolean((String) this.values.get(strings[3]));
            rememberWindow = Boolean.parseBoolean((String) this.values.get(strings[102]));
            useCustomColors = Boolean.parseBoolean(String.valueOf(this.values.get(strings[190])));
            if (this.values.containsKey(strings[11])) {
                useAltInput = Boolean.parseBoolean(String.valueOf(this.values.get(strings[161])));
            }
            if (this.values.containsKey(strings[170])) {
                useLegacyCamera = Boolean.parseBoolean(String.valueOf(this.values.get(strings[43])));
            }
            showTooltips = Boolean.parseBoolean((String) this.values.get(strings[42]));
            confirmExit = Boolean.parseBoolean(this.values.getOrDefault(strings[115], strings[22]));
            confirmDelete = Boolean.parseBoolean(this.values.getOrDefault(strings[19], strings[10]));
            playSounds = Boolean.parseBoolean(this.values.getOrDefault(strings[45], strings[10]));

            // Low/high preset sliders
            lowPresetValue = Integer.parseInt(this.values.getOrDefault(
                    strings[7], String.valueOf(lowPresetValue)));
            lowPresetRate = Integer.parseInt(this.values.getOrDefault(
                    strings[126], String.valueOf(lowPresetRate)));
            highPresetValue = Integer.parseInt(this.values.getOrDefault(
                    strings[143], String.valueOf(highPresetValue)));
            highPresetRate = Integer.parseInt(this.values.getOrDefault(
                    strings[77], String.valueOf(highPresetRate)));

            // Integer parsing
            TileViewBase.tileCount = Integer.parseInt(
                    (String) this.values.get(strings[84]));
            PageLimits.set(false, Integer.parseInt(
                    (String) this.values.get(strings[162])));
            PageLimits.set(true, Integer.parseInt(
                    (String) this.values.get(strings[139])));

            // ViewMode enum parsing
            String viewModeStr = this.values.getOrDefault(
                    strings[0], (String) null);
            if (viewModeStr != null) {
                ViewMode parsedViewMode = ViewMode.valueOf(viewModeStr);
                Logger unknownVmLogger = Log.logger;

                unknownVmLogger.warn(CollectionUtil.format(
                        strings[1],
                        new Object[]{viewModeStr}));
                boolean accepted = ViewModeSupport.isEnabled() && parsedViewMode != ViewMode.NOP;
                if (accepted) {
                    Log.logger.info(strings[119]);
                    viewMode = parsedViewMode;
                }
                if (!accepted || !skipDefaults) {
                    Log.logger.info(strings[108]);
                    viewMode = ViewMode.LOOKAT;
                }
            }

            ColorSettings.value = values.getOrDefault(strings[196], ColorSettings.value);
            snapToGrid = Boolean.parseBoolean((String) this.values.get(strings[88]));
            boundMin0 = Integer.parseInt((String) this.values.get(strings[85]));
            boundMax0 = Integer.parseInt((String) this.values.get(strings[12]));
            int zoomSlider = Integer.parseInt((String) this.values.get(strings[40]));
            int zoomSliderAlt = Integer.parseInt((String) this.values.get(strings[63]));
            zoomLevelAlt = sliderToValue(zoomSlider);
            scaleB = percentToGain(zoomSliderAlt);
            // Range bound, zoom, scale and tilt parsing
            boundMin1 = Integer.parseInt((String) this.values.get(strings[103]));
            boundMax1 = Integer.parseInt((String) this.values.get(strings[137]));
            int zoomSlider2 = Integer.parseInt((String) this.values.get(strings[125]));
            int scaleSlider = Integer.parseInt((String) this.values.get(strings[150]));
            int tiltSlider = Integer.parseInt((String) this.values.get(strings[65]));
            zoomLevel = sliderToValue(zoomSlider2);
            scaleA = percentToGain(scaleSlider);
            tiltLevel = sliderToRatio(tiltSlider);

            // Build defaults arrays
            intDefaults[0] = boundMin0;
            intDefaults[1] = boundMax0;
            intDefaults[2] = boundMin1;
            intDefaults[3] = boundMax1;
            floatDefaults[0] = zoomLevel;
            floatDefaults[1] = scaleA;
            floatDefaults[2] = tiltLevel;
            pairDefaults[0] = zoomLevelAlt;
            pairDefaults[1] = scaleB;

            eventBus.setLimitA(values.getDouble(strings[129], 10.0), false);
            eventBus.setLimitB(values.getDouble(strings[54], 10.0), false);
            eventBus.setScaleA(values.getDouble(strings[182], 0.1), false);
            eventBus.setScaleB(values.getDouble(strings[20], 0.1), false);

            Shell.defaultWidth = values.getInt(strings[50], Shell.defaultWidth);
            NodeBuilder.spacing = values.getFloat(strings[194], NodeBuilder.spacing);
            NodeBuilder.maxDepth = values.getInt(strings[158], NodeBuilder.maxDepth);
            NodeBuilder.maxNodes = values.getInt(strings[164], NodeBuilder.maxNodes);
            SpatialTreeNode.retryCount = values.getInt(strings[70], SpatialTreeNode.retryCount);

            CellPattern.patternLength = values.getInt(strings[145], CellPattern.patternLength);
            GeometricComponent.enabledFlag = values.getBoolean(strings[176], GeometricComponent.enabledFlag);
            showGuides = values.getBoolean(strings[86], showGuides);

            smoothing = Boolean.parseBoolean((String) this.values.get(strings[49]));
            offsetValue = SettingValueParser.parseNumber(values.getOrDefault(strings[18], "")).floatValue();
            units = CollectionUtil.convert(LengthUnit.class, values.getOrDefault(strings[74], strings[35]), LengthUnit.METRE);
            LengthUnit.setCurrent(units);
            MeasureField.PIPE_DIAM.setUnit(units, false);

            autosaveIntervalMs = values.getInt(strings[187], autosaveIntervalMs);
            sensitivity = values.getFloat(strings[8], sensitivity);
            fovDegrees = values.getFloat(strings[15], fovDegrees);

        } catch (Exception err) {
            String errMsg = Messages.get(strings[68], new Object[0]) + configPath
                    + "\n" + strings[168] + failCount + strings[37] + errorMessage + "";
            String errTitle = Messages.get(strings[111], new Object[0]);
            JFrame errAnchor = null;

            if (EventBus.getActive() != null) {
                errAnchor = EventBus.getActive().getFrame();
            }

            JOptionPane.showMessageDialog(errAnchor, errMsg, errTitle, JOptionPane.ERROR_MESSAGE);
            if (Log.logger != null) {
                Log.logger.error(strings[195] + configPath
                        + strings[141] + failCount
                        + strings[99] + errorMessage + "");
                Log.logger.error(Log.describe(err));
            }
        }

        Log.logger.info(strings[105]);
        Log.logger.info(strings[28]);
        Object[] keys;
        int len = (keys = this.values.keys()).length;
        int i = 0;
        loop_dump:
        for (; ; ) {
            // without skipDefaults the first key is read before the bounds check
            if ((skipDefaults || i > 0) && i >= len) {
                break loop_dump;
            }
            Object key = keys[i];
            Log.logger.info(String.format(strings[75], key, this.values.get(key)));
            if (key.equals(strings[72])) {
                if (this.values.get(key).equals(strings[10])) {
                    Log.logger.info(strings[93]);
                }
            }
            i++;
        }
    }

    /**
     * Writes the limit and scale settings to a file in the application data directory.
     */
    public void saveToFile(EventBus eventBus) {
        boolean skipDefaults = SettingsStore.isDefaultsAllowed();

        Path savePath = Application.getInstance().getDataDir().resolve(strings[154]);
        try (FileWriter fw = new FileWriter(savePath.toFile());
             PrintWriter pw = new PrintWriter(fw)) {
            String separator = strings[120];

            pw.println(strings[92] + separator
                    + eventBus.getSettings().getDouble(strings[79], 10.0d));
            pw.println(strings[13] + separator
                    + eventBus.getSettings().getDouble(strings[167], 10.0d));
            pw.println(strings[149] + separator
                    + eventBus.getSettings().getDouble(strings[174], 0.1d));
            pw.println(strings[36] + separator
                    + eventBus.getSettings().getDouble(strings[59], 0.1d));
            pw.println(strings[160] + separator
                    + eventBus.getSettings().getBoolean(strings[86], true));
            pw.close();
        } catch (IOException err) {
            Log.logger.error(strings[178] + Log.describe(err));
        }
    }

    public static void restoreDefaults() {
        boundMin0 = intDefaults[0];
        boundMax0 = intDefaults[1];
        boundMin1 = intDefaults[2];
        boundMax1 = intDefaults[3];
        zoomLevel = floatDefaults[0];
        scaleA = floatDefaults[1];
        tiltLevel = floatDefaults[2];
        zoomLevelAlt = pairDefaults[0];
        scaleB = pairDefaults[1];
    }

    private String readFileText(File file) {
        return SettingValueParser.read(file, values);
    }

    /**
     * Adjusts the zoom level and scale up or down by one step.
     *
     * @param increase true to increase, false to decrease
     * @param primary  true to adjust the primary zoom and scale, false for the alternate ones
     */
    public static void adjustLevel(boolean increase, boolean primary) {
        boolean skipDefaults = SettingsStore.isDefaultsAllowed();
        int previous;
        if (primary) {
            previous = valueToSlider(zoomLevel);
            if (skipDefaults) {
                previous = valueToSlider(zoomLevelAlt);
            }
        } else {
            previous = valueToSlider(zoomLevelAlt);
        }
        int level = previous;
        if (increase) {
            level++;
            if (skipDefaults) {
                level--;
            }
        } else {
            level--;
        }
        if (level < -100) {
            level = -100;
        }
        if (level > 100) {
            level = 100;
        }
        if (primary) {
            zoomLevel = sliderToValue(level);
            if (skipDefaults) {
                zoomLevelAlt = sliderToValue(level);
            }
        } else {
            zoomLevelAlt = sliderToValue(level);
        }
        int delta = level - previous;
        if (delta != 0) {
            int gainPercent = (primary
                    ? gainToPercent(scaleA)
                    : gainToPercent(scaleB))
                    + delta;
            if (gainPercent < -100) {
                gainPercent = -100;
            }
            if (gainPercent > 100) {
                gainPercent = 100;
            }
            if (gainPercent == 0.0f) {
                gainPercent = delta;
            }
            if (primary) {
                scaleA = percentToGain(gainPercent);
                if (!skipDefaults) {
                    return;
                }
            }
            scaleB = percentToGain(gainPercent);
        }
    }

    /**
     * Adjusts the view tilt level up or down by one step.
     *
     * @param increase true to increase the tilt, false to decrease
     */
    public static void adjustTilt(boolean increase) {
        boolean skipDefaults = SettingsStore.isDefaultsAllowed();

        int tilt = ratioToSlider(tiltLevel);
        if (increase) {
            tilt += 3;
            if (skipDefaults) {
                tilt -= 3;
            }
        } else {
            tilt += -3;
        }
        if (tilt > 100) {
            tilt = 100;
        }
        if (tilt < -100) {
            tilt = -100;
        }
        tiltLevel = sliderToRatio(tilt);
    }

    public static float sliderToValue(int slider) {
        return (slider * 2.0f) / 200;
    }

    public static int valueToSlider(float value) {
        return Math.round((value * 200) / 2.0f);
    }

    public static float percentToGain(int percent) {
        float gain = 1.0f + ((percent / 100.0f) * 1.0f);
        if (gain == 0.0f) {
            return 0.001f;
        }
        return gain;
    }

    public static int gainToPercent(float gain) {
        return Math.round((100.0f * (gain - 1.0f)) / 1.0f);
    }

    public static float sliderToRatio(int slider) {
        if (slider >= 100) {
            return 5.0f;
        }
        if (slider <= -100) {
            return 0.0f;
        }
        if (slider == 0) {
            return 1.0f;
        }
        if (slider < 0) {
            return 1.0f + (slider / 100.0f);
        }
        return 1.0f + (4.0f * (slider / 100.0f));
    }

    public static int ratioToSlider(float ratio) {
        if (ratio >= 5.0f) {
            return 100;
        }
        if (ratio <= 0.0f) {
            return -100;
        }
        if (ratio < 1.0f) {
            return Math.round((ratio - 1.0f) * 100.0f);
        }
        return Math.round(100.0f * (ratio - 1.0f) / 4.0f);
    }

    public static boolean isNoneQuality() {
        return getQuality().matches(RenderMode.NONE);
    }

    @Deprecated
    public static void setHighQuality(boolean highQuality) {
        setQuality(highQuality ? RenderMode.HIGH : RenderMode.NONE);
    }

    @Deprecated
    public static void setMediumQuality(boolean mediumQuality) {
        setQuality(mediumQuality ? RenderMode.MEDIUM : RenderMode.HIGH);
    }

    @NotNull
    public static RenderMode getQuality() {
        return quality;
    }

    public static boolean setQuality(@NotNull RenderMode mode) {
        quality = Objects.requireNonNull(mode, strings[41]);
        return true;
    }

    public static boolean isOriginMode() {
        if (getQuality().getResolution() == Resolution.ORIG) {
            return true;
        }
        return false;
    }

    public static boolean isZMode() {
        if (getQuality().getAxisMode() == Resolution.Z) {
            return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ for the settings dialog

    /** The largest ranges (in metres) the settings dialog offers across (primary) and along (secondary). */
    public static final int PRIMARY_LIMIT = 100;
    public static final int SECONDARY_LIMIT = 50;

    public static int getPrimaryLimit() {
        return PRIMARY_LIMIT;
    }

    public static int getSecondaryLimit() {
        return SECONDARY_LIMIT;
    }

    /** Same as valueToSlider: the zoom level as a slider position (-100 to 100). */
    public static int zoomToSlider(float zoom) {
        return valueToSlider(zoom);
    }

    /** Same as sliderToValue. */
    public static float sliderToZoom(int slider) {
        return sliderToValue(slider);
    }

    /** Same as gainToPercent: the perspective scale as a slider position. */
    public static int perspectiveToSlider(float scale) {
        return gainToPercent(scale);
    }

    /** Same as percentToGain. */
    public static float sliderToPerspective(int slider) {
        return percentToGain(slider);
    }

    /** Same as ratioToSlider: the tilt as a slider position. */
    public static int tiltToSlider(float tilt) {
        return ratioToSlider(tilt);
    }

    /** Same as sliderToRatio. */
    public static float sliderToTilt(int slider) {
        return sliderToRatio(slider);
    }
}
