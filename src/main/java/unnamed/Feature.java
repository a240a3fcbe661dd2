/*
 * Each constant holds a process-wide on/off switch that starts false, because enum constants are
 * single instances and a boolean field defaults to false. setEnabled turns a flag on or off, and
 * refresh can only turn it off from a system property. The label and description are message keys,
 * translated through Messages2 each time they are read. The static helpers treat a null feature as
 * off, and check is true when at least one of the given features is on.
 */
package unnamed;

/**
 * The feature flags of the program. All are off until {@link FeatureManager#applyEdition} switches on
 * those of the licensed edition; a few run modes (SafeMode, POCFeatures...) are also set from the
 * command line. A feature can be switched off for a run with the system property
 * "feature.NAME=off" (read by {@link #refresh}); nothing here switches a feature on.
 */
public enum Feature {

    /**
     * The first argument is the label key and the second the description key. Both are passed to
     * Messages2.get only when read, so editing the text here changes the key that is looked up.
     */
    Viewport("Viewport", "Shows the 3D viewport"),
    BrowseFor_MySurveyXMLFile("Open survey files", "Opens, saves and imports survey XML files"),
    ObjectCreation("Object creation", "Creates objects in the survey"),
    GroupOrganization("Groups", "Organizes objects in groups"),
    ReadFromDatabase("Read from database", "Reads projects from the database"),
    SaveInDatabase("Save in database", "Saves projects in the database"),
    ReadUserFrontend("User front end", "Reads the user front end settings"),
    EPCMode("EPC mode", "Works in EPC mode"),
    VolumeObjectCreation("Volume objects", "Creates volume objects"),
    AnnotationLibrary("Annotation library", "Uses the annotation library"),
    TOUCH_SCREEN("Touch screen", "Uses the touch screen layout"),
    PROP_MAN("Property manager", "Manages object properties"),
    UHDMode("UHD mode", "Shows images in ultra high definition"),
    ImportAutoload("Import autoload", "Loads imported files automatically"),
    OCL("OpenCL", "Computes on the graphics card (OpenCL)"),
    DEMOL_VIEW("Demolition view", "Shows demolition data"),
    DEMOL_EDIT("Demolition editing", "Edits demolition data"),
    ProtectedProjectReading("Protected projects", "Opens password protected and locked projects"),
    view3D("3D view", "Shows the 3D view"),
    POINT_CLOUD("Point clouds", "Shows point clouds"),
    Export("Export", "Exports projects"),
    Import("Import", "Imports projects"),
    Sharing("Sharing", "Shares projects"),
    Sharing2All("Sharing with all", "Shares projects with all users"),
    Subscription("Subscription", "Subscribes to shared projects"),
    Subscribe2All("Subscription to all", "Subscribes to the projects of all users"),
    SitemapEditing("Site map editing", "Edits the site map"),
    VIDEORECORDING("Video recording", "Records videos of the views"),
    ENHANCED_SCREENSHOT("Enhanced screenshots", "Takes screenshots in high resolution"),
    Model3DLibrary("3D model library", "Uses the library of 3D models"),
    AllowModuleIntegration("Modules", "Integrates additional modules"),
    ImportPanoramicImages("Panoramic images", "Imports panoramic images"),
    ImportPointList("Point lists", "Imports point lists"),
    ImportBoxList("Box lists", "Imports box lists"),
    COLLISION("Collision detection", "Detects collisions"),
    Piping("Piping", "Models pipes"),
    AutoDetection("Automatic detection", "Detects objects automatically"),
    ObjectConstruction("Object construction", "Constructs objects interactively"),
    CloudSegmentation("Cloud segmentation", "Segments point clouds"),
    POCFeatures("Preview features", "Features in preview"),
    PLANNING("Planning", "Plans the work"),
    MY4D_EXTENDED("4D extended", "Extended 4D functions"),
    RFTAG("RF tags", "Uses RF tags"),
    IMPORT_DATAL("Data logger import", "Imports data logger files"),
    EXPORT_EDF_DIPDE("EDF DIPDE export", "Exports EDF DIPDE files"),
    attribute_rules_assemblies("Attribute rules", "Applies the attribute rules of assemblies"),
    MSCREATOR("Creator", "Creates projects"),
    MSCREATOR_SCAN("Creator scans", "Creates projects from scans"),
    PLATINE_DETECTION("Platine detection", "Detects platines"),
    CADDEVIATION("CAD deviation", "Compares scans to CAD models"),
    DebugMode("Debug mode", "Shows debugging functions"),
    SVGIconDisplay("SVG icons", "Shows SVG icons"),
    SafeMode("Safe mode", "Starts without the last session's files"),
    SMART_ONLY("Smart only", "Runs the smart client only"),
    EVAL("Evaluation", "Evaluation version"),
    TieToDomain("Domain licence", "Ties the licence to the network domain"),
    ProjectEditing("Project editing", "Edits project settings"),
    ProjectCreation("Project creation", "Creates projects"),
    ProjectCrypting("Project encryption", "Encrypts projects"),
    ProjectUnCrypting("Project decryption", "Decrypts projects"),
    ImportFormat_DXF("DXF import", "Imports DXF files"),
    ImportFormat_FBX("FBX import", "Imports FBX files"),
    ExportFormat_FBX("FBX export", "Exports FBX files"),
    ImportFormat_OBJ("OBJ import", "Imports OBJ files"),
    ExportFormat_OBJ("OBJ export", "Exports OBJ files"),
    ImportFormat_RVM("RVM import", "Imports RVM files"),
    ExportFormat_RVM("RVM export", "Exports RVM files"),
    ExportFormat_PDMS_RF("PDMS export", "Exports PDMS files"),
    ImportFormat_STEP("STEP import", "Imports STEP files"),
    ExportFormat_STEP("STEP export", "Exports STEP files"),
    ImportFormat_E57("E57 import", "Imports E57 point clouds"),
    ExportFormat_CSV("CSV export", "Exports CSV files");

