package unnamed;

import annotations.NotNull;
import app.bench.DeviceManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stores the graphics render mode settings
 */
public class GraphicsSettings {
    private final static String modeKey;
    private final static String levelKey;
    private final static String defaultLevelKey;

    private final static String fileName;

    private final static String headerKey;

    private final static String sectionKey;

    /** Factory default render mode */
    public final static RenderMode defaultMode = RenderMode.MEDIUM;

    /** Render mode used instead of the stored one when the two are compatible. */
    public static RenderMode sharedMode = RenderMode.HIGH;

    /** Render mode */
    @NotNull
    private RenderMode mode = defaultMode;

    /** Quality level used instead of the stored one when the two are compatible. */
    public static Quality sharedLevel;

    /**
     * Render engine quality setting
     */
    private Quality level = Quality.VERY_LOW;

    /** Shared default quality level. */
    private static Quality defaultLevel;

    /**
     * Stored default quality level, compared against {@link #defaultLevel}.
     */
    private Quality fallbackLevel = defaultLevel;

    /** Enable medium quality modes */
    private static boolean mediumEnabled;

    /**
     * Allow medium mode to be used.
     */
    public static boolean isMediumEnabled() {
        return mediumEnabled;
    }

    /** Cleared when the available memory is below the medium threshold. */
    private static boolean lowMemoryEnabled;

    /**
     * Returns the low memory setting flag.
     */
    public static boolean isLowMemoryEnabled() {
        return lowMemoryEnabled;
    }

    /** Minimum page limit. */
    public int minPages = PageLimits.limitFor(false);

    /** Maximum page limit. */
    public int maxPages = PageLimits.limitFor(true);

    /**
     * Enabled flag.
     */
    public boolean enabled = false;

    /** Default settings, used as the baseline when writing settings. */
    private static GraphicsSettings current;

    /**
     * Holds the settings read from the settings file.
     */
    private static GraphicsSettings backup;

    /** Set while the system is low on memory. */
    private static final AtomicBoolean lowMemoryFlag;

    /**
     * Constructs settings with the default values.
     */
    public GraphicsSettings() {
        this.copyFrom(createDefault());
    }

    /** Sets all properties. */
    public GraphicsSettings(RenderMode mode, Quality level,
    		boolean enabled, int minPages, int maxPages) {
        this.setAll(mode, level, enabled, minPages, maxPages);
    }

    /** Copy constructor. */
    public GraphicsSettings(GraphicsSettings settings) {
        this.copyFrom(settings);
    }

    /** Sets all properties to the specified values. */
    public final void setAll(RenderMode mode, Quality level,
                             boolean enabled, int minPages, int maxPages) {
        this.mode = mode;
        this.level = level;
        this.enabled = enabled;
        this.minPages = minPages;
        this.maxPages = maxPages;
    }

    /**
     * Copies the settings from the source settings.
     * @param settings the source object to use
     */
    public final void copyFrom(GraphicsSettings settings) {
        this.setAll(settings.mode, settings.level, settings.enabled,
            settings.minPages, settings.maxPages);
    }

    /**
     * Returns <code>true</code> if settings are identical.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GraphicsSettings) {
            GraphicsSettings set = (GraphicsSettings)obj;

            // Check for differences.
            if (this.level != set.level) {
                return false;
            }
            if (this.mode != set.mode) {
                return false;
            }
            if (this.enabled != set.enabled) {
                return false;
            }
            if (this.minPages != set.minPages) {
                return false;
            }
            if (this.maxPages != set.maxPages) {
                return false;
            }
            return true;
        }
        return false;
    }

    /** Returns a hash code of this object. */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Applies the backup settings.
     * @return new default settings
     */
    public static GraphicsSettings resetBackup() {
        // Apply the backup settings.
        if (backup != null) {
            backup.apply(false);
        }

        // Return defaults.
        return createDefault();
    }

    /**
     * Applies the current settings.
     * @return new default settings
     */
    public static GraphicsSettings resetCurrent() {
        // Apply the current settings.
        if (current != null) {
            current.apply(false);
        }

        // Return defaults.
        return createDefault();
    }

