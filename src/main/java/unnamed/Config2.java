/*
 * Holds the program's fitting and search parameters as mutable static fields and keeps a
 * string-keyed settings map beside them. The constructor seeds that map with defaults,
 * loadSettings reads settings files from the user, project and temp folders into it and copies the
 * parsed values back into the fields, and saveSettings writes the fields out as key–value lines.
 * Through the Accessor methods an editor can read and change a fixed set of parameters by
 * ParameterId, with change events routed through an observer hub. Every change to a base field is
 * followed by recomputeDerived, which refreshes the cached squares and cosines. Static helpers
 * also build a ConfigSection from serialized text by looking up a version number in a class
 * registry.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Config2 implements Accessor{

/**
 * Per-cell observer registry behind addObserver, removeObserver and notifyObservers; setValue also
 * uses it to push refreshed radius bounds when a constraint flag changes.
 */
protected final ObserverHub observers = new ObserverHub();

    /**
     * Raw key-to-value map filled by applyDefaults and by each settings file read; loadSettings
     * parses its string values into the static fields below.
     */
    private PropertyMap settings = new PropertyMap();
    /**
     * Set true by loadSettings as soon as any one of the three candidate files exists, even if a
     * later read fails.
     */
    private boolean loadedFromFile = false;
    private boolean modified = false;
    /**
     * Name of the settings file looked up in each folder; assigned in the static block once the
     * string table exists.
     */
    public static final String fileName;


    /**
     * The title is an entry of the decoded string table, so it is only available after the static
     * initializer has run.
     */
    @Override
    public String getTitle() {
        return stringTable[55];
    }

    public static final boolean DEBUG_MODE = false;

    /**
     * Only seeds the settings map with defaults; nothing is read from disk until loadSettings is
     * called.
     */
    public Config2(final EventBus eventBus) {
        applyDefaults(eventBus);

    }

    // DEFAULT VALUES
    public void applyDefaults(final EventBus eventBus) {
        // Stores the current static field values under their keys, so the map starts from whatever
        // the fields hold at construction time.
        settings.put(stringTable[32], "");
        settings.put(stringTable[121], minStep);
        settings.put(stringTable[101], blendFactor);
        final boolean defaultsAllowed;
        defaultsAllowed = isDefaultsAllowed();
        settings.put(stringTable[23], shrinkFactor);
        settings.put(stringTable[12], iterationLimit);
        settings.put(stringTable[107], epsilon);
        settings.put(stringTable[31], radiusRatio);
        settings.put(stringTable[78], cylRadiusMax);
        settings.put(stringTable[76], cylRadiusMin);
        settings.put(stringTable[28], sphereRadiusMax);
        settings.put(stringTable[128], sphereRadiusMin);
        // Flags are stored as 1 or 0 instead of a Boolean, matching how saveSettings writes them.
        settings.put(stringTable[133], sphereEnableRadiusConstraint ? 1 : 0);
        settings.put(stringTable[69], cylEnableRadiusConstraint ? 1 : 0);
        settings.put(stringTable[9], searchVolSize);
        settings.put(stringTable[104], searchHalfThickDefault);
        settings.put(stringTable[108], precisionHighQuality);
        settings.put(stringTable[3], precisionLowQuality);
        settings.put(stringTable[132], ratioToleranceDeltaRadius);
        settings.put(stringTable[8], ratioToleranceAxis);
        settings.put(stringTable[123], sampleDensity);
        settings.put(stringTable[144], searchOffset);
        settings.put(stringTable[48], planeIterations);
        settings.put(stringTable[49], planeTolerance);
        settings.put(stringTable[129], maxPoints);
        settings.put(stringTable[102], minPoints);
        settings.put(stringTable[94], sizeStep);
        settings.put(stringTable[42], smoothingPasses);
        settings.put(stringTable[4], textureScale);
        settings.put(stringTable[29], deltaRadiusStep);
        settings.put(stringTable[2], axisTolerance);
        settings.put(stringTable[56], ratioLimit);
        settings.put(stringTable[95], textureSize);
        settings.put(stringTable[54], textureMode);
        settings.put(stringTable[44], sampleLimit);
        settings.put(stringTable[141], radiusFactor);
        settings.put(stringTable[115], hqPasses);
        settings.put(stringTable[88], maxSamples);
        settings.put(stringTable[81], cylinderSides);
        settings.put(stringTable[90], lowQualityStep);
        settings.put(stringTable[11], highQualityStep);
        settings.put(stringTable[126], bufferSize);
        settings.put(stringTable[148], spherePadding);
        settings.put(stringTable[91], sphereSegments);
        settings.put(stringTable[137], cylSearchRadius);
        settings.put(stringTable[82], cylStep);
        settings.put(stringTable[17], tinyEpsilon);
        settings.put(stringTable[105], edgeTolerance);
        settings.put(stringTable[109], sphereAngle);
        settings.put(stringTable[134], planeStep);
        settings.put(stringTable[50], fineEpsilon);
        settings.put(stringTable[33], sizeEpsilon);
        settings.put(stringTable[6], maxCylinders);
        settings.put(stringTable[46], maxSpheres);
        settings.put(stringTable[120], cylinderDensity);
        settings.put(stringTable[58], cylinderPadding);
        settings.put(stringTable[27], alignmentAngle);
        settings.put(stringTable[41], maxAngle);

        // Mode 0 stops here and leaves the skip-defaults flag untouched.
        if (RuntimeFlags.mode() == 0) return;

        setSkipDefaults(!defaultsAllowed);
    }

    /**
     * Reads up to three settings files into the map in a fixed order (user config folder, then the
     * project folder, then the temp folder) and then parses known keys into the static fields. A
     * failure anywhere shows an error dialog and logs; the map is dumped to the log either way.
     */
    public void loadSettings(EventBus eventBus) {
        final boolean defaultsAllowed;
        defaultsAllowed = isDefaultsAllowed();
        String serializedData = null;
        int lineNumber = 0;
        // First candidate: the settings file directly inside the application's config folder.
        Path configFile = Application.getInstance().getConfigDir().resolve(fileName);

        try {
            // Reset first so the flag reflects only this call's reads.
            loadedFromFile = false;

            final File userFile = configFile.toFile();
            // Each labelled block reads one file; with defaults skipped (the state set by the
            // static block) a break after a successful read jumps past the not-found messages.
            // With defaults allowed, those messages are still printed after the read.
            userSettings:
            {
                if (userFile.exists()) {
                    loadedFromFile = true;
                    if (Log.logger != null) {
                        Log.logger.info(stringTable[66] + configFile);
                        if (defaultsAllowed) System.out.println(stringTable[0] + configFile);
                    } else {
                        System.out.println(stringTable[0] + configFile);
                    }
                    readSettingsFile(userFile);
                    if (!defaultsAllowed) break userSettings;
                }
                // Reached when the file is absent or defaults are allowed; with a logger the
                // missing file is logged as an error and, with defaults skipped, nothing is
                // printed.
                if (Log.logger != null) {
                    Log.logger.error(stringTable[96] + configFile);
                    if (!defaultsAllowed) break userSettings;
                }
                System.out.println(stringTable[63] + configFile);
            }

            final SyncFolder project = Application.getInstance().getProject();
            final Path projDir = project.getDirectory();
            final String projName = project.getName();
            // Second candidate: the file inside a subfolder named after the project, under the
            // project's directory.
            configFile = projDir.resolve(Paths.get(projName, fileName));

            Log.logger.info(stringTable[127] + configFile);
            final File projectFile = configFile.toFile();
            projectSettings:
            {
                if (projectFile.exists()) {
                    loadedFromFile = true;
                    if (Log.logger != null) {
                        Log.logger.info(stringTable[136] + configFile);
                        if (defaultsAllowed) System.out.println(stringTable[140] + configFile);
                    } else {
                        System.out.println(stringTable[140] + configFile);
                    }
                    readSettingsFile(projectFile);
                    if (!defaultsAllowed) break projectSettings;
                }
                if (Log.logger != null) {
                    Log.logger.warn(stringTable[122] + configFile);
                    if (!defaultsAllowed) break projectSettings;
                }
                System.out.println(stringTable[67] + configFile);
            }

            // Third candidate: the file in the application's temp folder, the same folder
            // saveSettings writes to.
            final Path tempDir = Application.getInstance().getTempDir();
            configFile = tempDir.resolve(fileName);
            Log.logger.info(stringTable[36] + configFile);
            final File tempFile = configFile.toFile();
            tempSettings:
            {
                if (tempFile.exists()) {
                    loadedFromFile = true;
                    if (Log.logger != null) {
                        Log.logger.info(stringTable[74] + configFile);
                        if (defaultsAllowed) System.out.println(stringTable[1] + configFile);
                    } else {
                        System.out.println(stringTable[1] + configFile);
                    }
                    readSettingsFile(tempFile);
                    if (!defaultsAllowed) break tempSettings;
                }
                if (Log.logger != null) {
                    Log.logger.warn(stringTable[14] + configFile);
                    if (!defaultsAllowed) break tempSettings;
                }
                System.out.println(stringTable[19] + configFile);
            }
            // Each known key overrides its field only when present; absent keys keep the field's
            // current value. A value that does not parse throws and jumps to the catch below,
            // leaving fields parsed before it already changed.
            if (settings.containsKey(stringTable[68])) minStep = Double.parseDouble((String) settings.get(stringTable[68]));
            if (settings.containsKey(stringTable[52])) blendFactor = Double.parseDouble((String) settings.get(stringTable[52]));
            if (settings.containsKey(stringTable[124])) shrinkFactor = Double.parseDouble((String) settings.get(stringTable[124]));
            if (settings.containsKey(stringTable[83])) iterationLimit = Integer.parseInt((String) settings.get(stringTable[83]));
            if (settings.containsKey(stringTable[99])) epsilon = Double.parseDouble((String) settings.get(stringTable[99]));
            if (settings.containsKey(stringTable[86])) radiusRatio = Double.parseDouble((String) settings.get(stringTable[86]));
            if (settings.containsKey(stringTable[89])) cylRadiusMax = Double.parseDouble((String) settings.get(stringTable[89]));
            if (settings.containsKey(stringTable[43])) cylRadiusMin = Double.parseDouble((String) settings.get(stringTable[43]));
            if (settings.containsKey(stringTable[117])) sphereRadiusMax = Double.parseDouble((String) settings.get(stringTable[117]));
            if (settings.containsKey(stringTable[150]))
                sphereRadiusMin = Double.parseDouble((String) settings.get(stringTable[150]));
            if (settings.containsKey(stringTable[70]))
                Config2.sphereEnableRadiusConstraint = "".equals(settings.get(stringTable[70]));
            if (settings.containsKey(stringTable[71]))
                cylEnableRadiusConstraint = "".equals(settings.get(stringTable[71]));
            if (settings.containsKey(stringTable[39])) searchVolSize = Integer.parseInt((String) settings.get(stringTable[39]));
            if (settings.containsKey(stringTable[35]))
                searchHalfThickDefault = Double.parseDouble((String) settings.get(stringTable[35]));
            if (settings.containsKey(stringTable[47])) precisionHighQuality = Integer.parseInt((String) settings.get(stringTable[47]));
            if (settings.containsKey(stringTable[84])) precisionLowQuality = Integer.parseInt((String) settings.get(stringTable[84]));
            if (settings.containsKey(stringTable[139]))
                ratioToleranceDeltaRadius = Double.parseDouble((String) settings.get(stringTable[139]));
            if (settings.containsKey(stringTable[130]))
                ratioToleranceAxis = Double.parseDouble((String) settings.get(stringTable[130]));
            if (settings.containsKey(stringTable[146]))
                sampleDensity = Double.parseDouble((String) settings.get(stringTable[146]));
            if (settings.containsKey(stringTable[51])) searchOffset = Double.parseDouble((String) settings.get(stringTable[51]));
            if (settings.containsKey(stringTable[61])) planeIterations = Integer.parseInt((String) settings.get(stringTable[61]));
            if (settings.containsKey(stringTable[98])) planeTolerance = Double.parseDouble((String) settings.get(stringTable[98]));
            if (settings.containsKey(stringTable[22])) maxPoints = Integer.parseInt((String) settings.get(stringTable[22]));
            if (settings.containsKey(stringTable[62])) minPoints = Integer.parseInt((String) settings.get(stringTable[62]));
            if (settings.containsKey(stringTable[142])) sizeStep = Double.parseDouble((String) settings.get(stringTable[142]));
            if (settings.containsKey(stringTable[143])) smoothingPasses = Integer.parseInt((String) settings.get(stringTable[143]));
            if (settings.containsKey(stringTable[116])) textureScale = Float.parseFloat((String) settings.get(stringTable[116]));
            if (settings.containsKey(stringTable[77])) deltaRadiusStep = Double.parseDouble((String) settings.get(stringTable[77]));
            if (settings.containsKey(stringTable[45])) axisTolerance = Double.parseDouble((String) settings.get(stringTable[45]));
            if (settings.containsKey(stringTable[30])) ratioLimit = Double.parseDouble((String) settings.get(stringTable[30]));
            if (settings.containsKey(stringTable[65])) textureSize = Integer.parseInt((String) settings.get(stringTable[65]));
            if (settings.containsKey(stringTable[100])) textureMode = Short.parseShort((String) settings.get(stringTable[100]));
            if (settings.containsKey(stringTable[112])) sampleLimit = Integer.parseInt((String) settings.get(stringTable[112]));
            if (settings.containsKey(stringTable[85])) radiusFactor = Double.parseDouble((String) settings.get(stringTable[85]));
            if (settings.containsKey(stringTable[26])) hqPasses = Integer.parseInt((String) settings.get(stringTable[26]));
            if (settings.containsKey(stringTable[10])) maxSamples = Integer.parseInt((String) settings.get(stringTable[10]));
            if (settings.containsKey(stringTable[92])) cylinderSides = Integer.parseInt((String) settings.get(stringTable[92]));
            if (settings.containsKey(stringTable[57])) lowQualityStep = Double.parseDouble((String) settings.get(stringTable[57]));
            if (settings.containsKey(stringTable[25])) highQualityStep = Double.parseDouble((String) settings.get(stringTable[25]));
            if (settings.containsKey(stringTable[135])) bufferSize = Integer.parseInt((String) settings.get(stringTable[135]));
            if (settings.containsKey(stringTable[75])) spherePadding = Double.parseDouble((String) settings.get(stringTable[75]));
            if (settings.containsKey(stringTable[106])) sphereSegments = Integer.parseInt((String) settings.get(stringTable[106]));
            if (settings.containsKey(stringTable[18])) cylSearchRadius = Double.parseDouble((String) settings.get(stringTable[18]));
            if (settings.containsKey(stringTable[37])) cylStep = Double.parseDouble((String) settings.get(stringTable[37]));
            // The file holds this angle in degrees; it is stored in radians, so 30 becomes 30 × π
            // / 180 ≈ 0.5236.
            if (settings.containsKey(stringTable[73]))
                maxAngle = Double.parseDouble((String) settings.get(stringTable[73])) * Math.PI / 180.0;
            if (settings.containsKey(stringTable[110])) tinyEpsilon = Double.parseDouble((String) settings.get(stringTable[110]));
            if (settings.containsKey(stringTable[40]))
                edgeTolerance = Double.parseDouble((String) settings.get(stringTable[40]));

            // Same degrees-to-radians step as above; 0.15 degrees gives about 0.002618 radians.
            if (settings.containsKey(stringTable[131]))
                sphereAngle = Double.parseDouble((String) settings.get(stringTable[131])) * Math.PI / 180.0;
            if (settings.containsKey(stringTable[87])) planeStep = Double.parseDouble((String) settings.get(stringTable[87]));
            if (settings.containsKey(stringTable[149])) fineEpsilon = Double.parseDouble((String) settings.get(stringTable[149]));
            if (settings.containsKey(stringTable[24])) sizeEpsilon = Double.parseDouble((String) settings.get(stringTable[24]));
            if (settings.containsKey(stringTable[111])) maxCylinders = Integer.parseInt((String) settings.get(stringTable[111]));
            if (settings.containsKey(stringTable[20])) maxSpheres = Integer.parseInt((String) settings.get(stringTable[20]));
            if (settings.containsKey(stringTable[60]))
                cylinderDensity = Double.parseDouble((String) settings.get(stringTable[60]));
            if (settings.containsKey(stringTable[21]))
                cylinderPadding = Double.parseDouble((String) settings.get(stringTable[21]));
            // Degrees to radians again: 5 degrees becomes about 0.08727 radians.
            if (settings.containsKey(stringTable[38]))
                alignmentAngle = Double.parseDouble((String) settings.get(stringTable[38])) * Math.PI / 180.0;

            // Must run after the parse so the cached squares and cosines match the newly loaded
            // base values; it is skipped when the parse throws.
            recomputeDerived();

        } catch (final Exception e) {
            // Builds the dialog text from localized message entries plus the path of the last file
            // tried, since configFile is reassigned for each folder.
            final String dialogMsg = Messages.format(stringTable[72], new Object[0]) + configFile + "\n"
                    + stringTable[119] + lineNumber
                    + stringTable[16] + serializedData + "";
            final String title = Messages.format(stringTable[80], new Object[0]);
            JFrame parent = null;
            // With no EventBus instance the dialog has a null parent and is centred on the screen.
            if (EventBus.getInstance() != null) {
                parent = EventBus.getInstance().getFrame();
            }
            JOptionPane.showMessageDialog(parent, dialogMsg, title, JOptionPane.ERROR_MESSAGE);
            if (Log.logger != null) {
                Log.logger.error(
                        stringTable[113] + configFile + stringTable[93]
                                + lineNumber + stringTable[59] + serializedData + "");
                Log.logger.error(Log.getStackTrace(e));
            }
        }

        // Runs after both success and failure, so the log shows the map contents that were
        // actually read.
        Log.logger.info(stringTable[103]);
        Log.logger.info(stringTable[147]);
        final Object[] keys = settings.keys();
        // while defaults are allowed the first entry is read before the bounds check
        for (int index = 0; (index == 0 && defaultsAllowed) || index < keys.length; index++) {
            final Object key = keys[index];
            Log.logger.info(String.format(stringTable[125], key, settings.get(key)));
        }
    }

    /**
     * Delegates the reading to SettingValueParser, which fills the shared settings map from the
     * given file; the returned string is not used by the callers shown.
     */
    private String readSettingsFile(final File userFile) {

        return SettingValueParser.parse(userFile, settings);

    }

    /**
     * Writes every persisted field to the temp folder, one line per key, using the same keys that
     * loadSettings parses. An IOException is logged and not rethrown, so the caller cannot tell
     * whether the write succeeded.
     */
    public void saveSettings(EventBus eventBus) {
        final boolean skipping;
        skipping = skipDefaults();

        final Path tempDir = Application.getInstance().getTempDir();
        // The file name comes from a string table entry rather than from the fileName field.
        final Path configFile = tempDir.resolve(stringTable[145]);

        // try-with-resources closes the PrintWriter and then the FileWriter, flushing buffered
        // lines even if a later println throws.
        try (FileWriter writer = new FileWriter(configFile.toFile());
             PrintWriter out = new PrintWriter(writer)) {

            // Each line has the form key, separator token, a space, then the value's default
            // string form.
            final String ASSIGNMENT_STRING = stringTable[64];
            out.println(stringTable[68] + ASSIGNMENT_STRING + " " + Config2.minStep);
            out.println(stringTable[52] + ASSIGNMENT_STRING + " " + Config2.blendFactor);
            out.println(stringTable[124] + ASSIGNMENT_STRING + " " + Config2.shrinkFactor);
            out.println(stringTable[83] + ASSIGNMENT_STRING + " " + Config2.iterationLimit);
            out.println(stringTable[99] + ASSIGNMENT_STRING + " " + Config2.epsilon);
            out.println(stringTable[86] + ASSIGNMENT_STRING + " " + Config2.radiusRatio);
            out.println(stringTable[89] + ASSIGNMENT_STRING + " " + Config2.cylRadiusMax);
            out.println(stringTable[43] + ASSIGNMENT_STRING + " " + Config2.cylRadiusMin);
            out.println(stringTable[117] + ASSIGNMENT_STRING + " " + Config2.sphereRadiusMax);
            out.println(stringTable[150] + ASSIGNMENT_STRING + " " + Config2.sphereRadiusMin);
            // Flags are written as 1 or 0 instead of true or false.
            out.println(stringTable[70] + ASSIGNMENT_STRING + " " + (Config2.sphereEnableRadiusConstraint ? 1 : 0));
            out.println(stringTable[71] + ASSIGNMENT_STRING + " " + (Config2.cylEnableRadiusConstraint ? 1 : 0));
            out.println(stringTable[39] + ASSIGNMENT_STRING + " " + Config2.searchVolSize);
            out.println(stringTable[35] + ASSIGNMENT_STRING + " " + Config2.searchHalfThickDefault);
            out.println(stringTable[47] + ASSIGNMENT_STRING + " " + Config2.precisionHighQuality);
            out.println(stringTable[84] + ASSIGNMENT_STRING + " " + Config2.precisionLowQuality);
            out.println(stringTable[139] + ASSIGNMENT_STRING + " " + Config2.ratioToleranceDeltaRadius);
            out.println(stringTable[130] + ASSIGNMENT_STRING + " " + Config2.ratioToleranceAxis);
            out.println(stringTable[146] + ASSIGNMENT_STRING + " " + Config2.sampleDensity);
            out.println(stringTable[51] + ASSIGNMENT_STRING + " " + Config2.searchOffset);
            out.println(stringTable[61] + ASSIGNMENT_STRING + " " + Config2.planeIterations);
            out.println(stringTable[98] + ASSIGNMENT_STRING + " " + Config2.planeTolerance);
            out.println(stringTable[22] + ASSIGNMENT_STRING + " " + Config2.maxPoints);
            out.println(stringTable[62] + ASSIGNMENT_STRING + " " + Config2.minPoints);
            out.println(stringTable[142] + ASSIGNMENT_STRING + " " + Config2.sizeStep);
            out.println(stringTable[143] + ASSIGNMENT_STRING + " " + Config2.smoothingPasses);
            out.println(stringTable[116] + ASSIGNMENT_STRING + " " + Config2.textureScale);
            out.println(stringTable[77] + ASSIGNMENT_STRING + " " + Config2.deltaRadiusStep);
            out.println(stringTable[45] + ASSIGNMENT_STRING + " " + Config2.axisTolerance);
            out.println(stringTable[30] + ASSIGNMENT_STRING + " " + Config2.ratioLimit);
            out.println(stringTable[65] + ASSIGNMENT_STRING + " " + Config2.textureSize);
            out.println(stringTable[100] + ASSIGNMENT_STRING + " " + Config2.textureMode);
            out.println(stringTable[112] + ASSIGNMENT_STRING + " " + Config2.sampleLimit);
            out.println(stringTable[85] + ASSIGNMENT_STRING + " " + Config2.radiusFactor);
            out.println(stringTable[26] + ASSIGNMENT_STRING + " " + Config2.hqPasses);
            out.println(stringTable[10] + ASSIGNMENT_STRING + " " + Config2.maxSamples);
            out.println(stringTable[92] + ASSIGNMENT_STRING + " " + Config2.cylinderSides);
            out.println(stringTable[57] + ASSIGNMENT_STRING + " " + Config2.lowQualityStep);
            out.println(stringTable[25] + ASSIGNMENT_STRING + " " + Config2.highQualityStep);
            out.println(stringTable[135] + ASSIGNMENT_STRING + " " + Config2.bufferSize);
            out.println(stringTable[75] + ASSIGNMENT_STRING + " " + Config2.spherePadding);
            out.println(stringTable[106] + ASSIGNMENT_STRING + " " + Config2.sphereSegments);
            out.println(stringTable[18] + ASSIGNMENT_STRING + " " + Config2.cylSearchRadius);
            out.println(stringTable[37] + ASSIGNMENT_STRING + " " + Config2.cylStep);
            // Converted from radians back to degrees, so a field loaded from 30 is written as
            // about 30.0 and a load/save cycle keeps the file in degrees.
            out.println(stringTable[73] + ASSIGNMENT_STRING + " " + Config2.maxAngle * 180.0 / Math.PI);
            out.println(stringTable[110] + ASSIGNMENT_STRING + " " + Config2.tinyEpsilon);
            out.println(stringTable[40] + ASSIGNMENT_STRING + " " + Config2.edgeTolerance);
            out.println(stringTable[131] + ASSIGNMENT_STRING + " " + Config2.sphereAngle * 180.0 / Math.PI);
            out.println(stringTable[87] + ASSIGNMENT_STRING + " " + Config2.planeStep);
            out.println(stringTable[149] + ASSIGNMENT_STRING + " " + Config2.fineEpsilon);
            out.println(stringTable[24] + ASSIGNMENT_STRING + " " + Config2.sizeEpsilon);
            out.println(stringTable[111] + ASSIGNMENT_STRING + " " + Config2.maxCylinders);
            out.println(stringTable[20] + ASSIGNMENT_STRING + " " + Config2.maxSpheres);
            out.println(stringTable[60] + ASSIGNMENT_STRING + " " + Config2.cylinderDensity);
            out.println(stringTable[21] + ASSIGNMENT_STRING + " " + Config2.cylinderPadding);
            out.println(stringTable[38] + ASSIGNMENT_STRING + " " + Config2.alignmentAngle * 180.0 / Math.PI);
        } catch (final IOException e) {
            // The failure is only logged, with its stack trace appended to the message.
            Log.logger.error(stringTable[7] + Log.getStackTrace(e));
        }
    }

    /**
     * Refreshes every cached value derived from a base field. Any code that assigns one of those
     * base fields must call this afterwards, or the caches keep the old value.
     */
    public static void recomputeDerived() {
        // With planeTolerance 0.005 this gives 2.5e-5, letting callers compare squared distances
        // without a square root.
        planeToleranceSq = planeTolerance * planeTolerance;
        // With sizeStep 0.01 and smoothingPasses 5 this gives 0.05.
        searchThickness = sizeStep * smoothingPasses;
        sizeEpsilonSq = sizeEpsilon * sizeEpsilon;
        // Cosines are cached so angle tests can compare dot products directly; cos(30°) ≈ 0.866
        // for maxAngle.
        cosAlignment = Math.cos(alignmentAngle);
        cosMaxAngle = Math.cos(maxAngle);
        cosSphereAngle = Math.cos(sphereAngle);
        cosAxisDelta = Math.cos(axisDeltaRad);
    }

    /**
     * Exposes every ParameterId constant as an editable cell.
     */
    @Override
    public Stream<Cell> getParameterKeys() {
        return Stream.of(ParameterId.values());
    }

    /**
     * Decides whether the editor may change a parameter: the radius bound pairs are enabled only
     * while their own constraint flag is on, and everything else is always enabled. The proposed
     * new value is not consulted.
     */
    @Override
    public Access getStatus(Cell cell, Object newValue) {
        final ParameterId id = cell.unwrap(ParameterId.class);
        switch (id) {
            case RATIO_TOLERANCE_DELTA_RADIUS:
            case RATIO_TOLERANCE_AXIS:
            case SEARCH_HALF_THICK_DEFAULT:
            case PRECISION_LOW_QUALITY:
            case PRECISION_HIGH_QUALITY:
            case PLANE_WITH_TEXTURE_HQ:
            case ACCEPT_FIT_DIST:
            case CYL_ENABLE_RADIUS_CONSTRAINT:
            case SPHERE_ENABLE_RADIUS_CONSTRAINT:
            case SEARCH_VOL_SIZE:
                return Access.ENABLED;
            // Turning the cylinder constraint flag off disables both cylinder bounds; setValue
            // notifies their observers so views can re-query this status.
            case CYL_RADIUS_ALLOWED_MAX:
            case CYL_RADIUS_ALLOWED_MIN:
                if (cylEnableRadiusConstraint) return Access.ENABLED;
                else return Access.DISABLED;
            case SPHERE_RADIUS_ALLOWED_MAX:
            case SPHERE_RADIUS_ALLOWED_MIN:
                if (sphereEnableRadiusConstraint) return Access.ENABLED;
                else return Access.DISABLED;
            default:
                return Access.ENABLED;
        }
    }

    /**
     * Observer registration and notification are delegated unchanged to the shared hub.
     */
    @Override
    public void addObserver(Cell cell, Observer observer) {
        observers.addObserver(cell, observer);
    }

    @Override
    public void removeObserver(Cell cell, Observer observer) {
        observers.removeObserver(cell, observer);
    }

    @Override
    public void notifyObservers(Cell cell, Object newValue) {
        observers.notifyObservers(cell, newValue);
    }

    /**
     * Returns the current value for a parameter cell: dimensioned values are wrapped in a Measure
     * carrying the cell's data type, and the others are returned as boxed numbers or Booleans.
     * Cells that are not ParameterIds, and ids without a case, are logged and give null.
     */
    @Override
    public Object getValue(Cell cell) {
        final ParameterId id = cell.unwrap(ParameterId.class);
        if (id == null) {
            Log.logger.error(cell + stringTable[5]);
            return null;
        }
        // A cell without a value kind falls back to a generic scalar, so the Measure wrapping
        // below always has a data type.
        QuantityKind kind = cell.getDescriptor().getValueKind();
        if (kind == null) {
            kind = QuantityKind.SCALAR_GENERIC;
        }
        final DataType type = kind.getDataType();
        switch (id) {
            case RATIO_TOLERANCE_DELTA_RADIUS:
                return shrinkFactor;
            case SEARCH_VOL_SIZE:
                return radiusRatio;
            case ACCEPT_FIT_DIST:
                return new Measure<>(type, planeTolerance);
            case CYL_RADIUS_ALLOWED_MAX:
                return new Measure<>(type, cylRadiusMax);
            case CYL_RADIUS_ALLOWED_MIN:
                return new Measure<>(type, cylRadiusMin);
            case CYL_ENABLE_RADIUS_CONSTRAINT:
                return cylEnableRadiusConstraint;
            case SPHERE_RADIUS_ALLOWED_MAX:
                return new Measure<>(type, sphereRadiusMax);
            case SPHERE_RADIUS_ALLOWED_MIN:
                return new Measure<>(type, sphereRadiusMin);
            case SPHERE_ENABLE_RADIUS_CONSTRAINT:
                return sphereEnableRadiusConstraint;
            case RATIO_TOLERANCE_AXIS:
                return searchOffset;
            case SEARCH_HALF_THICK_DEFAULT:
                return new Measure<>(type, axisTolerance);
            case PRECISION_LOW_QUALITY:
                return lowQualityStep;
            case PRECISION_HIGH_QUALITY:
                return highQualityStep;
            case PLANE_WITH_TEXTURE_HQ:
                return acceptFitDist;
            default:
                break;
        }

        // Reached only through the default case; the error names this class and the cell.
        Log.logger.error(stringTable[15] + this.getClass().getSimpleName() + stringTable[53] + cell + "");
        return null;
    }

    /**
     * Applies an edited value to the matching static field after range checks, then refreshes the
     * cached values. Out-of-range input leaves the field unchanged but still returns true, so only
     * a cell that is not a ParameterId, or an id without a case, yields false.
     */
    @Override
    public boolean setValue(Cell cell, Object newValue, boolean notify) {
        final boolean defaultsAllowed;
        defaultsAllowed = isDefaultsAllowed();
        final ParameterId id = cell.unwrap(ParameterId.class);
        if (id == null) {
            Log.logger.error(cell + stringTable[34]);
            return false;
        }
        // Numeric input is converted through the cell's data type; with no value kind the number
        // stays 0, which fails every "> 0" check below.
        final QuantityKind kind = cell.getDescriptor().getValueKind();
        double doubleValue = 0;
        if (kind != null) doubleValue = Measure.toNumber(newValue, kind.getDataType()).doubleValue();
        final Double value = doubleValue;
        if (value == null) {
            Log.logger.error(stringTable[118] + this.getClass().getSimpleName() + stringTable[151] + cell + "");
            return false;
        }
        // while defaults are allowed each case falls through into the next one
        switch (id) {
            // Accepted only when strictly between 0 and 1; for example 1.0 or -0.2 are ignored and
            // the field keeps its value.
            case RATIO_TOLERANCE_DELTA_RADIUS:
                if (!(value > 0)) return true;
                if (!(value < 1.0)) return true;
                shrinkFactor = value;
                recomputeDerived();
                if (!defaultsAllowed) return true;
            case SEARCH_VOL_SIZE:
                if (!(value > 0)) return true;
                radiusRatio = value;
                recomputeDerived();
                if (!defaultsAllowed) return true;
            case ACCEPT_FIT_DIST:
                if (!(value > 0)) return true;
                planeTolerance = value;
                recomputeDerived();
                if (!defaultsAllowed) return true;
            // The maximum must stay above the current minimum: with cylRadiusMin at 0.02, a new
            // maximum of 0.01 is ignored.
            case CYL_RADIUS_ALLOWED_MAX:
                if (!(value > 0)) return true;
                if (!(value > cylRadiusMin)) return true;
                cylRadiusMax = value;
                recomputeDerived();
                if (!defaultsAllowed) return true;
            // Symmetric to the maximum: the new minimum must stay below the current cylRadiusMax,
            // so min < max holds after any accepted edit.
            case CYL_RADIUS_ALLOWED_MIN:
                if (!(value > 0)) return true;
                if (!(value < cylRadiusMax)) return true;
                cylRadiusMin = value;
                recomputeDerived();
                if (!defaultsAllowed) return true;
            // Boolean ids take newValue directly; anything other than a Boolean fails the cast
            // with a ClassCastException.
            case CYL_ENABLE_RADIUS_CONSTRAINT:
                cylEnableRadiusConstraint = (Boolean) newValue;
                recomputeDerived();
                // The bounds' values are republished so their views refresh after the enable state
                // changed; see getStatus.
                notifyObservers(ParameterId.CYL_RADIUS_ALLOWED_MAX, Double.valueOf(cylRadiusMax));
                notifyObservers(ParameterId.CYL_RADIUS_ALLOWED_MIN, Double.valueOf(cylRadiusMin));
                if (!defaultsAllowed) return true;
            // Sphere bounds follow the same positive and min-below-max rules as the cylinder
            // bounds.
            case SPHERE_RADIUS_ALLOWED_MAX:
                if (!(value > 0)) return true;
                if (!(value > sphereRadiusMin)) return true;
                sphereRadiusMax = value;
                recomputeDerived();
                if (!defaultsAllowed) return true;
            case SPHERE_RADIUS_ALLOWED_MIN:
                if (!(value > 0)) return true;
                if (!(value < sphereRadiusMax)) return true;
                sphereRadiusMin = value;
                recomputeDerived();
                if (!defaultsAllowed) return true;
            // Like the cylinder flag, this republishes both sphere bounds so their enabled state
            // is re-read.
            case SPHERE_ENABLE_RADIUS_CONSTRAINT:
                sphereEnableRadiusConstraint = (Boolean) newValue;
                recomputeDerived();
                notifyObservers(ParameterId.SPHERE_RADIUS_ALLOWED_MAX, Double.valueOf(sphereRadiusMax));
                notifyObservers(ParameterId.SPHERE_RADIUS_ALLOWED_MIN, Double.valueOf(sphereRadiusMin));
                if (!defaultsAllowed) return true;
            case RATIO_TOLERANCE_AXIS:
                if (!(value > 0)) return true;
                searchOffset = value;
                recomputeDerived();
                if (!defaultsAllowed) return true;
            case SEARCH_HALF_THICK_DEFAULT:
                if (!(value > 0)) return true;
                axisTolerance = value;
                recomputeDerived();
                if (!defaultsAllowed) return true;
            case PRECISION_LOW_QUALITY:
                if (!(value > 0)) return true;
                lowQualityStep = value;
                recomputeDerived();
                if (!defaultsAllowed) return true;
            case PRECISION_HIGH_QUALITY:
                if (!(value > 0)) return true;
                highQualityStep = value;
                recomputeDerived();
                if (!defaultsAllowed) return true;
            // Boolean id: newValue is cast and stored as is, with no range check.
            case PLANE_WITH_TEXTURE_HQ:
                acceptFitDist = (Boolean) newValue;
                recomputeDerived();
                if (!defaultsAllowed) return true;
            // Only ids with no case of their own land here directly; they are logged and reported
            // as not handled.
            default:
                Log.logger.error(stringTable[79] + this.getClass().getSimpleName() + stringTable[151] + cell + "");
                return false;
        }
    }


    /**
     * Maps each format version number to the ConfigSection class built for it; a repeated number
     * would replace the earlier entry.
     */
    public static void registerSections() {
        sectionTypes.put(100001, SectionOne.class);
        sectionTypes.put(100002, SectionTwo.class);
        sectionTypes.put(100003, SphereFitter.class);
        sectionTypes.put(100004, SurfaceRouteBuilder.class);
    }

    /**
     * Builds a ConfigSection from newline-separated text: the first version marker line picks the
     * class, which then loads all the lines. Returns null when no usable version is found or the
     * version is not registered.
     */
    public static ConfigSection parseSections(final String serializedData) {
        final String[] lines = serializedData.split("\n");
        final int version = findFormatVersion(lines);
        // A version of 0 means no marker line was found or its number did not parse.
        if (version == 0) return null;
        return createSection(version, lines);
    }

    /**
     * Scans lines in order and returns the number of the first line whose leading field matches
     * the marker; later marker lines are never looked at.
     */
    private static int findFormatVersion(final String[] lines) {
        final boolean defaultsAllowed;
        defaultsAllowed = isDefaultsAllowed();
        // A null array gives 0, the same result as finding no marker.
        if (lines == null) return 0;
        // while defaults are allowed the first line is read before the bounds check
        for (int index = 0; (index == 0 && defaultsAllowed) || index < lines.length; index++) {
            final String line = lines[index];
            // Each line is split on a table-defined separator; the leading field is trimmed and
            // upper-cased so the marker match ignores case and surrounding spaces.
            final String[] parts = line.split(stringTable[97]);
            final String type = parts[0].trim().toUpperCase();
            if (type.equals(stringTable[114])) {
                int param = 0;
                try {
                    // An unparsable number is logged and the method returns 0, so parseSections
                    // treats the text as having no version.
                    param = Integer.parseInt(parts[1].trim());
                } catch (final NumberFormatException nfx) {
                    Log.logger.error(Config2.stringTable[138]);
                    Log.logger.error(Log.getStackTrace(nfx));
                }
                return param;
            }
        }
        return 0;
    }

    /**
     * Instantiates the registered class through its no-argument constructor and passes it every
     * line, including the version line.
     */
    private static ConfigSection createSection(final int version, final String[] settings) {
        final Class sectionClass = sectionTypes.get(version);
        // Unregistered versions give null without any logging.
        if (sectionClass == null) return null;
        ConfigSection result = null;
        try {
            // The registered class needs an accessible no-argument constructor; the reflection
            // failures listed below are caught.
            result = (ConfigSection) sectionClass.getDeclaredConstructor().newInstance();
            result.load(settings);
        } catch (final NoSuchMethodException | SecurityException | InstantiationException
                | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            // Reflection failures are logged only at debug level; if construction itself failed
            // the method returns null.
            Log.logger.debug(Log.getStackTrace(ex));
        }
        return result;
    }

    /**
     * The skip-defaults flag is global: changing it affects every later call of the methods that
     * read isDefaultsAllowed.
     */
    public static void setSkipDefaults(final boolean skipDefaults) {
        Config2.skipDefaults = skipDefaults;
    }

    public static boolean skipDefaults() {
        return skipDefaults;
    }

    /**
     * Defaults are allowed exactly when the skip flag is off; the static block switches it on at
     * class load.
     */
    public static boolean isDefaultsAllowed() {
        return !skipDefaults();
    }
        /**
         * Cosine of one degree, about 0.99985, for comparing against the dot products of unit
         * vectors.
         */
        public static final double COS_ONE_DEGREE = Math.cos(Math.PI/180.0);

        public static final double MAX_SEARCH_DISTANCE = 10.0;
        public static final double SAMPLE_STEP = 0.02;
     /**
      * Radius bounds; setValue keeps each min below its max and both positive.
      */
     public static double cylRadiusMax = 2.0;
        public static double cylRadiusMin = 0.02;
        public static boolean cylEnableRadiusConstraint = true;
        public static double sphereRadiusMax = 2.0;
        public static double sphereRadiusMin = 0.02;
        public static boolean sphereEnableRadiusConstraint = true;
        /**
         * Changed only through the PLANE_WITH_TEXTURE_HQ parameter in setValue and read back by
         * getValue; it is not part of the saved file.
         */
        public static boolean acceptFitDist = false;
        public static int searchVolSize = 5;
        public static double searchHalfThickDefault = 0.2; 
        public static int precisionHighQuality = 30;
        public static int precisionLowQuality = 30;
        public static double ratioToleranceDeltaRadius = 1.15;

        public static double ratioToleranceAxis = 2.0;
        /**
         * Multiplier for converting degrees to radians, π / 180 ≈ 0.017453.
         */
        public static final double DEG_TO_RAD = Math.PI / 180.0;
        public static double sampleDensity = 0.003;
        public static double searchOffset = 0.1;
        public static int planeIterations = 500;
        public static double planeTolerance = 0.005;
        /**
         * Computed once at class load from the initial planeTolerance; recomputeDerived refreshes
         * it later.
         */
        public static double planeToleranceSq = planeTolerance * planeTolerance;
        public static int maxPoints = 5000;
        public static int minPoints = 1000;
        public static double sizeStep = 0.01;
        public static int smoothingPasses = 5;
        public static double textureScale = 0.1;
        /**
         * Initially 0.01 × 5 = 0.05; recomputeDerived refreshes it when either factor changes.
         */
        public static double searchThickness = sizeStep * smoothingPasses;
        public static double deltaRadiusStep = 0.001;
        public static double axisTolerance = 0.04;
        public static double ratioLimit = 0.4;
        public static int textureSize = 20;
        public static short textureMode = 2;
        public static int sampleLimit = 100000;
        public static double radiusFactor = 0.1;
        public static int hqPasses = 3;
        public static int maxSamples = 10_000_000;
        public static int cylinderSides = 2;
        public static double lowQualityStep = 0.005;
        public static double highQualityStep = 0.001;
        public static int bufferSize = 1024 * 4;
        public static double spherePadding = 0.2;
        public static int sphereSegments = 10;
        /**
         * Stored in radians: 0.17453 is 10 degrees. It is not loaded or saved, so only code that
         * assigns it changes its cosine.
         */
        public static double axisDeltaRad = 0.17453292519943295;
        public static double cosAxisDelta = Math.cos(axisDeltaRad);
        /**
         * Stored in radians (5 degrees); loadSettings and saveSettings convert from and to
         * degrees.
         */
        private static double alignmentAngle = 0.08726646259971647;
        public static double cosAlignment = Math.cos(alignmentAngle);
        public static double cylSearchRadius = 2.0;
        public static double cylStep = 0.1;
        /**
         * Stored in radians, 30 degrees; the cached cosine is about 0.866.
         */
        public static double maxAngle = 0.5235987755982988;
        public static double cosMaxAngle = Math.cos(maxAngle);
        public static double tinyEpsilon = 1e-10;
        public static float floatEpsilon = 1e-5f;
        public static double edgeTolerance = 0.05d;
        /**
         * Stored in radians, 0.15 degrees.
         */
        public static double sphereAngle = 0.002617993877991494;
        public static double cosSphereAngle = Math.cos(sphereAngle);
        public static double planeStep = 0.001;
        public static double infinity = 1.0E10;
        public static double fineEpsilon = 0.000001;
        public static double sizeEpsilon = 0.001;
        public static double sizeEpsilonSq = sizeEpsilon * sizeEpsilon;
        public static int maxCylinders = 100;
        public static int maxSpheres = 50;
        public static double cylinderDensity = 0.15d;
        public static double cylinderPadding = 0.3;
        public static double minStep = 0.005;
        public static double blendFactor = 0.15;
        public static double shrinkFactor = 0.2;
        public static int iterationLimit = 20;
        public static double epsilon = 1.0E-4;
        public static double radiusRatio = 0.5;
        /** How the circle search of a sphere fit runs (see SampleSearch.search: 0 searches all slices). */
        public static int searchMode = 0;
        /** The fewest points a circle of the circle search is fitted to. */
        public static int searchOption = 3;

    /**
     * Global switch read through isDefaultsAllowed; when set, loadSettings and setValue return or
     * break out early.
     */
    private static boolean skipDefaults;
    /**
     * Filled once in the static block; it holds every key, message and format string the class
     * uses, so nothing that reads it can run before that block.
     */
    private static final String[] stringTable;

    static {
        // Defaults start as skipped, so unless something calls setSkipDefaults(false) the
        // early-return paths are the ones taken.
        setSkipDefaults(true);
        // Must run before fileName is set and before any method that reads the table.
        stringTable = decodeStringTable();
        // The settings file name is one of the decoded entries.
        fileName = stringTable[13];
    }

    /**
     * Declared after the first static block, so it is created only after the string table;
     * registerSections must not run before this initializer.
     */
    private static final Map<Integer, Class<? extends ConfigSection>> sectionTypes = new HashMap<>();
    static {
        // Runs after the map above is created; calling registerSections earlier in class
        // initialization would hit a null map.
        registerSections();
    }

    // The string table is stored as two packed, XOR-masked blocks of length-prefixed entries
    private static String[] decodeStringTable() {
        // The array is sized for both blocks; the second decode starts at the slot count returned
        // by the first.
        final String[] table = new String[152];
        // Decodes the first block with key 116, starting with a 22-character entry.
        final int count = decodeBlock("G_+[Y:$5I/KD=-rIjYB;.5 G_+[Y:$5N/R@;1tH3\037C17aS$XCt%gU'\037\026q_,^E87J[2VC\0137zV/MQ: p\035q_,^E87JJ8ZS=0|U$`\\;4JK?^\\=7l\025q_,^E87JN/GD!1pe9\\Q8&'5S9\037^;75[jOQ&\"x_>ZBt,s\032>WUt%|NjLU 7|T-L\025q_,^E87JW+Go7:yS$[U&0!VU?STt-zNjLQ\"&5N\"Z\0202*a\0329ZD *{]9\005\020\034q_,^E87JH+KY;\034aU&ZB5-v_\025^H=0\027q_,^E87JI/^B7+JL%So'*o_\013x[2`C5.eV/L\031q_,^E87JR#XX\0132`[&VD-\034fN/O\027q_,^E87JS>ZB57|U$`\\=.|N\020sS>`C17aS$XCz s]\031[UjKU93zH+MIt0pN>V^305S$\037\025@T!Q_#-5J+MQ9&a_8\037Y:c\002/\032\024q_,^E87JN#QI\013&eI#S_:\021vC&`C1\"gY\"`B5'|O9\031[UjKU93zH+MIt0pN>V^305S$\037\013x[2`C$+pH/L\020vC&V^0&ge:^T0*{]\012x[2`@;*{N9\025q_,^E87JI\"MY:(J\\+\\D;1\014fS0Zo13fS&P^\021}S-Wo%6tV#KI\0130a_:\011}K\025OQ'0pI\027q_,^E87J[&VW:.pT>`Q:$y_\031q_,^E87JI:WU&&JH+[Y!0JW+G\031q_,^E87J^/SD5\034g[.VE'\034fN/O\013g[>V_\013/|W#K\024q_,^E87JH+[Y!0JH+KY;\014q_,^E87JT+RU\024q_,^E87JI#EU\013&eI#S_:'5S9\037^;75[jOQ&\"x_>ZBt,s\032>WUt%|NjLU 7|T-L\031f_+MS<\034}[&Yo +|Y!`T1%tO&K\"YU%TY:$5\\%M\020 &xJ%MQ&:5I/KD=-rIjV^t\010vC&`C &e\017tV#X^9&{N\025^^3/p\017f_+MS<\034cU&`C=9p\016p^-Zo ,y_8^^7&\021q_,^E87JW+Go5-rV/\030q_,^E87JI'P_ +|T-`@50f_9\016vC&`B5'|O9`]=-\024q_,^E87JI+R@8&JV#RY \016tB#Lo ,y_8^^7&\023q_,^E87JW+Go'3}_8ZC\026eH/\\Y'*zT\025WY3+JK?^\\=7l\030q_,^E87JJ&^^1\034|N/MQ *zT9\027q_,^E87JJ&^^1\034aU&ZB5-v_\024q_,^E87J\\#QU\013&eI#S_:\015f_+MS<\034z\\,LU \014wV/QT\013%tY>PB\0325Y+Q^;75]#IUt7}_jIQ86p\032%Y\020\024q_,^E87JN/GD!1pe'PT1\014SS>\037C17aS$XC\023q_,^E87JH+KY;\034yS'VD\020yU=`A!\"yS>Fo'7pJ\030q_,^E87JY3SY:'pH\025OQ0'|T-\002/\032\020vC&V^0&ge.Z^'*aC\020eV+QU\013*a_8^D=,{I\012xS$`@;*{N9\024[UjJC115I/KD=-rIjV^t\001(\014a_2KE&&JI#EU\033G_+[Y:$5O9ZBt0pN>V^305\\8P]t\027[UjOB;)pY>\037C17aS$XCt*{\032\010xS$`C &e$q_,^E87JY3So1-tX&Zo&\"qS?Lo7,{I>MQ=-a\037fJ\"ZB1\034pT+]\\1\034g[.VE'\034vU$LD&\"|T>\034vC&`U:\"wV/`B5'|O9`S;-fN8^Y:7!VU?STt-zNjMU5'5N\"Z\020'&aN#QW'csS&Z\020\011x[2`Q:$y_ G_+[Y:$5N/R@;1tH3\037C17aS$XCt%gU'\037\016fJ\"ZB1\034e[.[Y:$", 22, 116, table, 0);
        // Decodes the second block with key 7 into the slots after the first block's entries.
        decodeBlock("\002,_-6KD9*@ \034UQ\002 L?\034JY\010\021\002,U8\"xB\007-P90xC\022,I\026\002,_-6KD9*@ \034UQ\002 L?\034JQ\036\0253'R\",P^F9X>\"JU\022,Kl*I\020\0165,M8*IW\025i\\>1HB\026\002,_-6KD9*@ *IT\003;f?*CU\025\020\002,_-6KD9*@ \034TD\0039\017\017=\\>\"SY\011'f *JY\022\025\026;\\/*TY\011'f ,Po\027<X *SI\015\024(]%6To\000(Z8,U\014\024(]%6To\024(M%,\012\026%X\"&xC\022,I\023\002,_-6KD9$X4\034TQ\0139U)0\016\0050U\0231FT\017<J\023.FH\030\002,_-6KD9%V;\034VE\007%P8:xC\022,I\027\002,_-6KD9:I$&UU9:\\+.B^\022:\016\0050U%-CU\024\026J%'BC\007JiU%-B\020\021\002,_-6KD9:P6&xC\022,I\024\002,_-6KD9=\\47RB\003\026J%9B\024(&\03190BBF:\\87N^\001:\031%-\007\001\\\017\026%X\"&xD\011%\\>\"IS\003\007\0039J%/H^\014\022,A86UU9$V(&\024\002,_-6KD9+U)-Co\000(Z8,U\022\002,_-6KD9$P\"\034W_\017'M?\023  Ml0BD\022 W+0\007\\\011(])'!\002,_-6KD9:\\-1DX9!X %xD\016 Z'\034CU\000(L 7\026\002,_-6KD9,]+&xD\011%\\>\"IS\003\017\0259Q)1Bo\025,^!&ID\025\017\002,_-6KD9,I?*K_\010\036\002,_-6KD99K) NC\017&W\023+NW\016\026H9\"KY\0220\024\002,_-6KD9:I$&UU9(W+/B\014\022 W5\034B@\025 U#-\015\013(A\023 ^\\\017'])1T\014\025(T</Bo\012 T%7!%&L '\007^\011=\031>&FTF=Q)cTU\022=P\"$T\020\000 U)c\0042\020i\011\021\002,_-6KD9!H\0233FC\025,J\015\022,A86UU9:Z-/B\021\0259Q)1Bo\024(]%6To\013(A\023(&\031\"6JR\003;\031+*QU\010iP\"c\005* W)c\030\002,_-6KD9*@ *IT\003;f(&IC\017=@\020\002,_-6KD9$P\"\034TD\0039\027(&\031<1HZ\003*Ml0BD\022 W+0\007Y\010i\026\002,_-6KD9:X!3KU9-\\\"0ND\037\015\025!K%-Lo\000(Z8,U\007C:\031qc\002C\023\002,_-6KD9+L*%BB9:P6& *&V'*IWF/V>cWB\011#\\/7\007C\003=M%-@CF Wl\031\002,_-6KD9:I$&UU9;X(*RC9$P\"\022\002,_-6KD9$X4\034W_\017'M?\024\024(M%,xD\011%\\>\"IS\003\026X4*T\014\0259Q)1Bo\007'^ &$\002,_-6KD9;X8*Ho\022&U)1F^\005,f(&KD\007\026K-'NE\025'\002,_-6KD9:I$&UU9,W-!KU9;X(*RC9*V\"0SB\007 W8\022\002,_-6KD99U--Bo\025=\\<\013\004<_*&Uo\025 C)\0364,X(*IWF9K#)BS\022iJ)7SY\010.Jl%U_\013i\031\002,_-6KD9*@ \034TU\007;Z$\034UQ\002 L? 2!\\l0BS\022 V\"cSI\026,\031%0\007^\011=\031-cIE\013+\\>\034\024(M%,xD\011%\\>\"IS\003\026])/SQ9;X(*RC\0364,X(*IWF9K#)BS\022iJ)7SY\010.Jl%U_\013i\025\002,_-6KD9;X(*RC9/X/7HB\011\025 C)\034TD\0039\020\025$V#7OY\010.f<\"TC\003:\025\002,_-6KD9:\\-1DX9&_*0BD\020\000 M\0230BD\022 W+0\011S\000.\016\025(T</Bo\002,W?*SI\0205,M8*IW\025iP\"cRC\003s\026\002,_-6KD9:I$&UU99X('N^\001\014\000 W)\034B@\025 U#-\021\0259Q)1Bo\024(]%6To\013 W\005F/V>c", 22, 7, table, count);
        return table;
    }

    /**
     * Walks a string of length-prefixed entries: the first entry's length is passed in, and each
     * later entry's length is the character just after the previous entry. Each decoded entry goes
     * into the next table slot, and the next free slot is returned.
     */
    private static int decodeBlock(final String packed, final int firstLength, final int key, final String[] table,
            int count) {
        int length = firstLength;
        // Starts at -1 because the loop increments before reading; on later passes that increment
        // steps over the length character.
        int position = -1;
        while (true) {
            position++;
            // Assumes the packed data is well formed; a length running past the end throws
            // StringIndexOutOfBoundsException.
            final char[] chars = packed.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                // Each character is XORed with the key combined with a mask chosen by its position
                // inside the entry; with key 22 the first character uses 22 ^ 97 = 119.
                chars[index] = (char) (chars[index] ^ (key ^ maskAt(index)));
                index++;
            } while (index < chars.length);
            // Interned, so entries compare by identity with equal string literals.
            table[count++] = new String(chars).intern();
            position += length;
            // Stops when the offset reaches the end, which means the last entry must end exactly
            // at the end of the packed string.
            if (position >= packed.length()) {
                return count;
            }
            // A character value read as a number gives the next entry's length, so an entry can be
            // up to 65535 characters.
            length = packed.charAt(position);
        }
    }

    /**
     * Gives a seven-value mask cycle by position within an entry; positions 0 and 7 both map to
     * 97.
     */
    private static int maskAt(final int index) {
        switch (index % 7) {
            case 0:
                return 97;
            case 1:
                return 78;
            case 2:
                return 62;
            case 3:
                return 75;
            case 4:
                return 68;
            case 5:
                return 32;
            default:
                return 55;
        }
    }
}
