package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The quality settings: kept in the user's data folder and the installation folder, read back over the defaults. */
class QualityFlagsTest {

    @TempDir
    Path home;
    @TempDir
    Path install;

    private String oldHome;
    private String oldInstall;
    /**
     * The saved values are read when JUnit builds the test instance, before useTempFolders runs,
     * so restore() puts back what the statics held before this test.
     */
    private final RenderMode oldQuality = QualityFlags.getQuality();
    private final LengthUnit oldUnits = QualityFlags.units;
    private final boolean oldConfirmExit = QualityFlags.confirmExit;
    private final boolean oldSnap = QualityFlags.snapToGrid;
    private final int oldTiles = TileViewBase.tileCount;

    @BeforeEach
    void useTempFolders() throws Exception {
        // setProperty returns the previous value, or null if there was none; restore() needs it.
        oldHome = System.setProperty("user.home", home.toString());
        oldInstall = System.setProperty("install.dir", install.toString());
        // This runs after both properties point at the temporary folders, so the data folder is
        // created inside the temporary home.
        Files.createDirectories(Application.getInstance().getDataDir());
    }

    @AfterEach
    void restore() {
        System.setProperty("user.home", oldHome);
        // install.dir may have been unset before, and System.setProperty rejects a null value, so
        // it is cleared instead.
        if (oldInstall == null) {
            System.clearProperty("install.dir");
        } else {
            System.setProperty("install.dir", oldInstall);
        }
        QualityFlags.setQuality(oldQuality);
        QualityFlags.units = oldUnits;
        LengthUnit.setCurrent(oldUnits);
        MeasureField.PIPE_DIAM.setUnit(null, false);
        QualityFlags.confirmExit = oldConfirmExit;
        QualityFlags.snapToGrid = oldSnap;
        TileViewBase.tileCount = oldTiles;
    }

    @Test
    void limitsAndScalesAreWrittenAndReadBackIntoTheBus() throws Exception {
        EventBus bus = new ApplicationContext();
        bus.setLimitA(4.5, false);
        bus.setLimitB(7.0, false);
        bus.setScaleA(0.25, false);
        bus.setScaleB(0.05, false);
        new QualityFlags(bus).saveToFile(bus);

        Path file = Application.getInstance().getDataDir().resolve(QualityFlags.configFileName);
        List<String> lines = Files.readAllLines(file);
        // The file holds exactly these lines in this order, and show_guides is written even though
        // this test never sets it.
        assertEquals(List.of("limitA=4.5", "limitB=7.0", "scaleA=0.25", "scaleB=0.05", "show_guides=true"), lines);

        EventBus fresh = new ApplicationContext();
        new QualityFlags(fresh).loadFromFile(fresh);
        assertEquals(4.5, fresh.getSettings().getDouble("limitA", 0), 1e-9);
        assertEquals(7.0, fresh.getSettings().getDouble("limitB", 0), 1e-9);
        assertEquals(0.25, fresh.getSettings().getDouble("scaleA", 0), 1e-9);
        assertEquals(0.05, fresh.getSettings().getDouble("scaleB", 0), 1e-9);
    }

    @Test
    void theUsersSettingsWinOverTheInstallationsAndMissingOnesKeepTheirDefaults() throws Exception {
        Files.write(install.resolve(QualityFlags.configFileName),
                List.of("render_mode=MEDIUM", "tile_count=3", "units=CENTIMETER", "confirm_exit=false"));
        Files.write(Application.getInstance().getDataDir().resolve(QualityFlags.configFileName),
                List.of("# the user's", "tile_count=5", "snap_to_grid: false"));
        // Starting from HIGH means MEDIUM can only come from the installation file.
        QualityFlags.setQuality(RenderMode.HIGH);
        EventBus bus = new ApplicationContext();

        new QualityFlags(bus).loadFromFile(bus);
        assertEquals(RenderMode.MEDIUM, QualityFlags.getQuality());
        assertEquals(5, TileViewBase.tileCount, "the user's file is read last");
        assertEquals(LengthUnit.CENTIMETER, QualityFlags.units);
        assertEquals(LengthUnit.CENTIMETER, LengthUnit.current());
        assertFalse(QualityFlags.confirmExit);
        assertFalse(QualityFlags.snapToGrid);
        assertTrue(QualityFlags.showGuides, "a setting no file names keeps its value");
        assertEquals(10.0, bus.getSettings().getDouble("limitA", 0), 1e-9, "the bus gets the default limit");
    }

    @Test
    void zoomAndTiltStepsStayWithinTheirRanges() {
        // restore() does not cover these statics, so they are saved here and put back in finally.
        float zoom = QualityFlags.zoomLevel;
        float scale = QualityFlags.scaleA;
        float tilt = QualityFlags.tiltLevel;
        try {
            QualityFlags.zoomLevel = QualityFlags.sliderToValue(100);
            QualityFlags.adjustLevel(true, true);
            assertEquals(100, QualityFlags.valueToSlider(QualityFlags.zoomLevel), "the zoom stops at the top");
            QualityFlags.zoomLevel = 0f;
            QualityFlags.scaleA = 1f;
            // One step down from zoom 0 gives slider -1, and scaleA moves by the same step, from 1
            // to -1 percent.
            QualityFlags.adjustLevel(false, true);
            assertEquals(-1, QualityFlags.valueToSlider(QualityFlags.zoomLevel));
            assertEquals(-1, QualityFlags.gainToPercent(QualityFlags.scaleA), "the scale follows the zoom step");

            QualityFlags.tiltLevel = 1f;
            QualityFlags.adjustTilt(true);
            // One step up from 1.0 gives 1.12.
            assertEquals(1.12f, QualityFlags.tiltLevel, 1e-6);
            QualityFlags.tiltLevel = QualityFlags.MAX_TILT;
            QualityFlags.adjustTilt(true);
            assertEquals(QualityFlags.MAX_TILT, QualityFlags.tiltLevel, 1e-6, "the tilt stops at its most");
        } finally {
            QualityFlags.zoomLevel = zoom;
            QualityFlags.scaleA = scale;
            QualityFlags.tiltLevel = tilt;
        }
    }
}