    /**
     * Initializes the settings without a settings directory.
     */
    public static void initialize() {
        load(null);
    }

    /**
     * Loads and applies the backup settings file from the specified directory.
     * @param home path to settings file directory, or null
     */
    public static void load(Path home) {
        // Initialize settings.
        current = createDefault();
        backup = createDefault();

        // Load settings.
        readSettings(home);

        // Adjust for memory limit.
        adjustForMemory();

        // Apply settings unless we are low on memory.
        if (!isLowMemory()) {
            backup.apply(false);
        }
    }

    /**
     * Reads and parses user settings and stores them in {@link #backup}.
     * @param home path to settings file, or null to use default settings exclusively
     * @return <code>false</code> if no path was given or the file could not be read
     */
    protected static boolean readSettings(Path home) {
        if (home == null) {
            return false;
        }

        // Locate settings file.
        File file = home.resolve(strings[4]).toFile();
        if (!file.exists()) {
            return true;
        }

        // Read the settings file.
        try (Scanner scanner = new Scanner(file)) {
            for (boolean more = true; more;) {
                if (!scanner.hasNextLine()) {
                    break;
                }
                backup.parseLine(scanner.nextLine());
            }
        } catch (FileNotFoundException|NumberFormatException ex) {
            Log.logger.debug(Log.describe(ex));
            return false;
        }

        return true;
    }

    /**
     * Makes adjustments to the settings, given the current memory limit.
     */
    protected static void adjustForMemory() {
        float maxMemory = getMaxMemoryMb();

        // Compare to the high threshold.
        float highThresh = MemoryThreshold.HIGH.getThreshold();
        StringBuilder info = new StringBuilder(strings[13]).append(
            new DecimalFormat(strings[29]).format(maxMemory)).
        	append(strings[1]).append(strings[25])
                .append((long)(maxMemory * 1024f * 1024f * 1024f)).append(strings[6]);
        Log.logger.info(info.toString());
        if (maxMemory < highThresh) {
            String msg = strings[15] +
            		String.format(strings[32],
            		                           MemoryThreshold.HIGH.getThreshold()) +
            		strings[24];
            Log.logger.info(msg);
            sharedMode = RenderMode.HIGH;
            Log.logger.info(strings[16]);
            defaultLevel = Quality.VERY_LOW;
        }

        // Disable features below a certain threshold.
        if (maxMemory < MemoryThreshold.MEDIUM.getThreshold()) {
            Log.logger.info(strings[33]);
            sharedMode = RenderMode.MEDIUM;

            Log.logger.info(strings[22]);
            mediumEnabled = false;

            Log.logger.info(strings[23]);
            lowMemoryEnabled = false;
        }

        // Reduce quality below a certain limit.
        if (maxMemory < MemoryThreshold.LOW.getThreshold()) {
            Log.logger.info(strings[21]);
            sharedLevel = Quality.LOW;
        }

        // Lowest quality below the very low threshold.
        if (maxMemory < MemoryThreshold.VERYLOW.getThreshold()) {
            Log.logger.info(strings[17]);
            sharedLevel = Quality.VERY_LOW;
        }

        // Pass fast mode flag to settings object.
        QualityFlags.fastMode = maxMemory >= highThresh;
    }

    /**
     * Gets the maximum available memory (heap) in gigabytes (GB).
     */
    public static float getMaxMemoryMb() {
        final float microsPerGb =  1024 * 1024 * 1024;
        return Runtime.getRuntime().maxMemory() / microsPerGb;
    }

    /**
     * Gets the current number of available processors for
     * the Java Virtual Machine.
     */
    public static int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Gets the renderer's load.
     */
    public static float getRendererLoad() {
        return DeviceManager.instance.getRenderer().getLoad();
    }

    /**
     * Gets the renderer's time value.
     */
    public static long getRendererTime() {
        return DeviceManager.instance.getRenderer().getTime();
    }

    /**
     * Gets the renderer's frame count.
     */
    public static long getRendererFrames() {
        return DeviceManager.instance.getRenderer().getFrames();
    }

