package unnamed;

import static unnamed.Feature.*;

import java.util.HashSet;
import java.util.Set;

/**
 * Class featuring static methods for all feature-related questions
 * and preparatory steps.
 * Methods here deal with more complex aspects of the feature handling.
 */
public class FeatureManager {

    /** set at the start of {@link #applyEdition}; cleared again only for DISCOVERPLUS */
    private static boolean updating = true;
    public static boolean getUpdating() {return updating;}

    private static String message = "";
    public static String getMessage() {return message;}
    public static void setMessage(String message) {FeatureManager.message = message;}

    // edition mode
    static Edition edition = Edition.UNDEFINED;
    public static Edition getEdition() {return edition;}
    private static final FeatureManager INSTANCE = new FeatureManager();
    /** The manager of the program's features. */
    public static FeatureManager getInstance() {return INSTANCE;}
    /** The id of the feature set in force: its edition. */
    public String getId() {return edition.name();}

    // flags

    // gates the DebugMode feature
    private static boolean debugEnabled = false;

    // further feature flags

    private static boolean planningEnabled = false;
    private static boolean my4dEnabled = false;
    private static boolean platineEnabled = false;
    private static boolean exportEnabled = false;
    private static boolean rftagEnabled = false;

    public static boolean getDebugEnabled() {return debugEnabled;}
    public static void setDebugEnabled(boolean f) {debugEnabled = f;}

    public static void refreshFeatures() {
        for (Feature feature:Feature.values()) feature.refresh();
    }

    private PropertyMap properties = new PropertyMap();

    public static boolean getPlanningEnabled() {return planningEnabled;}
    public static void setPlanningEnabled(boolean planningEnabled) {FeatureManager.planningEnabled = planningEnabled;}

    public static boolean getMy4dEnabled() {return my4dEnabled;}
    public static void setMy4dEnabled(boolean my4dEnabled) {FeatureManager.my4dEnabled = my4dEnabled;}

    public static boolean getPlatineEnabled() {return platineEnabled;}
    public static void setPlatineEnabled(boolean platineEnabled) {FeatureManager.platineEnabled = platineEnabled;}

    public static boolean getExportEnabled() {return exportEnabled;}
    public static void setExportEnabled(boolean exportEnabled) {FeatureManager.exportEnabled = exportEnabled;}

    public static boolean getRftagEnabled() {return rftagEnabled;}
    public static void setRftagEnabled(boolean rftagEnabled) {FeatureManager.rftagEnabled = rftagEnabled;}

    /**
     * Enables/disables features depending on the supplied edition.
     * @param edition the edition to apply
     */
    public static void applyEdition(Edition edition) {
        updating = true;
        FeatureManager.edition = edition;

        pocEnabled = POCFeatures.isSelected();
        for (Feature feature:Feature.values()) {
            feature.setEnabled(false);
        }
        Viewport.setEnabled(true);
        // tools for loading / saving / importing
        BrowseFor_MySurveyXMLFile.setEnabled(true);

        switch (edition) {
            case DAC:          enablePlatineFeatures(); break;
            case DISCOVERPLUS: enableStandardFeatures(); updating = false; break;
            case DESIGN:       enableProfessionalFeatures(); break;
            case EVAL:         disableSharingFeatures(); break;
            case DECIDE:       enableExtendedFeatures(); break;
            case STANDARD:     enableProfessionalAlias(); break;
            case EXPERT:       enableDesignFeatures(); break;
            case EDFSTANDARD:  enableSwitchFeatures(); break;
            case EDFAVANCEE:   enablePlanningFeatures(); break;
            case SWITCH:       enableImportExportFeatures(); break;
            case DISTRIB:      enableExpertFeatures(); break;
            case ADMIN:        enableProjectEditing(); break;

            default: break;
        }
    }

    private static boolean pocEnabled = false;

    private static void enable(Feature... features) {
        for (Feature f:features) f.setEnabled(true);
    }

