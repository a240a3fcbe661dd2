package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence as the program's start makes it (ProjectLauncher.createDefaultLicense): with the
 * License4J and Cryptlex stand-ins nothing validates, and no file or choice switches features on.
 */
class LicenseFacadeTest {

    @TempDir
    Path home;

    private final String userHome = System.getProperty("user.home");
    /**
     * Feature state is global, so the set enabled before any test is kept for restore.
     */
    private final Set<Feature> enabled = FeatureManager.featuresWithState(true);
    private Application app;
    private LicenseFacade licence;

    @BeforeEach
    void startLikeTheProgram() {
        // Licence and backup files are written under the temp home, not the real one.
        System.setProperty("user.home", home.toString());
        // The server setting is fixed before the facade is made. The last test replaces it with a
        // port where a socket listens.
        System.setProperty(CryptlexMode.SERVER_SETTING, "127.0.0.1:1");
        app = Application.getInstance();
        licence = new LicenseFacade(app, ProjectType.MYSURVEYAPPLICATION);
        app.setLicense(licence);
        licence.getLicenseManager().loadLicense(null, app);
    }

    @AfterEach
    void restore() {
        System.setProperty("user.home", userHome);
        System.clearProperty(CryptlexMode.SERVER_SETTING);
        app.setLicense(null);
        // Puts every feature back as it was before the test, since the flags outlive the test.
        for (Feature feature : Feature.values()) {
            feature.setEnabled(enabled.contains(feature));
        }
    }

    private static void assertNoLicensedFeature() {
        assertEquals(Edition.UNDEFINED, FeatureManager.getEdition());
        assertFalse(Feature.Export.isEnabled());
        assertFalse(Feature.Model3DLibrary.isEnabled());
        assertFalse(Feature.PLANNING.isEnabled());
    }

    @Test
    void theLicenceIsRefusedAndAnEnteredLicenceToo() {
        assertFalse(licence.isValid());
        assertFalse(licence.activate("LICENSE4J"));
        assertEquals(ValueKind.LICENSE4J, licence.getProvider());
        assertFalse(licence.isLicenseValid());
        assertFalse(app.getLicenseState().isAccepted());
        assertEquals(Edition.UNDEFINED, licence.getEdition());
    }

    @Test
    void aHandWrittenLicenceFileSwitchesNoFeatureOn() throws Exception {
        LicenseManager2 manager = licence.getLicenseManager();
        // A backup file holding a wrapped edition key followed by free text. Its form is readable,
        // but it must not validate.
        Files.writeString(manager.getBackupFile().toPath(),
                LicenseManager2.wrapLicenseText(Edition.EXPERT.getKey()) + "\nlicence text written by hand");
        manager.readLicense(null);
        assertFalse(licence.isValid());
        assertEquals(Edition.UNDEFINED, manager.getStatus());
        assertNoLicensedFeature();
    }

    @Test
    void choosingAnEditionWithoutAValidLicenceSwitchesNoFeatureOn() {
        licence.setTier(Edition.EDFAVANCEE);
        assertNoLicensedFeature();
        licence.getLicenseManager().readLicense(null);
        assertNoLicensedFeature();
    }

    @Test
    void licenceOptionsNotGrantedAreSwitchedOff() {
        // DISTRIB switches DebugMode on. The parsed activation then switches it off despite its
        // =true line.
        FeatureManager.applyEdition(Edition.DISTRIB);
        assertTrue(Feature.DebugMode.isEnabled());
        LicenseParser.applyActivation(new LicenseParser("DebugMode=true", ProjectType.MYSURVEYAPPLICATION).parse(false), true);
        assertFalse(Feature.DebugMode.isEnabled());
    }

    @Test
    void theCryptlexModeGrantsNothingEvenWithItsServerThere() throws Exception {
        // Port 0 lets the system choose a free port, so a real listener is there while the facade
        // is tried.
        try (ServerSocket server = new ServerSocket(0)) {
            System.setProperty(CryptlexMode.SERVER_SETTING, "127.0.0.1:" + server.getLocalPort());
            // Built with a key instead of a product type, this facade uses the Cryptlex provider.
            LicenseFacade onPremise = new LicenseFacade(app, "1234");
            assertEquals(ValueKind.CRYPTLEX, onPremise.getProvider());
            assertFalse(onPremise.activate("CRYPTLEX"));
            assertFalse(onPremise.isActive());
            assertFalse(onPremise.isValid());
            assertEquals(Edition.UNDEFINED, onPremise.getEdition());
        }
    }
}