    /**
     * Creates settings from the current application state.
     */
    public static GraphicsSettings createDefault() {
        RenderMode mode = QualityFlags.getQuality();
        Quality level = Quality.VERY_LOW;

        // Derive the quality level from the current settings flags.
        if (QualityFlags.autoUpdate && QualityFlags.showTooltips) {
            level = Quality.LOW;

            if (QualityFlags.mirrorMode) {
                level = Quality.MEDIUM;
            }
        }

        int minPages = PageLimits.limitFor(false);
        int maxPages = PageLimits.limitFor(true);

        boolean enabled = AudioDevice.enabledFlag;

        return new GraphicsSettings(mode, level, enabled, minPages, maxPages);
    }

    /**
     * Applies the settings to the application session, unless the system is low on memory.
     * @param flush if true, the backup settings are reset to the defaults afterwards
     */
    public void apply(boolean flush) {
        // Check if system is low on memory.
        if (isLowMemory()) {
            Log.logger.warn(strings[18]);
        } else {
            // Apply the settings.
            Quality lev = this.getLevel();
            QualityFlags.showTooltips = lev.isAtLeast(Quality.LOW);
            QualityFlags.autoUpdate = QualityFlags.showTooltips;
            QualityFlags.compactLayout = lev.isAtLeast(Quality.MEDIUM);
            QualityFlags.mirrorMode = QualityFlags.compactLayout;
            QualityFlags.setQuality(this.getMode());
            PageLimits.setLimit(false, this.minPages);
            PageLimits.setLimit(true, this.maxPages);
        }

        // Update the backup settings.
        if (flush) {
            backup.copyFrom(createDefault());
        }
    }

    /**
     * Parses a single key/value line of the settings file.
     */
    void parseLine(String line) {
        // Split the tag and value.
        String[] parts = line.split(strings[8]);
        if (parts.length != 2) {
            // This allows blank lines in the settings file.
            return;
        }
        String valueStr = parts[1];
        String key = parts[0].trim().toUpperCase();

        // Check key and value; unknown keys are ignored.
        if (key.equals(strings[12])) {
            this.mode = CollectionUtil.parseEnum(RenderMode.class,
                valueStr, defaultMode);
        } else if (key.equals(strings[9])) {
            this.level = CollectionUtil.parseEnum(Quality.class,
                valueStr, Quality.VERY_LOW);
        } else if (key.equals(strings[14])) {
            this.enabled = Boolean.parseBoolean(valueStr);
        } else if (key.equals(strings[26])) {
            this.minPages = Integer.parseInt(valueStr);
        } else if (key.equals(strings[7])) {
            this.maxPages = Integer.parseInt(valueStr);
        }
    }

    /**
     * Writes the settings that differ from {@link #current} to the settings file.
     * All settings are written if there are no current settings.
     */
    void dump(@NotNull PrintWriter writer) {
        String msg;

        // Add header.
        msg = strings[19] + new SimpleDateFormat().format(new Date());
        writer.println(msg);

        // Write rendering settings.
        if (current == null || current.mode != this.mode) {
            writer.println(strings[0] + this.mode.name());
        }
        if (current == null || current.level != this.level) {
            writer.println(strings[30] + this.level);
        }
        if (current == null || current.enabled != this.enabled) {
            writer.println(strings[31] + this.enabled);
        }

        // Write minimum page limit.
        writer.println("");
        if (current == null || current.minPages != this.minPages) {
            msg = strings[20] + this.minPages;
            writer.println(msg);
        }

        // Write maximum page limit.
        if (current == null || current.maxPages != this.maxPages) {
            msg = strings[28] + this.maxPages;
            writer.println(msg);
        }
    }

    /**
     * Gets the effective default quality setting.
     */
    public Quality getDefaultLevel() {
        if (this.fallbackLevel.isCompatibleWith(defaultLevel)) {
            return defaultLevel;
        }
        return this.fallbackLevel;
    }

    /**
     * Gets the effective quality setting.
     * @return the graphics quality
     */
    public Quality getLevel() {
        if (this.level.isCompatibleWith(sharedLevel)) {
            return sharedLevel;
        }
        return this.level;
    }