    private static void enableModelingFeatures() {
        enable(
            BrowseFor_MySurveyXMLFile,
            ObjectCreation,
            GroupOrganization,
            ReadFromDatabase,
            EPCMode,
            VolumeObjectCreation,
            AnnotationLibrary,
            TOUCH_SCREEN,
            PROP_MAN
        );
    }

    private static void enableStandardFeatures() {
        enableModelingFeatures();
        enable(
            UHDMode,
            ImportAutoload,
            ReadUserFrontend,
            OCL,
            DEMOL_VIEW
        );
    }

    private static void enableProfessionalFeatures() {
        enableStandardFeatures();
        enable(
            ProtectedProjectReading,
            SaveInDatabase,
            view3D,
            POINT_CLOUD,

            Export,
            Import,

            Sharing
        );
        Sharing2All.setEnabled(false);
        enable(
            Subscription
        );
        Subscribe2All.setEnabled(false);
        enable(
            VolumeObjectCreation,
            AnnotationLibrary,
            SitemapEditing,

            VIDEORECORDING,
            ExportFormat_CSV,
            ENHANCED_SCREENSHOT
        );
    }

    // modeling features plus a few extras
    private static void enableEvalFeatures() {
        enableModelingFeatures();
        enable(
            UHDMode,
            ImportAutoload,
            TOUCH_SCREEN
        );
    }

    private static void enableProfessionalAlias() {
        enableProfessionalFeatures();
    }

    private static void enableExtendedFeatures() {
        enableProfessionalFeatures();
        enable(
            Model3DLibrary,
            AllowModuleIntegration,

            ImportPanoramicImages,
            ImportPointList,
            ImportBoxList,
            Sharing2All,
            Subscribe2All
        );
    }

    private static void enableDesignFeatures() {
        enableExtendedFeatures();

        POCFeatures.setEnabled(pocEnabled);

        setFormatFeatures(true);
        enable(
                OCL,
                COLLISION,
                Piping,
                AutoDetection,
                ObjectConstruction,
                CloudSegmentation
        );
    }

    private static void enableSwitchFeatures() {
        enableExtendedFeatures();

        //Disable 3D Library
        Model3DLibrary.setEnabled(false);
        view3D.setEnabled(false);
        ObjectConstruction.setEnabled(false);
        CloudSegmentation.setEnabled(false);
        SitemapEditing.setEnabled(false);
        OCL.setEnabled(true);
        DEMOL_EDIT.setEnabled(false);
        AllowModuleIntegration.setEnabled(false);
        EXPORT_EDF_DIPDE.setEnabled(true);
        attribute_rules_assemblies.setEnabled(true);
    }

    private static void enablePlanningFeatures() {
        enableDesignFeatures();

        PLANNING.setEnabled(true);
        MY4D_EXTENDED.setEnabled(true);
        VIDEORECORDING.setEnabled(true);
        RFTAG.setEnabled(true);
        IMPORT_DATAL.setEnabled(false);
        EXPORT_EDF_DIPDE.setEnabled(true);
        attribute_rules_assemblies.setEnabled(true);
        MSCREATOR.setEnabled(true);
    }

    private static void enableImportExportFeatures() {
        enableSwitchFeatures();

        Import.setEnabled(true);
        Export.setEnabled(true);
        SaveInDatabase.setEnabled(false);
        ReadFromDatabase.setEnabled(false);
        ReadUserFrontend.setEnabled(false);
        SafeMode.setEnabled(false);
    }

    private static void enableExpertFeatures() {
        enableDesignFeatures();

        DebugMode.setEnabled(true);
        SVGIconDisplay.setEnabled(false);
        PLANNING.setEnabled(true);
        MY4D_EXTENDED.setEnabled(true);
        PLATINE_DETECTION.setEnabled(true);
        OCL.setEnabled(true);
        DEMOL_VIEW.setEnabled(true);
        DEMOL_EDIT.setEnabled(true);
        RFTAG.setEnabled(true);
        MSCREATOR.setEnabled(true);
        MSCREATOR_SCAN.setEnabled(true);
        EXPORT_EDF_DIPDE.setEnabled(true);
        IMPORT_DATAL.setEnabled(true);
        attribute_rules_assemblies.setEnabled(true);
        CADDEVIATION.setEnabled(true);
    }


