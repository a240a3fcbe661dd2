package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import annotations.EventHandler;

class GraphicsSettingsApplierTest {
    EventBus bus;
    final List<Object> seen = new ArrayList<>();

    public class Watcher {
        @EventHandler
        public void on(ActionKind kind, Object data) {
            if (kind == ActionKind.ON_UPDATE_GRAPHICAl_SETTINGS) {
                seen.add(data);
            }
        }
    }

    @BeforeEach
    void startBus() {
        bus = new EventBus() {
            @Override
            public BaseFolder resolveContext(Map<String, String> arguments, Application app, DocumentMarker marker) {
                return null;
            }

            @Override
            public ParseResult execute(Application app, BaseFolder project, Map<String, String> arguments) {
                return null;
            }
        };
        bus.initialize();
        bus.register(new Watcher());
    }

    @AfterEach
    void stopBus() {
        bus.shutdown();
        QualityFlags.restoreDefaults();
    }

    @Test
    void viewSettingsAreResetThenStepped() {
        QualityFlags.restoreDefaults();
        float zoom = QualityFlags.zoomLevel, alt = QualityFlags.zoomLevelAlt, tilt = QualityFlags.tiltLevel;
        QualityFlags.zoomLevel = zoom + 0.5f;
        QualityFlags.tiltLevel = tilt + 1f;

        GraphicsSettingsApplier reset = new GraphicsSettingsApplier(true, true, false);
        reset.apply();
        assertEquals(zoom, QualityFlags.zoomLevel, 1e-6);
        assertEquals(tilt, QualityFlags.tiltLevel, 1e-6);
        assertEquals(alt, QualityFlags.zoomLevelAlt, 1e-6);
        assertEquals(List.of(reset), seen);

        // no view is shown: the alternate zoom is stepped up
        new GraphicsSettingsApplier(false, true, false).apply();
        assertTrue(QualityFlags.zoomLevelAlt > alt);
        assertEquals(zoom, QualityFlags.zoomLevel, 1e-6);

        // the stored tilt is stepped down
        new GraphicsSettingsApplier(false, false, true).apply();
        assertTrue(QualityFlags.tiltLevel < tilt);
        assertEquals(3, seen.size());
    }

    @Test
    void theQualityLevelAppliedIsReadBackFromTheFlags() {
        for (Quality level : new Quality[] {Quality.VERY_LOW, Quality.LOW, Quality.MEDIUM}) {
            new GraphicsSettings(QualityFlags.getQuality(), level, false, PageLimits.limitFor(false), PageLimits.limitFor(true)).apply(false);
            assertEquals(level, GraphicsSettings.createDefault().getLevel());
        }
    }
}