    /**
     * Gets the compatible render engine.
     */
    public RenderMode getMode() {
        if (this.mode.isCompatibleWith(sharedMode)) {
            return sharedMode;
        }
        return this.mode;
    }

    /**
     * Checks if the system is low on memory.
     * @return <code>true</code> if the low memory flag is set
     */
    public static boolean isLowMemory() {
        return lowMemoryFlag.get();
    }

    /**
     * Clears the low memory flag.
     */
    public static void clearLowMemory() {
        lowMemoryFlag.set(false);
    }

    /**
     * Sets the low memory flag.
     */
    public static void setLowMemory() {
        lowMemoryFlag.set(true);
    }

	private static final String[] strings;
	static {
		// Decode the two string pools; each entry is prefixed by its length.
		String[] pool = new String[34];
		int count = 0;
		String data = "*\014[+{\003G\004]\023DcX\034'?6\016 lN5**\023*q\0115\014\0001~\036.&=\024mk\0262\014\0001~\036.&=\024mk\0262\004*\014[+\007G!f\032#<w\010*\002G>\007\010\0334\001Z\005+\006I+\012\005+\006I+\012\010 \021^>\016\006\0354\004*\014[+\020*\"g\007+:3G.z\003)=']c\007\"\015^,\012\012\032\012+&l\035f;6\006-?\0373+zN\"*8\0066s\032f>+\006/v\032?o7\024ci\01346~\013,h\03666~\002/;'G*lN*&3\0167z\012f;1G5z\034?o2\01044+,hN)!~\012&r\00146dG7w\013f(,\0063w\007%<~\024&k\032/!9\024c~\034#o0\0107?\0176?2\016&{\025DcX\034'?6\016 lN5**\023*q\0115c~";
		int key = 127;
		int length = '\u0005';
		int start = 0;
		boolean secondPool = false;
		while (true) {
			char[] cArray = data.substring(start, start + length).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 24;
						break;
					case 1:
						mask = 60;
						break;
					case 2:
						mask = 96;
						break;
					case 3:
						mask = 17;
						break;
					case 4:
						mask = 57;
						break;
					case 5:
						mask = 48;
						break;
					default:
						mask = 33;
						break;
				}
				cArray[i] = (char)(cArray[i] ^ (key ^ mask));
				i++;
			} while (i < cArray.length);
			pool[count++] = new String(cArray).intern();
			start += length;
			if (start < data.length()) {
				length = data.charAt(start);
				start++;
			} else if (!secondPool) {
				data = "\012*q\036'(;\024^\031\026\026^\"\017\033\007g\012Ln\012\006\023.\027Z*F\033\021g\017P9\034\012\006['\023\002^6\026^\"\017\033\007g\012Ln\022\032\014)\006[n\011\011\030\035\013\014Hn\013\012\023(\021Fn\013\000\032\"CV=F\033\0135\015Z*F\000\030!7g$}n\011\011^*\006R!\024\026Dg\027W+F\003\0375\004Z=\022O\016&\015P<\007\002\037g\020V4\003O\0274CQ!\022O\021!\005Z<\003\013\002gK\010\012*q\036'(;\024\014\003&y\0173#*\013&i\013*\011\012\"g\036'(;\024^\004wM\017~\006\013&i\013*R\010\002-~\014**:z\004bM\016(6\005\006S!\021O\012/\006\037#\003\013\0272\016\037#\003\002\0215\032\037:\016\035\0334\013P\"\002U^*\006['\023\002^4\012E+F\016\012g\016P=\022";
				key = 95;
				length = '\u0009';
				start = 0;
				secondPool = true;
			} else {
				break;
			}
		}
		strings = pool;
		fileName = strings[3];
		modeKey = strings[5];
		sectionKey = strings[11];
		levelKey = strings[10];
		defaultLevelKey = strings[27];
		headerKey = strings[2];
		sharedLevel = Quality.MEDIUM;
		defaultLevel = Quality.MEDIUM;
		mediumEnabled = true;
		lowMemoryEnabled = true;
		lowMemoryFlag = new AtomicBoolean(false);
	}
}