    private final String label;
    private final String description;
    /**
     * This is the only mutable state, shared by every caller in the JVM. It stays false until
     * setEnabled(true) runs.
     */
    private boolean enabled;

    Feature(String label, String description) {
        this.label = label;
        this.description = description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A plain setter with no checks. A later refresh can still switch the flag back off, but never
     * on.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The state as last set, kept over a new edition by {@link FeatureManager#applyEdition}. */
    public boolean isSelected() {
        // Reads the same field as isEnabled, so selected and enabled can never differ here.
        return enabled;
    }

    /** Whether the feature can be used in the current edition. */
    public boolean isAvailable() {
        // Also just the enabled flag; nothing edition-specific is checked in this method.
        return isEnabled();
    }

    /** Switches the feature off when the system property "feature.NAME" says off/false. */
    public void refresh() {
        // The property key uses the constant's name(), not its label, and name() is
        // case-sensitive. For example, OCL is read from "feature.OCL", not "feature.OpenCL".
        String value = System.getProperty("feature." + name());
        // The value is trimmed and its case ignored, so " Off " or "FALSE" disables the feature.
        // "on", "true", an empty value or a missing property leave the flag unchanged, so this
        // method never enables anything.
        if (value != null && (value.trim().equalsIgnoreCase("off") || value.trim().equalsIgnoreCase("false"))) {
            enabled = false;
        }
    }

    public String getName() {
        return name();
    }

    public String getLabel() {
        // Translated on every call rather than cached, so a change of language shows up at the
        // next read.
        return Messages2.get(label);
    }

    public String getDescription() {
        return Messages2.get(description);
    }

    /** The text shown where the feature is not available. */
    public String getMessage() {
        // The translated label, not the enum name, is passed as the argument for the {0}
        // placeholder.
        return Messages2.get("{0} is not available in this edition.", getLabel());
    }

    public static boolean isEnabled(Feature feature) {
        // A null feature counts as disabled instead of throwing.
        return feature != null && feature.isEnabled();
    }

    public static boolean anyEnabled(Feature... features) {
        // Returns at the first enabled feature and skips null elements. An empty argument list
        // gives false, while an explicit null array throws a NullPointerException in this loop.
        for (Feature feature : features) {
            if (isEnabled(feature)) {
                return true;
            }
        }
        return false;
    }

    public static boolean check(Feature... features) {
        // Same result as anyEnabled: true when any one of the features is on, not only when all of
        // them are.
        return anyEnabled(features);
    }
}