    private static void enablePlatineFeatures() {
        enableDesignFeatures();

        PLATINE_DETECTION.setEnabled(true);
    }

    private static void enableProjectEditing() {
        enableDesignFeatures();
        enable(
            ProjectEditing,
            ProjectCreation,
            ProjectCrypting,
            ProjectUnCrypting,
            ProtectedProjectReading
        );
    }

    private static void disableSharingFeatures() {
        enableDesignFeatures();
        Sharing2All.setEnabled(false);
        Export.setEnabled(false);
    }

    // enable or disable all format import/export features
    static void setFormatFeatures(boolean enabled) {
        ImportFormat_DXF.setEnabled(enabled);

        ImportFormat_FBX.setEnabled(enabled);
        ExportFormat_FBX.setEnabled(enabled);

        ImportFormat_OBJ.setEnabled(enabled);
        ExportFormat_OBJ.setEnabled(enabled);

        ImportFormat_RVM.setEnabled(enabled);
        ExportFormat_RVM.setEnabled(enabled);

        ExportFormat_PDMS_RF.setEnabled(enabled);
        ImportFormat_STEP.setEnabled(enabled);
        ExportFormat_STEP.setEnabled(enabled);

        ImportFormat_E57.setEnabled(enabled);
    }

    // refresh "Enabled" of important features

    public static void applyFeatureFlags(){
        applyFeature(DebugMode, getDebugEnabled());
        applyFeature(PLATINE_DETECTION, getPlatineEnabled());
        applyFeature(PLANNING, getPlanningEnabled());
        applyFeature(MY4D_EXTENDED, getMy4dEnabled());
        applyFeature(RFTAG, getRftagEnabled());
    }

    private static void applyFeature(Feature f, boolean enabled) {
        if (!enabled) {
            if (f.isEnabled()) Log.logger.warn(strings[1]+f.getName()+strings[2]);
            f.setEnabled(false);
        }
        else {
            if (!f.isEnabled()) Log.logger.warn(strings[3]+f.getName());
        }
    }

    public void setProperty(String key, Object value) {properties.put(key,value);}
    public String getProperty(String key) {
        if (!properties.containsKey(key)) return null;
        return properties.get(key).toString();
    }
    public Object getPropertyObject(String key) {
        if (!properties.containsKey(key)) return null;
        return properties.get(key);
    }

    public boolean hasNoProperties() {if (properties.size()>0) return false; return true;}

    public static Set<Feature> featuresWithState(boolean state) {
        Set<Feature> stateFeatures = new HashSet<Feature>();
        for (Feature feature:Feature.values()) {
            if (feature.isEnabled()==state) stateFeatures.add(feature);
        }
        return stateFeatures;
    }

    static final String label;

    private static final String[] strings;
    static {
        String[] decoded = new String[4];
        int count = 0;
        // two blocks of XOR-encoded chunks, each chunk after the first preceded by its length
        for (int block = 0; block < 2; block++) {
            String data = block == 0 ? "_\036\016Zq \037j\010_\036\016Zq \0379" : "\005. 2]\000'G+6v\030\017*Q/<g_\006fL3 2^\002'Bg:a\030\001 C}saO\0072F/6v\030\001 C4c+2u\030\0075\005(=>\030\0143Qg'z]N#A.'{W\000fA(6a\030\000)Qg6|Y\014*@g5wY\0323W\"s";
            int length = data.length();
            char chunkLength = block == 0 ? '\u0008' : '\u0032';
            int key = block == 0 ? 54 : 10;
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0: mask = 47; break;
                        case 1: mask = 77; break;
                        case 2: mask = 89; break;
                        case 3: mask = 24; break;
                        case 4: mask = 50; break;
                        case 5: mask = 100; break;
                        default: mask = 76; break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((pos += chunkLength) >= length) {
                    break;
                }
                chunkLength = data.charAt(pos);
            }
        }
        strings = decoded;
        label = FeatureManager.strings[0];
    }
}
